/*
 * Bridges actions sent from a mini program's H5 container to native features: keyed storage,
 * tokens, error-code lookup, SIM and Wi-Fi state, the clipboard, permissions, printing and proxied
 * HTTP. onPrepare registers the name field of every KeyConstant.TinyPluginEnum constant as a
 * filter action, so the container routes those actions to handleEvent. handleEvent maps the action
 * string back to its enum constant and answers most cases with a JSONObject through
 * H5BridgeContext.sendBridgeResult, usually carrying a "success" flag plus data or a message. Some
 * cases reply later from a worker thread, some reply through TinyManager.sendMsgToTiny, and some
 * send nothing. The TINY_SET_INTERCEPT action sets the shared MyApplication.isInterceptEvent flag,
 * which interceptEvent then reads to consume the physical back event.
 */
package com.aliyun.damo.adlab.nasa.b.tiny;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import anetwork.channel.Response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.aliyun.damo.adlab.nasa.account.proxy.AccountProxy;
import com.aliyun.damo.adlab.nasa.account.result.AccessTokenResult;
import com.aliyun.damo.adlab.nasa.b.PrintHelper;
import com.aliyun.damo.adlab.nasa.b.activity.HomeActivity;
import com.aliyun.damo.adlab.nasa.b.acu.ACUManager;
import com.aliyun.damo.adlab.nasa.b.bean.WidgeAppDataListBean;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.constant.KeyConstant;
import com.aliyun.damo.adlab.nasa.base.database.databean.HardCode;
import com.aliyun.damo.adlab.nasa.base.network.AliNetUtil;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.aliyun.damo.adlab.nasa.base.util.SystemServiceUtil;
import com.aliyun.damo.adlab.nasa.base.util.WifiUtils;
import com.aliyun.damo.adlab.nasa.base.util.thread.ThreadUtil;
import com.aliyun.damo.adlab.nasa.common.database.HardCodeRepository;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.ta.utdid2.device.UTUtdid;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TinyCommonPlugin extends H5SimplePlugin {
    /**
     * Log tag shared by this plugin's log lines.
     */
    private String TAG = "TinyCommonPlugin";

    public TinyCommonPlugin() {

    }

    /**
     * Runs before any event is dispatched; only actions added to the filter here can later reach
     * handleEvent.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        // The log line prints the constant's Java name via name(), while the filter receives the
        // constant's name field; handleEvent matches on that same field, so the two strings may
        // differ in the log.
        for (KeyConstant.TinyPluginEnum type : KeyConstant.TinyPluginEnum.values()) {
            LogUtil.logD(TAG, "添加 filter =" + type.name());
            filter.addAction(type.name);
        }
    }


    /**
     * Dispatches one bridge call; the reply, if any, goes through the bridge context rather than
     * the return value.
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        // Logs the raw parameters at error level whenever they are present, before any dispatch.
        if (event.getParam() != null)
            Log.e(TAG, "handleEvent: " + event.getParam().toString());


        // Final copies let the anonymous Runnables and callbacks below capture the event, context
        // and reply object; result is filled on whichever thread finally sends it.
        final H5Event mEvent = event;
        final H5BridgeContext mContext = context;
        final JSONObject result = new JSONObject();
        KeyConstant.TinyPluginEnum type = null;
        // Linear search comparing the action with each constant's name field; the first match
        // wins, and with no match type stays null, so nothing is sent and true is returned.
        for (KeyConstant.TinyPluginEnum t : KeyConstant.TinyPluginEnum.values()) {
            if (t.name.equals(event.getAction())) {
                type = t;
                break;
            }
        }
        if (type != null) {
            try {
                switch (type) {
                    // Writes the pair to both the encrypted store and TinyManager, because
                    // TINY_GET_ACTION reads TinyManager first and falls back to the encrypted
                    // store.
                    case TINY_SAVE_ACTION:
                        if (event.getParam() != null) {
                            JSONObject param = event.getParam();
                            StorageUtil.encryptPut(param.getString("key"), param.getString("value"));//本地保存
                            TinyManager.getInstance().saveTInyInfo(param.getString("key"), param.getString("value"));
                            result.put("success", true);
                            // The success message echoes the key and the hosting activity's
                            // package name.
                            result.put("message", "客户端接收到参数：" + param.get("key") + " 当前包名：" + mContext.getActivity().getPackageName());
                            mContext.sendBridgeResult(result);
                        } else {
                            // With no parameters at all nothing is stored and the caller gets
                            // success false.
                            result.put("success", false);
                            result.put("message", "客户端接收参数为空： 当前包名：" + mContext.getActivity().getPackageName());
                            mContext.sendBridgeResult(result);
                        }
                        break;
                        
                    // Same double write as TINY_SET_ACTION, in the opposite order; the reply is
                    // sent before the optional file share below, so the caller does not wait on
                    // it.
                    case TINY_SAVE_FILE:
                        if (event.getParam() != null) {
                            JSONObject param = event.getParam();
                            TinyManager.getInstance().saveTInyInfo(param.getString("key"), param.getString("value"));
                            StorageUtil.encryptPut(param.getString("key"), param.getString("value"));
                            result.put("success", true);
                            result.put("message", "客户端接收到参数：" + param.get("key") + " 当前包名：" + mContext.getActivity().getPackageName());
                            mContext.sendBridgeResult(result);
                            //橱柜设备
                            if (MyApplication.isCabient) {
                                // Only when MyApplication.isCabient is true; note that the value
                                // is passed first and the key second.
                                StorageUtil.shareFile(param.getString("value"), param.getString("key"));
                            }
                        } else {
                            result.put("success", false);
                            result.put("message", "客户端接收参数为空： 当前包名：" + mContext.getActivity().getPackageName());
                            mContext.sendBridgeResult(result);
                        }
                        break;
                    // Each source is tried only when the previous one gave an empty result, and
                    // TextUtils.isEmpty treats null and "" alike, so a stored "" falls through.
                    // Example: TinyManager returns "" and decryptGet returns "abc", so the reply
                    // is success true with data "abc" and the file is never read.
                    case TINY_GET_ACTION:
                        // 依次从内存、加密存储、文件中读取
                        if (event.getParam() != null) {
                            JSONObject param = event.getParam();
                            String value = TinyManager.getInstance().getTInyInfo(param.getString("key"));
                            if (TextUtils.isEmpty(value)) {
                                value = StorageUtil.decryptGet(param.getString("key"));
                                if (TextUtils.isEmpty(value)) {
                                    value = StorageUtil.readFile(param.getString("key"));
                                }
                            }

                            // When all three sources are empty the reply is success false with
                            // data "" rather than a message.
                            if (!TextUtils.isEmpty(value)) {
                                result.put("success", true);
                                result.put("data", value);
                            } else {
                                result.put("success", false);

                                result.put("data", "");
                            }
                            mContext.sendBridgeResult(result);
                        } else {
                            result.put("success", false);
                            result.put("message", "客户端接收参数为空： 当前包名：" + mContext.getActivity().getPackageName());
                            mContext.sendBridgeResult(result);
                        }
                        break;
                    // Both "uri" and "body" keys are required. Without a "cabinet" key the whole
                    // parameter object goes to TinyManager.tinySendMsgToAcu. With a "cabinet" key
                    // only the body object goes to ACUManager, and only when
                    // MyApplication.isCabient is true.
                    case TINY_ACU_ACTION:
                        if (event.getParam() != null) {
                            JSONObject param = event.getParam();
                            if (param != null && param.containsKey("uri") && param.containsKey("body")) {
                                if (!param.containsKey("cabinet")) {
                                    TinyManager.getInstance().tinySendMsgToAcu(param.getString("uri"), param);
                                } else {
                                    LogUtil.logD("电检记录", param.getString("uri"));
                                    //橱柜设备
                                    if (MyApplication.isCabient) {
                                        ACUManager.getInstance().tinyCheckCabinetHardware(param.getString("uri"), param.getJSONObject("body"));
                                    }
                                }
                                // Success here means the parameters passed the key checks; the
                                // reply is sent whether or not anything was forwarded.
                                result.put("success", true);
                                result.put("message", "客户端接收到参数：" + param.get("uri") + " " + param.get("body") + " 当前包名：" + mContext.getActivity().getPackageName());
                                mContext.sendBridgeResult(result);
                            } else {
                                result.put("success", false);
                                result.put("message", "客户端接收到参数不合法，请检查数据");
                                mContext.sendBridgeResult(result);
                            }
                        } else {
                            result.put("success", false);
                            result.put("message", "客户端接收参数为空： 当前包名：" + mContext.getActivity().getPackageName());
                            mContext.sendBridgeResult(result);
                        }

                        break;
                    // refresh() blocks this thread until the token call finishes; on any failure
                    // the reply still says success true with an empty token.
                    case TINY_GET_TOKEN:
                        result.put("success", true);
                        result.put("token", refresh());
                        LogUtil.logD("jsi测试", "返回token");
                        mContext.sendBridgeResult(result);
                        break;
                    // Uses its own reply object. The "key" parameter must be a JSON array string;
                    // for example "[\"E01\",\"E02\"]" becomes a two-element Object[] that is
                    // passed to HardCodeRepository.getHardCodesByCode.
                    case TINY_GET_CODE:
                        JSONObject errorCodeResult = new JSONObject();
                        if (event.getParam() != null) {
                            JSONObject param = event.getParam();
                            if (param != null && param.containsKey("key")) {
                                // Parse and lookup exceptions are caught here, so they lead to the
                                // failure reply below instead of reaching the outer catch.
                                try {
                                    Object errorKeys = param.getString("key");
                                    LogUtil.logE("errorCodelist", "errorkeylist = " + errorKeys);
                                    Object[] errorCodelist = JSONArray.parseArray(param.getString("key")).toArray();
                                    if (errorCodelist != null && errorCodelist.length > 0) {
                                        List<HardCode> hardCodeList = HardCodeRepository.getHardCodesByCode(errorCodelist);
                                        if (hardCodeList != null && hardCodeList.size() > 0) {
                                            // fastjson's toJSON turns the HardCode list into a
                                            // JSON array of objects for the "data" field.
                                            Object hardCodeJson = JSONObject.toJSON(hardCodeList);
                                            errorCodeResult.put("success", true);
                                            errorCodeResult.put("data", hardCodeJson);
                                            LogUtil.logE("errorCodelist", "errorCodeResult = " + errorCodeResult);
                                            LogUtil.logE("errorCodelist", "errorCodelist = " + hardCodeJson.toString());
                                        }
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Success is set only by the branch above, so this fallback covers
                                // a parse error, an empty array such as "[]", and a lookup with no
                                // rows; each yields success false, data null and a message.
                                if (!(errorCodeResult.containsKey("success") && errorCodeResult.getBoolean("success"))) {
                                    errorCodeResult.put("success", false);
                                    errorCodeResult.put("data", null);
                                    LogUtil.logE("errorCodelist", "errorCodelist = null");
                                    errorCodeResult.put("message", "客户端获取错误码异常");
                                }
                            } else {
                                errorCodeResult.put("success", false);
                                errorCodeResult.put("message", "客户端接收到参数不合法，请检查数据");
                            }
                            mContext.sendBridgeResult(errorCodeResult);
                        } else {
                            errorCodeResult.put("success", false);
                            errorCodeResult.put("message", "客户端接收参数为空： 当前包名：" + mContext.getActivity().getPackageName());
                            mContext.sendBridgeResult(errorCodeResult);
                        }

                        break;
                    // The SIM query runs on ThreadUtil.executeSerial and the reply is sent from
                    // that task. The request parameters go in as a JSON string, and the returned
                    // string is parsed into an object for "data".
                    case TINY_GET_SIM_INFO:
                        if (event.getParam() != null) {
                            ThreadUtil.executeSerial(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.logD("返回信号数据", "收到获取强度请求");
                                    result.put("success", true);
                                    result.put("data", JSONObject.parseObject(SystemServiceUtil.getInstance().getSimInfo(event.getParam().toJSONString())));
                                    LogUtil.logD("返回信号数据", "返回获取强度请求");
                                    mContext.sendBridgeResult(result);
                                }
                            });
                        } else {
                            result.put("success", false);
                            result.put("message", "客户端接收到参数不合法，请检查数据");
                            mContext.sendBridgeResult(result);
                        }
                        break;

                    case TINY_GET_SIM_INFO_INIT:


                        // The hosting activity must be a FragmentActivity, otherwise the cast
                        // throws ClassCastException, which the IllegalArgumentException catch
                        // below does not handle. The bridge context is handed to SystemServiceUtil
                        // along with the activity.
                        SystemServiceUtil.getInstance().initListener((FragmentActivity) mContext.getActivity(), mContext);
                        result.put("success", true);
                        break;
                    // The tag is prefixed before logging, and the reply is success true even when
                    // no parameters came.
                    case TINY_LOG:
                        JSONObject param = event.getParam();
                        if (param != null) {
                            String tag = "小程序数据 TAG:" + param.getString("tag");
                            String msg = param.getString("msg");
                            LogUtil.logD(tag, msg);
                        }
                        result.put("success", true);
                        mContext.sendBridgeResult(result);
                        break;
                    case TINY_GET_UTDID:
                        result.put("success", true);
                        result.put("data", UTUtdid.instance(mContext.getActivity()).getValue());
                        mContext.sendBridgeResult(result);
                        break;
                    // A missing or null "intercept" value counts as false. No reply is sent, and
                    // the parameter object must be present.
                    case TINY_SET_INTERCEPT:
                        Boolean isInterceptEvent = event.getParam().getBoolean("intercept");
                        MyApplication.isInterceptEvent = isInterceptEvent == null ? false : isInterceptEvent;
                        break;
                    // Requires a "permissionList" array. An empty list requests nothing and sends
                    // nothing. Otherwise the outcome is not sent as a bridge result: the callback
                    // pushes {"action":"permissionCheckResult","result":allGranted} through
                    // TinyManager.sendMsgToTiny.
                    case TINY_CHECK_PERMISSION:
                        JSONObject permissionParam = event.getParam();

                        JSONArray permissionList = permissionParam.getJSONArray("permissionList");
                        if (permissionList.size() != 0) {
                            // Re-serializing and parsing the array yields the List<String> that
                            // PermissionX expects; the activity must be a FragmentActivity.
                            PermissionX.init((FragmentActivity) mContext.getActivity()).permissions(JSONArray.parseArray(permissionList.toJSONString(), String.class)).request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    JSONObject permissionResult = new JSONObject();
                                    permissionResult.put("action", "permissionCheckResult");
                                    if (allGranted) {
                                        permissionResult.put("result", true);
                                    } else {
                                        permissionResult.put("result", false);
                                    }
                                    TinyManager.getInstance().sendMsgToTiny(permissionResult);

                                }
                            });

                        }
                        break;
                    // Scans HomeActivity.list for entries whose app code equals "appcode". A later
                    // match overwrites an earlier one, and with a null list or no match apptoken
                    // stays "". The app token is read from the entry's extData JSON field
                    // "acceptanceAppToken".
                    case TINY_GET_ALLTOKEN:
                        JSONObject tokenParam = event.getParam();

                        String appcode = tokenParam.getString("appcode");
                        String apptoken = "";
                        if (HomeActivity.list != null)
                            for (WidgeAppDataListBean appDataListBean : HomeActivity.list) {
                                if (appDataListBean.getAppCode().equals(appcode))
                                    apptoken = JSON.parseObject(appDataListBean.getExtData()).getString("acceptanceAppToken");
                            }

                        result.put("success", true);
                        JSONObject dataJson = new JSONObject();
                        dataJson.put("apptoken", apptoken);
                        // The access token is read from the encrypted store under "access_token";
                        // the whole data object is sent as a JSON string, not a nested object.
                        dataJson.put("accesstoken", StorageUtil.decryptGet("access_token"));
                        result.put("data", dataJson.toJSONString());
                        mContext.sendBridgeResult(result);

                        break;
                    // Both "startparam" and "configparam" objects must be present. Their entries
                    // are copied into String maps via getString, so nested values become their
                    // JSON text. No bridge reply is sent.
                    case TINY_START_TINY:
                        if (event.getParam() != null) {

                            JSONObject startparam = event.getParam();
                            String inputappcode = startparam.getString("appcode");
                            JSONObject startJson = startparam.getJSONObject("startparam");
                            JSONObject configJson = startparam.getJSONObject("configparam");
                            HashMap<String, String> startParams = new HashMap<>();
                            for (Map.Entry<String, Object> m : startJson.entrySet()) {
                                startParams.put(m.getKey(), startJson.getString(m.getKey()));

                            }
                            HashMap<String, String> configParams = new HashMap<>();
                            for (Map.Entry<String, Object> m : configJson.entrySet()) {
                                configParams.put(m.getKey(), configJson.getString(m.getKey()));

                            }
                            TinyManager.getInstance().startTinyAppWithConfig(inputappcode, startParams, configParams);

                        }
                        break;
                    // url, method and body must be non-empty, while headers may be empty or null.
                    // The request runs on ThreadUtil.executeParallel, and the reply carries the
                    // raw response bytes, status code and description, or success false when
                    // AliNetUtil returns null.
                    case TINY_PROXY_HTTP:
                        JSONObject requestparam = event.getParam();
                        String url = requestparam.getString("url");
                        String method = requestparam.getString("method");
                        String body = requestparam.getString("body");
                        String headers = requestparam.getString("headers");
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(method) && !TextUtils.isEmpty(body)) {
                            ThreadUtil.executeParallel(new Runnable() {
                                @Override
                                public void run() {
                                    Response responses = AliNetUtil.webRequset(url, method, body, headers);
                                    if (responses != null) {
                                        result.put("data", responses.getBytedata());
                                        result.put("code", responses.getStatusCode());
                                        result.put("desc", responses.getDesc());


                                        mContext.sendBridgeResult(result);
                                    } else {
                                        result.put("success", false);
                                        result.put("message", "请求失败");
                                        mContext.sendBridgeResult(result);
                                    }
                                }
                            });
                        } else {
                            result.put("success", false);
                            result.put("message", "客户端接收到参数不合法，请检查数据");
                            mContext.sendBridgeResult(result);
                        }

                        break;

                    case TINY_GET_AREAINFO:


                        // Area id and name come straight from the encrypted store.
                        result.put("areaid", StorageUtil.decryptGet("area_id"));
                        result.put("areaname", StorageUtil.decryptGet("area_name"));
                        // The "operation_area_id" entry holds a JSON object with businessId and
                        // businessName. When parsing yields null, both fields fall back to "".
                        // Each line parses the stored string twice.
                        result.put("businessid", JSON.parseObject(StorageUtil.decryptGet("operation_area_id")) == null ? "" : JSON.parseObject(StorageUtil.decryptGet("operation_area_id")).getString("businessId"));
                        result.put("businessname", JSON.parseObject(StorageUtil.decryptGet("operation_area_id")) == null ? "" : JSON.parseObject(StorageUtil.decryptGet("operation_area_id")).getString("businessName"));
                        mContext.sendBridgeResult(result);

                        break;
                    case TINY_GET_TINY_VERSION:
                        // Reports the version recorded in the hosting page's data, not the native
                        // app's version.
                        result.put("version", mEvent.getH5page().getPageData().getAppVersion());
                        mContext.sendBridgeResult(result);
                        break;
                    // When WifiUtils.openWifiSetting() returns false, the general settings screen
                    // opens; otherwise the Wi-Fi settings component opens. The start goes through
                    // MyApplication.mThis rather than the activity, hence FLAG_ACTIVITY_NEW_TASK.
                    // No reply is sent.
                    case TINY_CONNECT_WIFI:
                        Intent intent = new Intent();
                        if (!WifiUtils.getInstance().openWifiSetting()) {
                            LogUtil.logE(TAG, "自动打开Wi-Fi功能失败");
                            intent.setAction(Settings.ACTION_SETTINGS);
                        } else {
                            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings"));
                        }
                        MyApplication.mThis.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    // Turns Wi-Fi off and stops the ACU connection, in that order, with no reply.
                    case TINY_DISCONNECT_WIFI:
                        WifiUtils.getInstance().closeWifi();
                        ACUManager.getInstance().stopConnect();
                        break;
                    // Success needs three things at once: Wi-Fi connected, the current network
                    // name equal to "wifi_name", and an ACU connection. Otherwise wifi_status and
                    // acu_status report each part separately. Example: connected to "A" while "B"
                    // was expected gives wifi_status false and a message naming both.
                    case TINY_GET_WIFI_CONNECT_STATUS:
                        if (event.getParam() != null) {
                            JSONObject wifiPram = event.getParam();
                            String extectWifi = wifiPram.getString("wifi_name");
                            if (!TextUtils.isEmpty(extectWifi)) {
                                if (WifiUtils.getInstance().isWifiConnected() && TextUtils.equals(extectWifi, WifiUtils.getInstance().getWiFiName()) && ACUManager.getInstance().isACuConnect()) {
                                    result.put("success", true);
                                    result.put("message", "连接成功");
                                    mContext.sendBridgeResult(result);
                                } else {
                                    result.put("success", false);
                                    if (!WifiUtils.getInstance().isWifiConnected()) {
                                        result.put("wifi_msg", "Wi-Fi未连接");
                                        result.put("wifi_status", false);
                                    } else if (WifiUtils.getInstance().isWifiConnected() && TextUtils.equals(extectWifi, WifiUtils.getInstance().getWiFiName())) {
                                        result.put("wifi_status", true);
                                    } else {
                                        result.put("wifi_status", false);
                                        result.put("wifi_msg", "未连接" + extectWifi + "网络,当前连接" + WifiUtils.getInstance().getWiFiName());
                                    }
                                    // A missing ACU connection is reported and then
                                    // ACUManager.init() is called again, so a later status query
                                    // can succeed.
                                    result.put("acu_status", ACUManager.getInstance().isACuConnect());
                                    if (!ACUManager.getInstance().isACuConnect()) {
                                        result.put("acu_msg", "失败原因：建立心跳失败");
                                        ACUManager.getInstance().init();
                                    }

                                }
                            } else {
                                result.put("success", false);
                                result.put("message", "wifi名称不确定");
                            }
                            // A single send covers the success, failure and blank-name branches
                            // above.
                            mContext.sendBridgeResult(result);

                        } else {
                            result.put("success", false);
                            result.put("message", "客户端接收参数为空： 当前包名：" + mContext.getActivity().getPackageName());
                            mContext.sendBridgeResult(result);
                        }
                        break;
                    case TINY_CONNECT_ACU:
                        // Calls init first and then clears the stop flag via setStopFlag(false);
                        // no reply is sent.
                        ACUManager.getInstance().init();
                        ACUManager.getInstance().setStopFlag(false);
                        break;
                    // Puts "copy_data" on the system clipboard as plain text and reports success
                    // according to hasPrimaryClip() right after setting it.
                    case TINY_COPY_DATA:
                        if (event.getParam() != null) {
                            JSONObject copyParam = event.getParam();
                            String copyData = copyParam.getString("copy_data");

                            if (!TextUtils.isEmpty(copyData)) {
                                ClipboardManager clipboardManager = (ClipboardManager) MyApplication.mThis.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText("label", copyData);
                                clipboardManager.setPrimaryClip(clipData);
                                if (clipboardManager.hasPrimaryClip()) {
                                    result.put("success", true);
                                } else {
                                    result.put("success", false);
                                    result.put("message", "复制失败");
                                }
                            } else {
                                result.put("success", false);
                                result.put("message", "剪切内容为空");
                            }
                            mContext.sendBridgeResult(result);

                        } else {
                            result.put("success", false);
                            result.put("message", "客户端接收参数为空： 当前包名：" + mContext.getActivity().getPackageName());
                            mContext.sendBridgeResult(result);
                        }
                        break;
                    // Exposes the MyApplication.isCabient flag as "data".
                    case TINY_DEVICE_IS_CABINET:
                        result.put("success", true);
                        result.put("data", MyApplication.isCabient);
                        LogUtil.logE(TAG, "当前设备isCabinet = " + MyApplication.isCabient);
                        mContext.sendBridgeResult(result);
                        break;
                    // "printId" must be present, since getInteger is unboxed into an int. The
                    // reply carries the print helper's started flag under "result" and has no
                    // "success" key.
                    case TINY_PRINT:
                        JSONObject printParam = event.getParam();
                        int printId = printParam.getInteger("printId");
                        String barcode = printParam.getString("barcode");
                        String text = printParam.getString("text");
                        boolean printStarted = PrintHelper.getInstance().print(mContext.getActivity(), printId, barcode, text);
                        result.put("result", printStarted);
                        mContext.sendBridgeResult(result);
                        break;
                    default:
                        // Returns the parent plugin's answer directly and skips the final return
                        // true.
                        return super.handleEvent(event, context);

                }
            } catch (IllegalArgumentException e) {
                // Only IllegalArgumentException is caught; other runtime exceptions leave
                // handleEvent, and a caught one sends no reply.
                e.printStackTrace();
            }
        }
        // True for every matched action except the default case, and also for actions that matched
        // no constant.
        return true;
    }


    /**
     * Returns true, consuming the event, only when MyApplication.isInterceptEvent is set and the
     * action is "h5PagePhysicalBack". Every other combination defers to the parent plugin.
     */
    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        if (!MyApplication.isInterceptEvent) {
            return super.interceptEvent(event, context);
        } else {
            if (event.getAction().equals("h5PagePhysicalBack")) {
                return true;
            }
        }
        return super.interceptEvent(event, context);
    }

    /**
     * 同步刷新token
     */
    private String refresh() {
        // Subscribes and observes on new threads, but blockingSingle still holds the calling
        // thread until the first emission; the null argument is passed through to refreshToken
        // unchanged.
        try {
            LogUtil.logD("jsi测试", "开始获取token");
            AccessTokenResult respResult = AccountProxy.getInstance().refreshToken(null)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .blockingSingle();
            // Returns the access token taken from that first emitted result.
            return respResult.getAccess_token();
        } catch (Exception e) {
            LogUtil.logD("jsi测试", e.getMessage());
            e.printStackTrace();
        }
        // Reached after any exception, including an empty stream, so callers get "" rather than
        // null.
        return "";
    }



}
