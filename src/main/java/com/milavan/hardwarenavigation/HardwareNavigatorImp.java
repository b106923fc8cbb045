/*
 * Sends hardware commands for lockers, scanners, the host and NVR devices to a separate service
 * over IOTRPCServiceManager, and matches each reply to its caller. Every command travels as a
 * ReportEvent tagged with a fresh action code, and the caller's callback waits in callbackMap
 * until an ACTION_HARDWARE_CALLBACK event with that code arrives. Blocking methods park on a
 * CountDownLatch for a fixed number of seconds and wrap the reply string, which is null on
 * timeout, in a response type. Callback overloads run those methods on an executor and post the
 * result to the main thread. init must finish first, since only its report listener delivers
 * replies.
 */
package com.milavan.hardwarenavigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.command.CommandCallback;
import com.milavan.cabinet.hardware.common.command.CommandIdGenerator;
import com.milavan.cabinet.hardware.common.command.CommandType;
import com.milavan.cabinet.hardware.common.command.CommandUtil;
import com.milavan.cabinet.hardware.common.command.CommonRequestListener;
import com.milavan.cabinet.hardware.common.command.RpcCommand;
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
import com.milavan.cabinet.hardware.common.response.nvr.NvrResponseError;
import com.milavan.cabinet.hardware.common.response.nvr.NvrVideoMqttReturnModel;
import com.milavan.cabinet.hardware.common.response.nvr.NvrVideoMqttWrapper;
import com.milavan.cabinet.hardware.common.response.peripheral.DefaultElectricityMeterResponse;
import com.milavan.cabinet.hardware.common.response.peripheral.DefaultMonitorHostStatusResponse;
import com.milavan.cabinet.hardware.common.response.peripheral.ElectricityMeterResponse;
import com.milavan.cabinet.hardware.common.response.peripheral.MonitorHostStatusResponse;
import com.milavan.cabinet.hardware.common.response.scanner.ScannerListener;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;
import com.milavan.iot.communication.IOTRPCServiceManager;
import com.milavan.iot.communication.entity.ReportEvent;
import com.milavan.iot.communication.report.ReportListener;
import com.milavan.iot.communication.service.ServerConnectionCallback;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class HardwareNavigatorImp {

    private static final int LOCKER_Executor_NUM = 20;
    /**
     * Seconds to wait for a reply in batchOpenBox and batchOpenBoxAndWaitForOpening, twelve times
     * TIMEOUT_WAIT. The await is given TimeUnit.SECONDS, so 60 here means one minute.
     */
    private static final long TIMEOUT_BATCH_OPENBOX_FOR_OPENING_WAIT = 60;
    /**
     * Seconds openBoxAndWaitForOpening waits for its reply, five minutes in all. In its callback
     * form that method runs on lockerExecutor, so the long wait ties up only one pooled thread.
     */
    private static final long TIMEOUT_OPENBOX_FOR_OPENING_WAIT = 300;
    /**
     * Default reply wait in seconds, used by every blocking command without its own limit. After 5
     * seconds without a reply the method goes on with a null result string.
     */
    private static final long TIMEOUT_WAIT = 5;
    /**
     * Reply wait in seconds, used only by inspectNvr; the other NVR queries here use TIMEOUT_WAIT.
     */
    private static final long NVR_TIMEOUT = 80;
    /**
     * Seconds added to the caller's timeoutInterval in the three queries that take one. At 0, a
     * call with timeoutInterval 15 waits exactly 15 seconds locally.
     */
    private static final int EXTRAL_TIME = 0;

    /**
     * Outside observer of report events, set by setOnReportListener. init's listener forwards each
     * event that passes its null checks to this observer after the internal handling, and skips
     * forwarding while it is null.
     */
    private ReportListener listener;

    /**
     * Bound to the main looper, so tasks posted here run on the main thread whichever thread posts
     * them. runOnUiThread and onGetScannerResult both rely on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * hostExecutor, scannerExecutor and peripheralExecutor each have one thread, so their commands
     * run one at a time in submission order. A command blocked on its wait, for up to TIMEOUT_WAIT,
     * holds up every later command on the same executor.
     */
    protected final ExecutorService hostExecutor = Executors.newSingleThreadExecutor();
    protected final ExecutorService scannerExecutor = Executors.newSingleThreadExecutor();
    protected final ExecutorService peripheralExecutor = Executors.newSingleThreadExecutor();
    /**
     * Cached pool, so each box command can get its own thread. A five-minute
     * openBoxAndWaitForOpening therefore does not hold up other locker commands the way a
     * single-thread executor would.
     */
    protected final ExecutorService lockerExecutor = Executors.newCachedThreadPool();
    /**
     * Serial executor used by runOnCallbackThread when asyncMode is false. Every caller in this
     * class passes true, so their callbacks go to the main thread instead.
     */
    protected final ExecutorService callBackExecutor = Executors.newSingleThreadExecutor();

    /**
     * Receivers of pushed scan results. It is a HashSet, so adding the same listener twice keeps
     * one entry, and onGetScannerResult iterates it on the main thread.
     */
    private HashSet<ScannerListener> scannerListeners = new HashSet<>();
    /**
     * Pending replies keyed by action code. callSyncBasicCallBack adds an entry before sending,
     * and onGetCallback or the reportData error path removes it after completing the callback.
     * Entries are added on caller threads and read on the thread that delivers report events,
     * hence the concurrent map.
     */
    private ConcurrentHashMap<Integer, CommandCallback<String>> callbackMap = new ConcurrentHashMap<>();
    /**
     * Handlers for ACTION_HARDWARE_BACK_REQUEST events, keyed by action code. Only one handler is
     * kept per code, and a later addRequestListener for the same code replaces the earlier one.
     */
    private ConcurrentHashMap<Integer, CommonRequestListener> commonRequestListenerMap = new ConcurrentHashMap<>();
    /**
     * Written by the connection callback set in init: true after onServiceConnected, false after
     * onServiceDisconnected.
     */
    private boolean isManagerAppConnect = false;

    /**
     * Replaces any earlier listener. Passing null stops forwarding, because init's listener checks
     * for null before each call.
     */
    public void setOnReportListener(ReportListener listener) {
        this.listener = listener;
    }

    /**
     * Connects to the service and blocks the calling thread until the service reports a
     * connection. It then installs the report listener that routes replies, pushed scanner results
     * and back requests. The connection callback is set before IOTRPCServiceManager.init, so a
     * connection reported during init still reaches the latch. Every command method depends on
     * this having run, because replies come in only through that listener.
     */
    public void init(Context context) {
        HardwareLogUtils.i("HardwareNavigatorImp init");
        // Count of one, so the first onServiceConnected releases init. Later reconnections call
        // countDown on a latch already at zero, which does nothing.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        IOTRPCServiceManager.getInstance().setServerConnectionCallback(new ServerConnectionCallback() {
            @Override
            public void onServiceConnected(String message) {
                HardwareLogUtils.i("HardwareNavigatorImp onServiceConnected:" + message);
                isManagerAppConnect = true;
                countDownLatch.countDown();
            }

            @Override
            public void onServiceDisconnected(String message) {
                HardwareLogUtils.i("HardwareNavigatorImp onServiceDisconnected:" + message);
                // Only clears the flag. The latch is not re-armed, and callbacks already waiting
                // in callbackMap stay where they are.
                isManagerAppConnect = false;
            }
        });

        // Starts the connection whose success releases the latch below.
        IOTRPCServiceManager.getInstance().init(context);
        HardwareLogUtils.i("HardwareNavigatorImp wait onServiceConnected");
        try {
            // Waits with no time limit, so init returns only once onServiceConnected has fired. An
            // interruption is logged, and init then goes on to register the report listener
            // without a connection.
            countDownLatch.await();
        } catch (Exception e) {
            HardwareLogUtils.e("HardwareNavigatorImp wait onServiceConnected:" + e.getMessage());
        }
        HardwareLogUtils.i("HardwareNavigatorImp wait onServiceConnected continue");

        // Registered only after the connection is up. The three action checks are separate ifs
        // rather than else-ifs. Any event that passes the null checks is still forwarded to the
        // outside listener, when one is set, even if it was handled here.
        IOTRPCServiceManager.getInstance().addReportListener(new ReportListener() {
            @Override
            public void onReport(ReportEvent reportEvent, IOTRPCServiceManager.Callback callback) {
                // Null events, and events without an action, stop here and never reach the outside
                // listener.
                if (reportEvent == null) {
                    HardwareLogUtils.e("HardwareNavigatorImp onReport reportEvent = null");
                    return;
                }

                if (reportEvent.action == null) {
                    HardwareLogUtils.e("HardwareNavigatorImp onReport action = null");
                    return;
                }

                HardwareLogUtils.i("onReport: " + reportEvent.action);

                // Unsolicited pushes from the service, carrying an RpcCommand JSON string.
                // onGetReponse acts only on scanner results.
                if (reportEvent.action.equals("action_hardware")) {
                    onGetReponse(reportEvent.data);
                }

                // Replies to commands sent by callSyncBasicCallBack, matched back to their caller
                // by actionCode.
                if (reportEvent.action.equals("ACTION_HARDWARE_CALLBACK")) {
                    onGetCallback(reportEvent);
                }


                // Requests sent from the service to this side. The answer goes back through the
                // supplied callback only when a registered handler returns a non-empty string.
                // With no handler for the action code, onGetRequest returns an empty string and
                // nothing is sent back from here.
                if(reportEvent.action.equals("ACTION_HARDWARE_BACK_REQUEST")){
                    String data = onGetRequest(reportEvent);
                    if(!TextUtils.isEmpty(data)){
                        callback.onSuccess(data);
                    }
                }

                // The outside listener gets the same callback as the internal handling, so both
                // may answer a back request.
                if (null != listener) {
                    listener.onReport(reportEvent, callback);
                }
            }
        });
    }

    /**
     * Looks up the handler registered for the event's action code and returns its answer
     * unchanged. With no handler it returns an empty string. A handler that returns null or empty
     * also counts as no answer in init, since TextUtils.isEmpty is true for both.
     */
    public String onGetRequest(ReportEvent reportEvent) {
        HardwareLogUtils.i("HardwareNavigatorImp onGetRequest:");

        int actionCode = reportEvent.getActionCode();
        CommonRequestListener commonRequestListener = commonRequestListenerMap.get(actionCode);
        if (null != commonRequestListener) {
            return commonRequestListener.onRequest(reportEvent.data);
        }

            return "";
    }

    /**
     * Registers the handler that answers back requests carrying this action code, replacing any
     * handler already there.
     */
    public void addRequestListener(int actionCode, CommonRequestListener commonRequestListener) {
        commonRequestListenerMap.put(actionCode, commonRequestListener);
    }

    /**
     * Removing a code that has no handler does nothing. After removal, back requests with that
     * code get no reply from this class.
     */
    public void removeRequestListener(int actionCode) {
        commonRequestListenerMap.remove(actionCode);
    }

    /**
     * Runs the task at once when already on the main thread, and otherwise posts it through
     * mHandler. A caller on the main thread therefore gets its task run before this returns. Tasks
     * from other threads run later, in the order they were posted.
     */
    private void runOnUiThread(Runnable task) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mHandler.post(task);
        } else {
            task.run();
        }
    }

    /**
     * Picks the callback thread. asyncMode true sends the task to the main thread through
     * runOnUiThread. false sends it to the single callBackExecutor thread, where tasks run one at
     * a time in submission order.
     */
    protected void runOnCallbackThread(final Runnable task, boolean asyncMode) {
        if (asyncMode) {
            runOnUiThread(task);
        } else {
            callBackExecutor.execute(task);
        }
    }

    /**
     * Handles action_hardware pushes by parsing the payload as an RpcCommand. It passes the
     * parameter on only when the type is TYPE_ScannerResult; other types are ignored here and
     * reach only the outside listener.
     */
    private void onGetReponse(String reponse) {
        HardwareLogUtils.i("HardwareNavigatorImp onGetReponse:" + reponse);


        RpcCommand rpcCommand = RpcCommand.parseObject(reponse);


        // 24: scan result pushed from the scanner
        if (rpcCommand.getType() == CommandType.TYPE_ScannerResult) {
            onGetScannerResult(rpcCommand.getParameter());
        }
    }

    /**
     * Posts delivery to the main thread, so each ScannerListener is called there, one after
     * another, with the same result string. The iterator is taken when the post runs, so listeners
     * added between the post and its run also get this result.
     */
    private void onGetScannerResult(final String result) {
        HardwareLogUtils.i("HardwareNavigatorImp onGetScannerResult:" + result);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<ScannerListener> iterator = scannerListeners.iterator();
                while (iterator.hasNext()) {
                    ScannerListener scannerListener = iterator.next();
                    scannerListener.onScanResult(result);
                }
            }
        });
    }


    /**
     * Sends one command without waiting. It wraps the command JSON in an action_hardware_normal
     * ReportEvent tagged with actionCode and parks the callback under that code until a reply or a
     * send error completes it. The callback must not be null, since ConcurrentHashMap rejects null
     * values and the put throws NullPointerException before anything is sent. Blocking callers
     * supply a callback that releases their latch; fire-and-forget callers supply one that only
     * logs.
     */
    public void callSyncBasicCallBack(int actionCode, RpcCommand command, CommandCallback<String> callback) {
        HardwareLogUtils.i("CommandCall callSyncBasic:" + command.getType());

        //发送请求数据到库里用。
        final ReportEvent reportEvent = new ReportEvent();
        reportEvent.action = "action_hardware_normal";
        reportEvent.actionCode = actionCode;
        reportEvent.setData(command.toJsonString());

        // Registered before reportData, so a reply that comes back quickly still finds its
        // callback. If an action code is already in the map, its earlier callback is overwritten
        // and is never completed through onGetCallback.
        callbackMap.put(reportEvent.actionCode, callback);
        IOTRPCServiceManager.getInstance().reportData(reportEvent, new IOTRPCServiceManager.Callback() {
            // Success only logs. The command's result arrives later as an ACTION_HARDWARE_CALLBACK
            // event, handled by onGetCallback.
            @Override
            public void onSuccess(String str) {
                HardwareLogUtils.i("reportData reportData onSuccess:" + str);
            }

            @Override
            public void onError(com.milavan.iot.communication.entity.Error error) {
                HardwareLogUtils.i("reportData reportData onError:" + error.code);

                if (callback != null) {
                    // A failed send completes the callback at once with a serialized
                    // ERROR_DEVICE_RPC_CONNECT_FAIL response. A blocking caller therefore wakes
                    // with that JSON instead of sitting out its timeout. The entry is removed only
                    // after the callback returns.
                    callback.onComplete(createReponse(ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL).toJsonString());
                    callbackMap.remove(reportEvent.actionCode);
                }

            }

        });
    }

    /**
     * Completes the callback waiting for this reply's action code, then drops it, so a second
     * reply with the same code finds nothing and is ignored. Exceptions are caught and logged,
     * including ones thrown by the callback itself. In that case the remove is skipped and the
     * entry stays in callbackMap.
     */
    private void onGetCallback(ReportEvent reportEvent) {

        try {
            // A reply with null data never completes its callback, so a waiting caller runs to its
            // timeout and gets null.
            if (reportEvent.data == null) {
                HardwareLogUtils.e("onGetCallback data =null");
                return;
            }

            // No entry means the code was never sent from here, was already answered, or failed to
            // send. Such replies are dropped without notice.
            CommandCallback<String> callback = callbackMap.get(reportEvent.actionCode);

            if (callback != null) {
                HardwareLogUtils.d("onGetCallback ! =null");
                callback.onComplete(reportEvent.data);
                callbackMap.remove(reportEvent.actionCode);
            }

        } catch (Exception e) {
            HardwareLogUtils.e("onGetCallback e: " + e.getMessage());
        }

    }

    /**
     * Blocking query pattern shared by most commands below: take a fresh action code, make a
     * one-count latch, send, wait up to TIMEOUT_WAIT, then return the reply. The result is the raw
     * reply string, the error JSON from a failed send, or null when no reply came within 5 seconds
     * or the wait was interrupted. A reply arriving after the timeout still runs the callback,
     * which writes into an array nothing reads any more.
     */
    public String getVendorName() {
        HardwareLogUtils.i("HardwareNavigatorImp getVendorName");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // A one-slot array, because the anonymous callback cannot assign a captured local. The
        // write happens before countDown, and CountDownLatch guarantees that a successful await
        // sees it.
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createGetVendorNameCommand(), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp onComplete：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            // The boolean that tells whether the count reached zero is ignored. On timeout,
            // result[0] is simply still null.
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("getVendorName countDownLatch.await():" + e.getMessage());
        }

        // Wall-clock duration in milliseconds, used only for the log. A reply after 120 ms logs
        // 120; a timeout logs about 5000.
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("getVendorName time:" + useTime);

        return result[0];
    }

    /**
     * Non-blocking form that returns right after sending. The callback runs on whichever thread
     * delivers the reply or the send error, with no hop to the main thread. The callback must be
     * non-null, because callSyncBasicCallBack stores it in a ConcurrentHashMap.
     */
    public void getVendorName(CommandCallback<String> callback) {

        HardwareLogUtils.i("HardwareNavigatorImp getVendorName");
        //发送请求数据到库里用。
        int actionCode = getActionCode();

        callSyncBasicCallBack(actionCode, CommandUtil.createGetVendorNameCommand(), callback);
    }

    /**
     * Same blocking pattern as getVendorName, with the app-version command. Returns the raw reply
     * string, or null after 5 seconds without one.
     */
    public String getAppVersion() {

        HardwareLogUtils.i("HardwareNavigatorImp getAppVersion");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createGetAppVersionCommand(), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp getAppVersion onComplete：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("getAppVersion countDownLatch.await():" + e.getMessage());
        }

        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("getAppVersion time:" + useTime);

        return result[0];
    }

    /**
     * Non-blocking like getVendorName(callback). The callback runs on the thread that delivers the
     * reply and must not be null.
     */
    public void getAppVersion(CommandCallback<String> callback) {

        HardwareLogUtils.i("HardwareNavigatorImp getAppVersion");
        //发送请求数据到库里用。
        int actionCode = getActionCode();

        callSyncBasicCallBack(actionCode, CommandUtil.createGetAppVersionCommand(), callback);
    }

    /**
     * Sends the reboot command with delayMillis passed into CommandUtil's builder and waits up to
     * 5 seconds. The raw reply, or null when none came, is wrapped in a new Response.
     */
    public Response rebootMonitorHost(final long delayMillis) {

        HardwareLogUtils.i("HardwareNavigatorImp rebootMonitorHost");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createRebootMonitorHostCommand(delayMillis), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp rebootMonitorHost onComplete：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("rebootMonitorHost countDownLatch.await():" + e.getMessage());
        }


        Response reponse = new Response(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("rebootMonitorHost time:" + useTime);

        return reponse;

    }

    /**
     * Runs the blocking rebootMonitorHost on hostExecutor and posts its Response to the main
     * thread. A null callback is allowed here, because the blocking form supplies its own callback
     * and this one is checked before use. The wait adds up in the queue: behind two host commands
     * that each time out, the callback comes after roughly 15 seconds.
     */
    public void rebootMonitorHost(final long delayMillis, final Callback<Response> callback) {

        HardwareLogUtils.i("HardwareNavigatorImp rebootMonitorHost");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final Response response = rebootMonitorHost(delayMillis);

                // Passing asyncMode true puts the callback on the main thread. response is final
                // so the posted task can capture it.
                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);
            }
        };

        // The returned Future is not kept, so the caller learns the outcome only through the
        // callback.
        hostExecutor.submit(runnable);
    }

    /**
     * Same as rebootMonitorHost but with the system reboot command. It waits 5 seconds and wraps
     * the raw reply, or null, in a Response.
     */
    public Response rebootSystem(final long delayMillis) {

        HardwareLogUtils.i("HardwareNavigatorImp rebootSystem");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createRebootSystemCommand(delayMillis), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp rebootSystem onComplete：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("rebootSystem countDownLatch.await():" + e.getMessage());
        }


        Response reponse = new Response(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("rebootSystem time:" + useTime);

        return reponse;

    }

    /**
     * Queued on hostExecutor behind any other host command. The Response is delivered on the main
     * thread, and a null callback is skipped.
     */
    public void rebootSystem(final long delayMillis, final Callback<Response> callback) {

        HardwareLogUtils.i("HardwareNavigatorImp rebootSystem");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final Response response = rebootSystem(delayMillis);

                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);
            }
        };

        hostExecutor.submit(runnable);
    }

    /**
     * Blocking query for the asset code. The reply string, or null after 5 seconds, goes into a
     * DefaultAssertsCodeResponse, which is returned as its AssetsCodeResponse type.
     */
    public AssetsCodeResponse getAssertsCode() {

        HardwareLogUtils.i("HardwareNavigatorImp getAssertsCode");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createGetAssertsCodeCommand(), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp getAssertsCode onComplete：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("getAssertsCode countDownLatch.await():" + e.getMessage());
        }


        DefaultAssertsCodeResponse reponse = new DefaultAssertsCodeResponse(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("getAssertsCode time:" + useTime);

        return reponse;

    }

    /**
     * Runs getAssertsCode on hostExecutor and delivers the response on the main thread.
     */
    public void getAssertsCode(final Callback<AssetsCodeResponse> callback) {

        HardwareLogUtils.i("HardwareNavigatorImp getAssertsCode");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final AssetsCodeResponse response = getAssertsCode();

                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);
            }
        };

        hostExecutor.submit(runnable);
    }

    /**
     * Blocking status query for the monitor host, following the getVendorName pattern with a
     * 5-second wait. The raw reply, or null, goes into DefaultMonitorHostStatusResponse.
     */
    public MonitorHostStatusResponse queryMonitorHostStatus() {

        HardwareLogUtils.i("HardwareNavigatorImp queryMonitorHostStatus");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createQueryMonitorHostStatusCommand(), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp queryMonitorHostStatus onComplete：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("queryMonitorHostStatus countDownLatch.await():" + e.getMessage());
        }


        DefaultMonitorHostStatusResponse reponse = new DefaultMonitorHostStatusResponse(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("queryMonitorHostStatus time:" + useTime);

        return reponse;

    }

    /**
     * Host-queue form. The extra log line in run shows when the task actually leaves the queue,
     * which can be well after the call if earlier host commands are still waiting.
     */
    public void queryMonitorHostStatus(final Callback<MonitorHostStatusResponse> callback) {

        HardwareLogUtils.i("HardwareNavigatorImp queryMonitorHostStatus");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                HardwareLogUtils.i("HardwareNavigatorImp queryMonitorHostStatus run");

                final MonitorHostStatusResponse response = queryMonitorHostStatus();

                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);
            }
        };

        hostExecutor.submit(runnable);
    }

    /**
     * Fire-and-forget: there is no latch, so it returns as soon as the command has been handed to
     * reportData. The device's reply is only logged, and the logged time covers sending, not the
     * device's work.
     */
    public void toggleAllLamps(final boolean on) {
        HardwareLogUtils.i("HardwareNavigatorImp toggleAllLamps");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();

        callSyncBasicCallBack(actionCode, CommandUtil.createToggleAllLampsCommand(on), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp toggleAllLamps onComplete：" + commandResult);
            }
        });


        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("toggleAllLamps time:" + useTime);


    }

    /**
     * Builds a SUCCESS Response right after toggleAllLamps returns, without waiting for any device
     * reply. The code it carries reflects only that the command was sent; the reply, including a
     * send error, appears only in the log.
     */
    public void toggleAllLamps(final boolean on, final Callback<Response> callback) {
        HardwareLogUtils.i("HardwareNavigatorImp toggleAllLamps");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HardwareLogUtils.i("HardwareNavigatorImp toggleAllLamps run");
                toggleAllLamps(on);
                final Response response = new Response();
                response.setCode(ResponseError.SUCCESS.getCode());

                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }
                    }
                }, true);
            }
        };
        hostExecutor.submit(runnable);
    }

    /**
     * Fire-and-forget like toggleAllLamps: it returns once the command is sent, the reply is only
     * logged, and the caller gets no result.
     */
    public void addSubCabinetNo(String boardNo){

        HardwareLogUtils.i("HardwareNavigatorImp addSubCabinetNo");
        //发送请求数据到库里用。
        int actionCode = getActionCode();

        callSyncBasicCallBack(actionCode, CommandUtil.createAddSubCabinetNo(boardNo), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp addSubCabinetNo onComplete：" + commandResult);

            }
        });
    }

    /**
     * Mirror of addSubCabinetNo with the remove command, with the same fire-and-forget behavior.
     */
    public void removeSubCabinetNo(String boardNo){

        HardwareLogUtils.i("HardwareNavigatorImp removeSubCabinetNo");
        //发送请求数据到库里用。
        int actionCode = getActionCode();

        callSyncBasicCallBack(actionCode, CommandUtil.createRemoveSubCabinetNo(boardNo), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp removeSubCabinetNo onComplete：" + commandResult);

            }
        });
    }

    /**
     * Blocking open of one box with the 5-second wait. The raw reply, or null on timeout, goes
     * into an OpenBoxResponse.
     */
    public OpenBoxResponse openBox(String boxNo) {

        HardwareLogUtils.i("HardwareNavigatorImp openBox");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createOpenBoxCommand(boxNo), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp openBox onComplete：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("openBox countDownLatch.await():" + e.getMessage());
        }

        OpenBoxResponse response = new OpenBoxResponse(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("openBox time:" + useTime);

        return response;

    }

    /**
     * Runs openBox on lockerExecutor, so several box openings can proceed in parallel, each on its
     * own pooled thread. Each response is delivered on the main thread.
     */
    public void openBox(final String boxNo, final Callback<OpenBoxResponse> callback) {
        HardwareLogUtils.i("HardwareNavigatorImp openBox");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final OpenBoxResponse response = openBox(boxNo);

                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);
            }
        };

        lockerExecutor.submit(runnable);
    }

    /**
     * Opens several boxes with one command and waits up to TIMEOUT_BATCH_OPENBOX_FOR_OPENING_WAIT,
     * 60 seconds, instead of 5. The list goes to CommandUtil as given.
     */
    public BatchOpenBoxResponse batchOpenBox(List<String> boxNoList) {

        HardwareLogUtils.i("HardwareNavigatorImp batchOpenBox");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createBatchOpenBoxCommand(boxNoList), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp batchOpenBox onComplete：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });

        try {
            countDownLatch.await(TIMEOUT_BATCH_OPENBOX_FOR_OPENING_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("batchOpenBox countDownLatch.await():" + e.getMessage());
        }

        BatchOpenBoxResponse response = new BatchOpenBoxResponse(result[0]);

        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("batchOpenBox time:" + useTime);

        return response;

    }

    /**
     * lockerExecutor form of batchOpenBox. The calling thread returns at once, and the callback
     * comes on the main thread up to about a minute later.
     */
    public void batchOpenBox(final List<String> boxNoList, final Callback<BatchOpenBoxResponse> callback) {
        HardwareLogUtils.i("HardwareNavigatorImp batchOpenBox");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final BatchOpenBoxResponse response = batchOpenBox(boxNoList);

                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);
            }
        };

        lockerExecutor.submit(runnable);
    }

    /**
     * Sends an open command and waits up to TIMEOUT_OPENBOX_FOR_OPENING_WAIT, 300 seconds, for a
     * reply. Called directly on the main thread, it would stall that thread for as long.
     */
    public DefaultBoxStatusResponse openBoxAndWaitForOpening(String boxNo) {

        HardwareLogUtils.i("HardwareNavigatorImp openBoxAndWaitForOpening");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createOpenBoxAndWaitForOpeningCommand(boxNo), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp openBoxAndWaitForOpening onComplete：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_OPENBOX_FOR_OPENING_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("openBoxAndWaitForOpening countDownLatch.await():" + e.getMessage());
        }

        DefaultBoxStatusResponse response = new DefaultBoxStatusResponse(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("openBoxAndWaitForOpening time:" + useTime);

        return response;

    }

    /**
     * Runs the five-minute wait on lockerExecutor. The DefaultBoxStatusResponse from the blocking
     * form reaches the callback, on the main thread, through its BoxStatusResponse type.
     */
    public void openBoxAndWaitForOpening(final String boxNo, final Callback<BoxStatusResponse> callback) {
        HardwareLogUtils.i("HardwareNavigatorImp openBoxAndWaitForOpening");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final BoxStatusResponse response = openBoxAndWaitForOpening(boxNo);

                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);

            }
        };

        lockerExecutor.submit(runnable);
    }

    /**
     * Batch counterpart of openBoxAndWaitForOpening, but it uses the 60-second batch wait rather
     * than 300 seconds. The reply goes into a BatchOpenBoxAndQueryResponse.
     */
    public BatchOpenBoxAndQueryResponse batchOpenBoxAndWaitForOpening(List<String> boxNoList) {

        HardwareLogUtils.i("HardwareNavigatorImp batchOpenBoxAndWaitForOpening");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createBatchOpenBoxAndWaitForOpeningCommand(boxNoList), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp batchOpenBoxAndWaitForOpening onComplete：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_BATCH_OPENBOX_FOR_OPENING_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }


        BatchOpenBoxAndQueryResponse response = new BatchOpenBoxAndQueryResponse(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("BatchOpenBoxAndQueryResponse time:" + useTime);

        return response;

    }

    /**
     * Unlike the other callback forms, logs nothing before queuing. Otherwise it uses the same
     * lockerExecutor and main-thread delivery.
     */
    public void batchOpenBoxAndWaitForOpening(final List<String> boxNoList, final Callback<BatchOpenBoxAndQueryResponse> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final BatchOpenBoxAndQueryResponse response = batchOpenBoxAndWaitForOpening(boxNoList);

                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);

            }
        };

        lockerExecutor.submit(runnable);
    }

    /**
     * Blocking status query for one box with the 5-second wait, returning a
     * DefaultBoxStatusResponse through its BoxStatusResponse type. A call on the main thread
     * blocks it for up to that wait.
     */
    public BoxStatusResponse queryBoxStatus(String boxNo) {

        HardwareLogUtils.i("HardwareNavigatorImp queryBoxStatus");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createQueryBoxStatusCommand(boxNo), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp openBox queryBoxStatus：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });



        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("queryBoxStatus countDownLatch.await():" + e.getMessage());
        }



        DefaultBoxStatusResponse response = new DefaultBoxStatusResponse(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("queryBoxStatus time:" + useTime);

        return response;

    }

    /**
     * Queries several boxes in one command. Unlike batchOpenBox, it keeps the 5-second
     * TIMEOUT_WAIT.
     */
    public BatchQueryBoxStatusResponse batchQueryBoxStatus(List<String> boxNoList) {

        HardwareLogUtils.i("HardwareNavigatorImp batchQueryBoxStatus");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createBatchQueryBoxStatusCommand(boxNoList), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp batchQueryBoxStatus onComplete：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("batchQueryBoxStatus countDownLatch.await():" + e.getMessage());
        }


        BatchQueryBoxStatusResponse response = new BatchQueryBoxStatusResponse(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("batchQueryBoxStatus time:" + useTime);

        return response;

    }

    /**
     * Sends the group status command built from boxNo and waits 5 seconds. The reply, or null,
     * goes into a DefaultBoxGroupStatusResponse.
     */
    public BoxGroupStatusResponse queryBoxGroupStatus(String boxNo) {

        HardwareLogUtils.i("HardwareNavigatorImp queryBoxGroupStatus");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createQueryBoxGroupStatusCommand(boxNo), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp queryBoxGroupStatus onComplete：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }

        DefaultBoxGroupStatusResponse response = new DefaultBoxGroupStatusResponse(result[0]);

        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("queryBoxGroupStatus time:" + useTime);

        return response;

    }

    /**
     * Sends timeoutInterval inside the command and also waits locally for timeoutInterval plus
     * EXTRAL_TIME seconds. With EXTRAL_TIME at 0, both sides use the same limit: timeoutInterval
     * 20 gives a local wait of 20 seconds.
     */
    public BoxStatusResponse queryBoxOpeningStatus(String boxNo, int timeoutInterval) {

        HardwareLogUtils.i("HardwareNavigatorImp queryBoxOpeningStatus");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createQueryBoxOpeningStatusCommand(boxNo, timeoutInterval), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp queryBoxOpeningStatus onComplete：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            // The int sum is widened to long. A zero or negative interval makes await return at
            // once, leaving result[0] null unless the reply was already in.
            countDownLatch.await(timeoutInterval + EXTRAL_TIME, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("queryBoxOpeningStatus countDownLatch.await():" + e.getMessage());
        }


        DefaultBoxStatusResponse response = new DefaultBoxStatusResponse(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("queryBoxOpeningStatus time:" + useTime);

        return response;

    }

    /**
     * lockerExecutor form. The pooled thread stays busy for up to timeoutInterval seconds before
     * the callback is posted to the main thread.
     */
    public void queryBoxOpeningStatus(final String boxNo,final int timeoutInterval, final Callback<BoxStatusResponse> callback) {
        HardwareLogUtils.i("HardwareNavigatorImp queryBoxOpeningStatus");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final BoxStatusResponse response = queryBoxOpeningStatus(boxNo, timeoutInterval);

                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);

            }
        };

        lockerExecutor.submit(runnable);
    }

    /**
     * Closing-status twin of queryBoxOpeningStatus. The same timeoutInterval goes into the command
     * and, plus EXTRAL_TIME, sets the local wait.
     */
    public BoxStatusResponse queryBoxClosingStatus(String boxNo, int timeoutInterval) {

        HardwareLogUtils.i("HardwareNavigatorImp queryBoxClosingStatus");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createQueryBoxClosingStatusCommand(boxNo, timeoutInterval), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp queryBoxClosingStatus onComplete：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(timeoutInterval + EXTRAL_TIME, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("CommandCall callSyncBasic countDownLatch.await():" + e.getMessage());
        }


        DefaultBoxStatusResponse response = new DefaultBoxStatusResponse(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("queryBoxClosingStatus time:" + useTime);

        return response;

    }

    /**
     * Runs queryBoxClosingStatus on lockerExecutor and posts the response to the main thread. A
     * null callback is skipped.
     */
    public void queryBoxClosingStatus(final String boxNo, final int timeoutInterval,final Callback<BoxStatusResponse> callback) {
        HardwareLogUtils.i("HardwareNavigatorImp queryBoxClosingStatus");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final BoxStatusResponse response = queryBoxClosingStatus(boxNo, timeoutInterval);

                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);

            }
        };

        lockerExecutor.submit(runnable);
    }

    /**
     * Sends boxNo, sequence and timeoutInterval in one command and waits timeoutInterval plus
     * EXTRAL_TIME seconds. For example, timeoutInterval 8 waits 8 seconds; if no reply comes by
     * then, the DefaultBoxStatusResponse is built from a null string.
     */
    public DefaultBoxStatusResponse queryBoxStatusBySequence(String boxNo, String sequence, int timeoutInterval) {

        HardwareLogUtils.i("HardwareNavigatorImp queryBoxStatusBySequence");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        final int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createQueryBoxStatusBySequenceCommand(boxNo, sequence, timeoutInterval), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp queryBoxStatusBySequence onComplete：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(timeoutInterval + EXTRAL_TIME, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }


        DefaultBoxStatusResponse response = new DefaultBoxStatusResponse(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("queryBoxStatusBySequence time:" + useTime);

        return response;

    }

    /**
     * No log line before queuing. It runs on lockerExecutor with main-thread delivery, like the
     * other box callbacks.
     */
    public void queryBoxStatusBySequence(final String boxNo, final String sequence, final int timeoutInterval, final Callback<BoxStatusResponse> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final BoxStatusResponse response = queryBoxStatusBySequence(boxNo, sequence, timeoutInterval);

                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);

            }
        };

        lockerExecutor.submit(runnable);
    }

    /**
     * Listeners receive every scan result pushed after registration, on the main thread. Adding
     * one already present changes nothing.
     */
    public void addScannerListener(ScannerListener scannerListener) {
        scannerListeners.add(scannerListener);
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public void removeScannerListener(ScannerListener scannerListener) {
        scannerListeners.remove(scannerListener);
    }

    /**
     * Blocking toggle of continuous scanning with the 5-second wait. The reply, or null, goes into
     * a plain Response.
     */
    public Response toggleContinuousScan(final boolean on) {

        HardwareLogUtils.i("HardwareNavigatorImp toggleContinuousScan");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createToggleContinuousScanCommand(on), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp toggleContinuousScan：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }


        Response response = new Response(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("toggleContinuousScan time:" + useTime);

        return response;
    }

    /**
     * Queued on scannerExecutor, so scanner commands run strictly in call order. For example,
     * toggleContinuousScan(true, a) followed by stopScan(b) are sent in that order, and each
     * starts only after the previous reply or timeout.
     */
    public void toggleContinuousScan(final boolean on, final Callback<Response> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final Response response = toggleContinuousScan(on);

                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);

            }
        };

        scannerExecutor.submit(runnable);
    }

    /**
     * Blocking toggle for barcode reading, using the same 5-second pattern with a plain Response.
     */
    public Response toggleBarcode(final boolean on) {

        HardwareLogUtils.i("HardwareNavigatorImp toggleBarcode");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createToggleBarcodeCommand(on), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp openBox toggleBarcode：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }


        Response response = new Response(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("toggleBarcode time:" + useTime);

        return response;
    }

    /**
     * scannerExecutor form. The Response is delivered on the main thread.
     */
    public void toggleBarcode(final boolean on, final Callback<Response> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final Response response = toggleBarcode(on);

                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);

            }
        };

        scannerExecutor.submit(runnable);
    }

    /**
     * Blocking toggle for QR code reading, following the same pattern as toggleBarcode.
     */
    public Response toggleQRCode(final boolean on) {

        HardwareLogUtils.i("HardwareNavigatorImp toggleQRCode");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createToggleQRCodeCommand(on), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp toggleQRCode：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }


        Response response = new Response(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("toggleQRCode time:" + useTime);

        return response;
    }

    /**
     * Runs in order with the other scanner commands on scannerExecutor.
     */
    public void toggleQRCode(final boolean on, final Callback<Response> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final Response response = toggleQRCode(on);

                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);

            }
        };

        scannerExecutor.submit(runnable);
    }

    /**
     * Sends the start-scan command and waits up to 5 seconds for its reply. Scan results pushed by
     * the service reach the ScannerListeners through onGetScannerResult, not through this return
     * value.
     */
    public Response startScan() {

        HardwareLogUtils.i("HardwareNavigatorImp startScan");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createStartScanCommand(), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp startScan：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });
        

        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }


        Response response = new Response(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("startScan time:" + useTime);

        return response;
    }

    /**
     * scannerExecutor form of startScan, with main-thread delivery.
     */
    public void startScan(final Callback<Response> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final Response response = startScan();

                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);

            }
        };

        scannerExecutor.submit(runnable);
    }

    /**
     * Blocking stop-scan command with the 5-second wait.
     */
    public Response stopScan() {

        HardwareLogUtils.i("HardwareNavigatorImp stopScan");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createStopScanCommand(), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp stopScan：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }


        Response response = new Response(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("stopScan time:" + useTime);

        return response;
    }

    /**
     * Queued behind any earlier scanner command. A stop issued right after a start therefore runs
     * only once the start has finished waiting.
     */
    public void stopScan(final Callback<Response> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final Response response = stopScan();

                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);

            }
        };

        scannerExecutor.submit(runnable);
    }

    /**
     * Blocking meter read with the 5-second wait. The raw reply, or null, goes into a
     * DefaultElectricityMeterResponse.
     */
    public ElectricityMeterResponse queryElectricityMeter() {


        HardwareLogUtils.i("HardwareNavigatorImp queryElectricityMeter");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createQueryElectricityMeterCommand(), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp queryElectricityMeter：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });

        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }


        DefaultElectricityMeterResponse response = new DefaultElectricityMeterResponse(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("queryElectricityMeter time:" + useTime);

        return response;
    }

    /**
     * Runs on peripheralExecutor, which the callback form of getNvrPictures shares, so a slow NVR
     * request delays meter reads and the other way round. The log line reads getTotalConsumption
     * before the callback is posted.
     */
    public void queryElectricityMeter(final Callback<ElectricityMeterResponse> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final ElectricityMeterResponse response = queryElectricityMeter();
                HardwareLogUtils.i("queryElectricityMeter response:" + response.getTotalConsumption());
                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);

            }
        };

        peripheralExecutor.submit(runnable);
    }

    /**
     * Runs the blocking getNvrPictures on peripheralExecutor and posts whatever it returns to the
     * main thread.
     */
    public void getNvrPictures(final NvrPictureMqttWrapper getNvrPicturesRequest, final CommandCallback<NvrPictureMqttReturnWrapper> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final NvrPictureMqttReturnWrapper response = getNvrPictures(getNvrPicturesRequest);
                HardwareLogUtils.i("getNvrPictures response:" + response);
                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                    }
                }, true);

            }
        };

        peripheralExecutor.submit(runnable);
    }

    /**
     * Blocking NVR video query with the 5-second TIMEOUT_WAIT, not NVR_TIMEOUT. fastjson parses
     * the reply string into NvrVideoMqttReturnModel. Unlike in inspectNvr, this parse is not
     * inside a try, so a parse exception reaches the caller.
     */
    public NvrVideoMqttReturnModel getNvrVideos(NvrVideoMqttWrapper getNvrVideosRequest) {
        HardwareLogUtils.i("HardwareNavigatorImp getNvrVideos");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createGetNvrVideos(getNvrVideosRequest), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp getNvrVideos：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }


        NvrVideoMqttReturnModel response = JSON.parseObject(result[0], NvrVideoMqttReturnModel.class);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("getNvrVideos time:" + useTime);

        return response;
    }

    /**
     * Same pattern as getNvrVideos, for pictures: a 5-second wait and a fastjson parse of the raw
     * reply with no try around it.
     */
    public NvrPictureMqttReturnWrapper getNvrPictures(NvrPictureMqttWrapper getNvrPicturesRequest) {
        HardwareLogUtils.i("HardwareNavigatorImp getNvrPictures");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createGetNvrPictures(getNvrPicturesRequest), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp getNvrPictures：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }


        NvrPictureMqttReturnWrapper response = JSON.parseObject(result[0], NvrPictureMqttReturnWrapper.class);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("getNvrPictures time:" + useTime);

        return response;
    }

    /**
     * Capture-photo request with the same 5-second wait and an unguarded fastjson parse into
     * NvrCapturePhotoReturnModel.
     */
    public NvrCapturePhotoReturnModel getNvrCapturePhotos(NvrCapturePhotoMqttWrapper getNvrCapturePhotosRequest) {

        HardwareLogUtils.i("HardwareNavigatorImp getNvrCapturePhotos");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createGetNvrCapturePhotos(getNvrCapturePhotosRequest), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp getNvrCapturePhotos：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }


        NvrCapturePhotoReturnModel response = JSON.parseObject(result[0], NvrCapturePhotoReturnModel.class);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("getNvrCapturePhotos time:" + useTime);

        return response;
    }

    /**
     * Returns an INSPECTING_PARAMS_ERROR response for a null request without sending anything.
     * Otherwise it waits up to NVR_TIMEOUT, 80 seconds, and parses the reply. A parse failure is
     * logged and null is returned, so callers must handle a null result as well as an error code.
     */
    public NvrInspectResponse inspectNvr(NvrInspectRequest nvrInspectRequest) {

        HardwareLogUtils.i("HardwareNavigatorImp inspectNvr");

        //如果是null，直接给错误返回给业务层
        if (nvrInspectRequest == null) {

            NvrInspectResponse response = new NvrInspectResponse();
            response.setErrorCode(NvrResponseError.INSPECTING_PARAMS_ERROR.getCode());
            response.setMessage(NvrResponseError.INSPECTING_PARAMS_ERROR.getMessage());

            return response;
        }

        // Timing starts only after the null check, so the early error return is not logged with a
        // duration.
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createInspectNvrCommand(nvrInspectRequest), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp inspectNvr：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(NVR_TIMEOUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }

        NvrInspectResponse response = null;

        // Guarded parse: any exception leaves response null.
        try {
            response = JSON.parseObject(result[0], NvrInspectResponse.class);
        } catch (Exception e) {
            HardwareLogUtils.e("parseObject:" + e.getMessage());
        }

        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("inspectNvr time:" + useTime);

        return response;

    }

    /**
     * Sends the whole group list in one command and waits 5 seconds. The reply, or null, is
     * wrapped in a plain Response.
     */
    public Response setBoxGroupInfo(List<BoxGroupInfoData> boxGroupInfoList) {
        HardwareLogUtils.i("HardwareNavigatorImp setBoxGroupInfo");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createSetBoxGroupInfo(boxGroupInfoList), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp setBoxGroupInfo：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }

        Response response = new Response(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("setBoxGroupInfo time:" + useTime);

        return response;

    }

    /**
     * Reads the group configuration back with the 5-second wait. The raw reply goes into a
     * BoxGroupInfoResponse.
     */
    public BoxGroupInfoResponse getBoxGroupInfo() {

        HardwareLogUtils.i("HardwareNavigatorImp getBoxGroupInfo");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createGetBoxGroupInfo(), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp getBoxGroupInfo：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }


        BoxGroupInfoResponse response = new BoxGroupInfoResponse(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("getBoxGroupInfo time:" + useTime);

        return response;
    }

    /**
     * Blocking read of the serial code for the board numbered boardNo. The reply, or null, goes
     * into a ControlBoardSNResponse.
     */
    public ControlBoardSNResponse getControlBoardSNCode(String boardNo) {


        HardwareLogUtils.i("HardwareNavigatorImp getControlBoardSNCode");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createGetControlBoardSNCode(boardNo), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp getControlBoardSNCode：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }

        ControlBoardSNResponse response = new ControlBoardSNResponse(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("getControlBoardSNCode time:" + useTime);

        return response;

    }

    /**
     * Writes snCode to the board numbered boardNo and waits 5 seconds. The reply, or null, is
     * wrapped in a plain Response.
     */
    public Response setControlBoardSNCode(String boardNo, String snCode) {


        HardwareLogUtils.i("HardwareNavigatorImp setControlBoardSNCode");
        long beginTime = Calendar.getInstance().getTimeInMillis();

        //发送请求数据到库里用。
        int actionCode = getActionCode();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];

        callSyncBasicCallBack(actionCode, CommandUtil.createSetControlBoardSNCode(boardNo, snCode), new CommandCallback<String>() {
            @Override
            public void onComplete(String commandResult) {
                HardwareLogUtils.i("HardwareNavigatorImp setControlBoardSNCode：" + commandResult);
                result[0] = commandResult;
                countDownLatch.countDown();
            }
        });


        try {
            countDownLatch.await(TIMEOUT_WAIT, TimeUnit.SECONDS);
        } catch (Exception e) {
            HardwareLogUtils.e("countDownLatch.await():" + e.getMessage());
        }

        Response response = new Response(result[0]);
        long useTime = Calendar.getInstance().getTimeInMillis() - beginTime;
        HardwareLogUtils.i("setControlBoardSNCode time:" + useTime);

        return response;

    }

    /**
     * The action code doubles as the key in callbackMap, so it must differ among commands
     * still awaiting a reply.
     */
    public int getActionCode() {
        // Each command method calls this once per command. The same code tags the outgoing
        // ReportEvent and later finds the reply's callback in callbackMap.
        return CommandIdGenerator.getInstance().getId();
    }

    /**
     * Builds a Response that holds only the error code and message of the given ResponseError.
     * callSyncBasicCallBack serializes it as the reply when sending fails. It is static, so it
     * needs no instance.
     */
    public static Response createReponse(ResponseError error) {

        Response response = new Response();

        response.getResponseResult().setErrorCode(error.getCode());
        response.getResponseResult().setErrorMessage(error.getMessage());
        return response;

    }

}
