/*
 * Exposes the smart-cabinet hardware operations as static methods that all forward to one shared
 * HardwareNavigatorImp held in the volatile instance field. init(Context) must run first; until it
 * has completed, each method answers locally instead, with a response carrying the
 * ERROR_DEVICE_RPC_CONNECT_FAIL code and message, an empty string, a newly built object or nothing
 * at all. Most operations come in pairs: a blocking form that returns the response and a Callback
 * form. On the uninitialised path the Callback form calls onComplete on the calling thread before
 * it returns. Each method reads instance twice, once to check it and once to call it, so a
 * concurrent init can send the call to the newer navigator.
 */
package com.milavan.hardwarenavigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.milavan.cabinet.hardware.common.response.Callback;
import com.milavan.cabinet.hardware.common.response.Response;
import com.milavan.cabinet.hardware.common.response.ResponseError;
import com.milavan.cabinet.hardware.common.response.host.AssetsCodeResponse;
import com.milavan.cabinet.hardware.common.response.host.BoxGroupInfoData;
import com.milavan.cabinet.hardware.common.response.host.BoxGroupInfoResponse;
import com.milavan.cabinet.hardware.common.response.host.DefaultAssertsCodeResponse;
import com.milavan.cabinet.hardware.common.response.locker.BatchOpenBoxAndQueryResponse;
import com.milavan.cabinet.hardware.common.response.locker.BatchOpenBoxResponse;
import com.milavan.cabinet.hardware.common.response.locker.BatchQueryBoxStatusResponse;
import com.milavan.cabinet.hardware.common.response.locker.BoxGroupStatusResponse;
import com.milavan.cabinet.hardware.common.response.locker.BoxStatusResponse;
import com.milavan.cabinet.hardware.common.response.locker.ControlBoardSNResponse;
import com.milavan.cabinet.hardware.common.response.locker.DefaultBoxGroupStatusResponse;
import com.milavan.cabinet.hardware.common.response.locker.DefaultBoxStatusResponse;
import com.milavan.cabinet.hardware.common.response.locker.OpenBoxResponse;
import com.milavan.cabinet.hardware.common.response.nvr.NvrCapturePhotoMqttWrapper;
import com.milavan.cabinet.hardware.common.response.nvr.NvrCapturePhotoReturnModel;
import com.milavan.cabinet.hardware.common.response.nvr.NvrInspectRequest;
import com.milavan.cabinet.hardware.common.response.nvr.NvrInspectResponse;
import com.milavan.cabinet.hardware.common.response.nvr.NvrPictureMqttReturnWrapper;
import com.milavan.cabinet.hardware.common.response.nvr.NvrPictureMqttWrapper;
import com.milavan.cabinet.hardware.common.response.nvr.NvrVideoMqttReturnModel;
import com.milavan.cabinet.hardware.common.response.nvr.NvrVideoMqttWrapper;
import com.milavan.cabinet.hardware.common.response.peripheral.DefaultElectricityMeterResponse;
import com.milavan.cabinet.hardware.common.response.peripheral.DefaultMonitorHostStatusResponse;
import com.milavan.cabinet.hardware.common.response.peripheral.ElectricityMeterResponse;
import com.milavan.cabinet.hardware.common.response.peripheral.MonitorHostStatusResponse;
import com.milavan.cabinet.hardware.common.response.scanner.ScannerListener;
import com.milavan.iot.communication.report.ReportListener;

import java.util.List;

/**
 * 智能柜硬件服务能力Api。
 *
 * <p>通过本类中的静态接口实现能力调用。调用前需先执行 init(Context)，
 * 未初始化时各接口返回 ERROR_DEVICE_RPC_CONNECT_FAIL 错误响应（或空结果）。<p>
 *
 * <p>异步接口通过 Callback 回调结果：<p>
 * <code>
 *
 * public interface Callback<T extends Response> {<p>
 *
 *     void onComplete(T response);<p>
 * }<p>
 * </code>
 * <p>其中：response包含错误码，以及业务相应数据。<p>
 */
public class Hardware {

    private final static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until the first init(Context) has finished, and nothing in this class ever sets it back
     * to null. Every public method checks it first and falls back to an ERROR_DEVICE_RPC_CONNECT_FAIL
     * response, an empty value, a fresh object or a no-op. A call made before init therefore never
     * reaches a null instance.
     */
    private static volatile HardwareNavigatorImp instance = null;

    private ReportListener listener;

    /**
     * 设置上报事件监听。
     */
    public static void setOnReportListener(ReportListener listener) {
        // Before init the listener is simply dropped, so a listener set too early never receives
        // reports and must be set again after init(Context); this class also does not carry a
        // listener over from an older navigator to one created by a later init.
        if (instance == null) {
            return;
        }
        instance.setOnReportListener(listener);
    }

    /**
     * Not synchronized: if two threads call init at the same moment, each builds its own navigator
     * and whichever assignment runs last is the one every later call uses.
     */
    public static void init(Context context) {
        // The field is assigned only after the navigator's init has finished, so another thread
        // sees either the previous value or a fully initialised navigator. Calling init again
        // replaces the previous navigator with a new one, and this class does nothing to release
        // the old one.
        HardwareNavigatorImp navigator = new HardwareNavigatorImp();
        navigator.init(context);
        instance = navigator;
    }

    /**
     * 获取智能柜厂商
     */
    public static String getVendorName() {
        // On this path the result is an empty string, not null, so callers can use it without a
        // null check; getAppVersion below behaves the same way.
        if (instance == null) {
            return "";
        }

        return instance.getVendorName();
    }

    /**
     * 获取硬件支持的appVersion
     */
    public static String getAppVersion() {
        if (instance == null) {
            return "";
        }

        return instance.getAppVersion();
    }

    /**
     * 重启监控主机
     */
    public static Response rebootMonitorHost(long rebootTime) {
        // Example: rebootMonitorHost(30000) before init returns a plain Response whose code and
        // message are those of ERROR_DEVICE_RPC_CONNECT_FAIL; rebootTime is never read and no
        // reboot is requested.
        if (instance == null) {
            Response response = new Response();
            response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return response;
        }

        return instance.rebootMonitorHost(rebootTime);
    }

    /**
     * 重启监控主机
     */
    public static void rebootMonitorHost(final long rebootTime, Callback<Response> callback) {
        // With a null callback this path does nothing, so the caller gets no sign that the reboot
        // was not requested; with a callback, onComplete runs synchronously on the calling thread
        // before this method returns.
        if (instance == null) {
            if (callback != null) {
                Response response = new Response();
                response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(response);
            }
            return;
        }
        // The callback is passed on exactly as given, including null; on this path this method
        // does not check it, and the navigator decides where and when it is called.
        instance.rebootMonitorHost(rebootTime,callback);
    }

    /**
     * 重启智能柜硬件操作系统
     */
    public static Response rebootSystem(long rebootTime) {
        // As with every fallback in this class, the error response is newly built on each call, so
        // a caller that changes it does not affect what later calls return.
        if (instance == null) {
            Response response = new Response();
            response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return response;
        }

        return instance.rebootSystem(rebootTime);
    }

    /**
     * 重启智能柜硬件操作系统
     */
    public static void rebootSystem(final long rebootTime, Callback<Response> callback) {
        if (instance == null) {
            if (callback != null) {
                Response response = new Response();
                response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(response);
            }
            return;
        }
        instance.rebootSystem(rebootTime,callback);
    }

    /**
     * 获取资产编码
     */
    public static AssetsCodeResponse getAssertsCode() {
        // The fallback is built as a DefaultAssertsCodeResponse but returned as
        // AssetsCodeResponse; no asset code is set on it here, so callers should read only its
        // code and message.
        if (instance == null) {
            AssetsCodeResponse assetsCodeResponse = new DefaultAssertsCodeResponse();
            assetsCodeResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            assetsCodeResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return assetsCodeResponse;
        }
        return instance.getAssertsCode();
    }

    /**
     * 获取资产编码
     */
    public static void getAssertsCode(Callback<AssetsCodeResponse> callback) {
        // Uses the same fallback type as the blocking form, so before init a caller sees the same
        // code and message whichever variant it uses.
        if (instance == null) {
            if (callback != null) {
                AssetsCodeResponse assetsCodeResponse = new DefaultAssertsCodeResponse();
                assetsCodeResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                assetsCodeResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(assetsCodeResponse);
            }
            return;
        }
        instance.getAssertsCode(callback);
    }

    /**
     * 查询监控主机状态
     */
    public static MonitorHostStatusResponse queryMonitorHostStatus() {
        // Only code and message are set on this fallback; any status values are left as the
        // DefaultMonitorHostStatusResponse constructor makes them, so callers must check the code
        // before reading a status.
        if (instance == null) {
            MonitorHostStatusResponse monitorHostStatusResponse = new DefaultMonitorHostStatusResponse();
            monitorHostStatusResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            monitorHostStatusResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return monitorHostStatusResponse;
        }

        return instance.queryMonitorHostStatus();
    }

    /**
     * 查询监控主机状态。
     *
     * @param callback 具体状态值，参见 MonitorHostStatusResponse
     */
    public static void queryMonitorHostStatus(Callback<MonitorHostStatusResponse> callback) {
        if (instance == null) {
            if (callback != null) {
                MonitorHostStatusResponse monitorHostStatusResponse = new DefaultMonitorHostStatusResponse();
                monitorHostStatusResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                monitorHostStatusResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(monitorHostStatusResponse);
            }
            return;
        }

        instance.queryMonitorHostStatus(callback);
    }

    /**
     * 打开或关闭所有灯
     *
     * @param open true打开
     */
    public static void toggleAllLamps(boolean open) {
        // This form returns nothing, so before init the request is silently skipped; use the
        // Callback form when the caller needs to know whether the lamps were switched.
        if (instance == null) {
            return;
        }

        instance.toggleAllLamps(open);
    }

    /**
     * 打开或关闭所有灯
     *
     * @param open     true打开
     * @param callback 调用结果回调
     */
    public static void toggleAllLamps(boolean open, Callback<Response> callback) {
        // Before init, onComplete receives one connection-failure Response, synchronously; with a
        // null callback the call does nothing, like the one-argument form.
        if (instance == null) {
            if (callback != null) {
                Response response = new Response();
                response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(response);
            }
            return;
        }

        instance.toggleAllLamps(open, callback);
    }

    /**
     * 注册子柜编码。
     */
    public static void addSubCabinetNo(String cabinetNo) {
        // Nothing is queued before init, so a sub-cabinet number added too early is lost and must
        // be added again after init(Context); this class also does not pass registered numbers
        // from an old navigator to a new one.
        if (instance == null) {
            return;
        }
        instance.addSubCabinetNo(cabinetNo);
    }

    /**
     * 移除子柜编码。
     */
    public static void removeSubCabinetNo(String cabinetNo) {
        // Removing before init does nothing either, because there is no navigator through which a
        // number could have been registered.
        if (instance == null) {
            return;
        }
        instance.removeSubCabinetNo(cabinetNo);
    }

    /**
     * 同步打开柜门。
     *
     * @param boxNo 柜子门号
     */
    public static OpenBoxResponse openBox(String boxNo) {
        // OpenBoxResponse is created directly here, whereas the box-status fallbacks use
        // DefaultBoxStatusResponse; since no navigator call is made, the door is not opened and
        // only the connection-failure code and message are set.
        if (instance == null) {
            OpenBoxResponse openBoxResponse = new OpenBoxResponse();
            openBoxResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            openBoxResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return openBoxResponse;
        }
        return instance.openBox(boxNo);
    }

    /**
     * 异步打开柜门。
     *
     * @param boxNo    柜子门号
     * @param callback 响应，具体码表参见 OpenBoxResponse
     */
    public static void openBox(String boxNo, Callback<OpenBoxResponse> callback) {
        // boxNo is not checked on either path: before init it is ignored, and after init it goes
        // to the navigator unchanged.
        if (instance == null) {
            if (callback != null) {
                OpenBoxResponse openBoxResponse = new OpenBoxResponse();
                openBoxResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                openBoxResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(openBoxResponse);
            }
            return;
        }
        instance.openBox(boxNo, callback);
    }
    /**
     * 批量打开柜门。
     *
     * @param boxNos   柜子门号列表
     * @param callback 调用结果回调，具体状态值，参见 BatchOpenBoxResponse
     */
    public static void batchOpenBox(List<String> boxNos, Callback<BatchOpenBoxResponse> callback) {
        // Before init the whole batch fails at once: the callback gets a single
        // BatchOpenBoxResponse with the connection-failure code, and no per-door entries are added
        // here. Example: a list of three door numbers still produces one onComplete call, and a
        // null or empty list gives the same result.
        if (instance == null) {
            if (callback != null) {
                BatchOpenBoxResponse batchOpenBoxResponse = new BatchOpenBoxResponse();
                batchOpenBoxResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                batchOpenBoxResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(batchOpenBoxResponse);
            }
            return;
        }
        instance.batchOpenBox(boxNos, callback);
    }
    /**
     * 打开柜门并等待柜门打开
     */
    public static BoxStatusResponse openBoxAndWaitForOpening(String boxNo) {
        // Blocking form: once initialised, the calling thread waits for the navigator's result.
        // Before init, nothing is opened and the returned DefaultBoxStatusResponse carries only
        // the connection-failure code and message.
        if (instance == null) {
            BoxStatusResponse boxStatusResponse = new DefaultBoxStatusResponse();
            boxStatusResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            boxStatusResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return boxStatusResponse;
        }

        return instance.openBoxAndWaitForOpening(boxNo);
    }

    /**
     * 打开柜门并等待柜门打开
     */
    public static void openBoxAndWaitForOpening(String boxNo, Callback<BoxStatusResponse> callback) {
        // Uses the same DefaultBoxStatusResponse fallback as the blocking form; a null callback
        // makes the uninitialised call a no-op.
        if (instance == null) {
            if (callback != null) {
                BoxStatusResponse boxStatusResponse = new DefaultBoxStatusResponse();
                boxStatusResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                boxStatusResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(boxStatusResponse);
            }
            return;
        }
        instance.openBoxAndWaitForOpening(boxNo, callback);
    }
    /**
     * 批量开门并等待柜门打开。
     */
    public static void batchOpenBoxAndWaitForOpening(List<String> boxNos, Callback<BatchOpenBoxAndQueryResponse> callback) {
        // The batch open-and-wait exists only in Callback form; before init, one
        // BatchOpenBoxAndQueryResponse answers for the whole list and the list is never read.
        if (instance == null) {
            if (callback != null) {
                BatchOpenBoxAndQueryResponse batchOpenBoxAndQueryResponse = new BatchOpenBoxAndQueryResponse();
                batchOpenBoxAndQueryResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                batchOpenBoxAndQueryResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(batchOpenBoxAndQueryResponse);
            }
            return;
        }
        instance.batchOpenBoxAndWaitForOpening(boxNos, callback);
    }
    /**
     * 同步查询格口状态。
     */
    public static BoxStatusResponse queryBoxStatus(String boxNo) {

        // Every BoxStatusResponse fallback in this class is a DefaultBoxStatusResponse with the
        // same code and message, so one check of the code covers this query and the opening,
        // closing and sequence queries alike.
        if (instance == null) {
            BoxStatusResponse boxStatusResponse = new DefaultBoxStatusResponse();
            boxStatusResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            boxStatusResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return boxStatusResponse;
        }

        return instance.queryBoxStatus(boxNo);
    }
    /**
     * 批量同步查询格口状态。
     */
    public static BatchQueryBoxStatusResponse batchQueryBoxStatus(List<String> boxNos) {

        // Before init, one BatchQueryBoxStatusResponse is returned for the whole request, however
        // many numbers boxNos holds, and the list itself is not read.
        if (instance == null) {
            BatchQueryBoxStatusResponse boxStatusResponse = new BatchQueryBoxStatusResponse();
            boxStatusResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            boxStatusResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return boxStatusResponse;
        }

        return instance.batchQueryBoxStatus(boxNos);
    }
    /**
     * 查询格口组状态
     */
    public static BoxGroupStatusResponse queryBoxGroupStatus(String cabinetNo) {
        // cabinetNo is passed through unchanged; before init it is ignored and a
        // DefaultBoxGroupStatusResponse carrying only the connection-failure code and message is
        // returned.
        if (instance == null) {
            BoxGroupStatusResponse boxGroupStatusResponse = new DefaultBoxGroupStatusResponse();
            boxGroupStatusResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            boxGroupStatusResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return boxGroupStatusResponse;
        }

        return instance.queryBoxGroupStatus(cabinetNo);
    }
    /**
     * 异步查询格口开启状态。
     */
    public static void queryBoxOpeningStatus(String boxNo, int timeout, Callback<BoxStatusResponse> callback) {

        // timeout is forwarded without a range check, so zero or negative values reach the
        // navigator unchanged; before init the timeout is never used, and the callback fires at
        // once instead of after any wait.
        if (instance == null) {
            if (callback != null) {
                BoxStatusResponse boxStatusResponse = new DefaultBoxStatusResponse();
                boxStatusResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                boxStatusResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(boxStatusResponse);
            }
            return;
        }
        instance.queryBoxOpeningStatus(boxNo, timeout, callback);
    }

    /**
     * 异步查询格口关闭状态。
     */
    public static void queryBoxClosingStatus(String boxNo, int timeout, Callback<BoxStatusResponse> callback) {
        // As with queryBoxOpeningStatus, before init there is no wait: a caller expecting the
        // callback only after timeout gets it immediately, on its own thread, before this method
        // returns.
        if (instance == null) {
            if (callback != null) {
                BoxStatusResponse boxStatusResponse = new DefaultBoxStatusResponse();
                boxStatusResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                boxStatusResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(boxStatusResponse);
            }
            return;
        }

        instance.queryBoxClosingStatus(boxNo, timeout, callback);
    }

    /**
     * 根据流水号查询格口状态
     *
     * @param assertsCode 资产编码
     * @param serialId    流水号
     * @param timeoutInterval 查询超时时间
     */
    public static void queryBoxStatusBySequence(String assertsCode, String serialId, int timeoutInterval,
                                                Callback<BoxStatusResponse> callback) {
        // Falls back in the same way as the other box-status queries, with an immediate
        // connection-failure callback and no use of the sequence arguments.
        if (instance == null) {
            if (callback != null) {
                BoxStatusResponse boxStatusResponse = new DefaultBoxStatusResponse();
                boxStatusResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                boxStatusResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(boxStatusResponse);
            }
            return;
        }

        // assertsCode, serialId and timeoutInterval are passed through unchanged, with no
        // validation at this level.
        instance.queryBoxStatusBySequence(assertsCode, serialId, timeoutInterval, callback);
    }

    /**
     * 添加扫码监听
     */
    public static void addScannerListener(ScannerListener listener) {
        // A scanner listener added before init is not kept, so it receives no scans even after a
        // later init; add listeners after init(Context).
        if (instance == null) {
            return;
        }

        instance.addScannerListener(listener);
    }

    /**
     * 移除扫码监听
     */
    public static void removeScannerListener(ScannerListener listener) {
        // Removing a scanner listener before init does nothing.
        if (instance == null) {
            return;
        }

        instance.removeScannerListener(listener);
    }

    /**
     * 开关连续扫描
     */
    public static Response toggleContinuousScan(boolean open) {
        // The scanner switches report their outcome; before init the returned Response carries the
        // connection-failure code, and this class does not touch the scanner.
        if (instance == null) {
            Response response = new Response();
            response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return response;
        }

        return instance.toggleContinuousScan(open);
    }

    /**
     * 开关连续扫描
     */
    public static void toggleContinuousScan(boolean open, Callback<Response> callback) {
        if (instance == null) {
            if (callback != null) {
                Response response = new Response();
                response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(response);
            }
            return;
        }

        instance.toggleContinuousScan(open, callback);
    }

    /**
     * 条形码开关
     */
    public static Response toggleBarcode(boolean open) {
        // Follows the same pattern as toggleContinuousScan: per the doc comment, open=true turns
        // barcode reading on and false turns it off, and before init the flag is not read at all.
        if (instance == null) {
            Response response = new Response();
            response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return response;
        }

        return instance.toggleBarcode(open);
    }

    /**
     * 条形码开关
     */
    public static void toggleBarcode(boolean open, Callback<Response> callback) {
        if (instance == null) {
            if (callback != null) {
                Response response = new Response();
                response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(response);
            }
            return;
        }

        instance.toggleBarcode(open, callback);
    }

    /**
     * 开关二维码
     */
    public static Response toggleQRCode(boolean open) {
        // QR-code switching uses the same fallback as the barcode switch, so a caller can check
        // both results the same way.
        if (instance == null) {
            Response response = new Response();
            response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return response;
        }

        return instance.toggleQRCode(open);
    }

    /**
     * 开关二维码
     */
    public static void toggleQRCode(boolean open, Callback<Response> callback) {
        if (instance == null) {
            if (callback != null) {
                Response response = new Response();
                response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(response);
            }
            return;
        }

        instance.toggleQRCode(open, callback);
    }

    /**
     * 打开扫码功能
     */
    public static Response startScan() {
        // startScan and stopScan take no arguments; before init each returns its own
        // connection-failure Response, so a caller that pairs them still gets a result for both.
        if (instance == null) {
            Response response = new Response();
            response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return response;
        }

        return instance.startScan();
    }

    /**
     * 打开扫码功能
     */
    public static void startScan(Callback<Response> callback) {
        if (instance == null) {
            if (callback != null) {
                Response response = new Response();
                response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(response);
            }
            return;
        }

        instance.startScan(callback);
    }

    /**
     * 关闭扫码功能
     */
    public static Response stopScan() {
        // Stopping before init needs no matching start: the same fallback is returned either way.
        if (instance == null) {
            Response response = new Response();
            response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return response;
        }

        return instance.stopScan();
    }

    /**
     * 关闭扫码功能
     */
    public static void stopScan(Callback<Response> callback) {
        if (instance == null) {
            if (callback != null) {
                Response response = new Response();
                response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(response);
            }
            return;
        }

        instance.stopScan(callback);
    }

    /**
     * 同步查询电表状态
     */
    public static ElectricityMeterResponse queryElectricityMeter() {
        // Only code and message are set on this fallback; any meter readings stay as the
        // DefaultElectricityMeterResponse constructor leaves them, so check the code before using
        // a reading.
        if (instance == null) {
            ElectricityMeterResponse electricityMeterResponse =
                    new DefaultElectricityMeterResponse();
            electricityMeterResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            electricityMeterResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return electricityMeterResponse;
        }
        return instance.queryElectricityMeter();
    }

    /**
     * 异步查询电表状态。
     *
     * @param callback 具体状态值，参见 ElectricityMeterResponse
     */
    public static void queryElectricityMeter(Callback<ElectricityMeterResponse> callback) {
        // The async meter query uses the same fallback type and fields as the blocking one.
        if (instance == null) {
            if (callback != null) {
                ElectricityMeterResponse electricityMeterResponse =
                        new DefaultElectricityMeterResponse();
                electricityMeterResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
                electricityMeterResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
                callback.onComplete(electricityMeterResponse);
            }
            return;
        }

        instance.queryElectricityMeter(callback);
    }

    /**
     * 同步获取视频录像
     */
    public static NvrVideoMqttReturnModel getNvrVideos(NvrVideoMqttWrapper nvrVideoMqttWrapper) {
        // The four NVR methods, from here through getNvrCapturePhotos, build their fallback with
        // the no-argument constructor and set neither code nor message. Unlike the rest of this
        // class, their result therefore carries no ERROR_DEVICE_RPC_CONNECT_FAIL code set here.
        if (instance == null) {
            return new NvrVideoMqttReturnModel();
        }
        return instance.getNvrVideos(nvrVideoMqttWrapper);
    }

    /**
     * The request wrapper goes to the navigator unchanged; before init it is not read and a new
     * NvrPictureMqttReturnWrapper is returned.
     */
    public static NvrPictureMqttReturnWrapper getNvrPictures(NvrPictureMqttWrapper nvrPictureMqttWrapper) {
        if (instance == null) {
            return new NvrPictureMqttReturnWrapper();
        }
        return instance.getNvrPictures(nvrPictureMqttWrapper);
    }

    /**
     * Blocking; before init it returns a newly built NvrInspectResponse, so the result on this
     * path is never null.
     */
    public static NvrInspectResponse inspectNvr(NvrInspectRequest nvrInspectRequest) {
        if (instance == null) {
            return new NvrInspectResponse();
        }
        return instance.inspectNvr(nvrInspectRequest);
    }

    /**
     * Like the other NVR methods, this path returns a new NvrCapturePhotoReturnModel rather than
     * null, and the request wrapper is not read.
     */
    public static NvrCapturePhotoReturnModel getNvrCapturePhotos(NvrCapturePhotoMqttWrapper mqttWrapper) {
        if (instance == null) {
            return new NvrCapturePhotoReturnModel();
        }

        return instance.getNvrCapturePhotos(mqttWrapper);
    }

    /**
     * Reading the control-board serial number uses the usual fallback: a ControlBoardSNResponse
     * with the connection-failure code and message, and no serial number set here.
     */
    public static ControlBoardSNResponse getControlBoardSNCode(String cabinetNo) {
        if (instance == null) {
            ControlBoardSNResponse snResponse = new ControlBoardSNResponse();
            snResponse.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            snResponse.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return snResponse;
        }
        return instance.getControlBoardSNCode(cabinetNo);
    }

    /**
     * Write operation: before init neither cabinetNo nor snCode is checked or stored, so a serial
     * number written too early is lost and must be written again after init.
     */
    public static Response setControlBoardSNCode(String cabinetNo,String snCode) {
        if (instance == null) {
            Response response = new Response();
            response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return response;
        }
        return instance.setControlBoardSNCode(cabinetNo,snCode);
    }


    /**
     * The list is passed on as given; before init it is not read, so a null, empty or full list
     * all get the same connection-failure Response.
     */
    public static Response setBoxGroupInfo(List<BoxGroupInfoData> boxGroupInfoList) {
        if (instance == null) {
            Response response = new Response();
            response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return response;
        }
        return instance.setBoxGroupInfo(boxGroupInfoList);
    }

    /**
     * Counterpart of setBoxGroupInfo; before init the returned BoxGroupInfoResponse has no group
     * data set here, only the connection-failure code and message.
     */
    public static BoxGroupInfoResponse getBoxGroupInfo() {
        if (instance == null) {
            BoxGroupInfoResponse response = new BoxGroupInfoResponse();
            response.setCode(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode());
            response.setMessage(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getMessage());
            return response;
        }
        return instance.getBoxGroupInfo();
    }

}
