/*
 * Keeps one shared link to the ACU over a SocketClient: Tiny requests are wrapped as proxy
 * messages and sent, and replies are parsed and routed back to Tiny. A fixed-rate heartbeat sends
 * pings and restarts the socket when nothing valid has arrived for over 8 seconds. Replies fill
 * realVehicleId, realVin and realId2. checkVehicleInfo and isCarRegistered compare these with
 * localVinCode, localVehicleId and localId2, which getGridCounts reads from stored vehicleInfo.
 * init must run before tinySendData can reach the socket, and initHardware must run before the
 * cabinet checker is used. Cabinet hardware results reach Tiny through hardwareListener.
 */
package com.aliyun.damo.adlab.nasa.b.acu;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.damo.adlab.nasa.b.acu.ProxyMessageInfo.Attribute;
import com.aliyun.damo.adlab.nasa.b.acu.ProxyMessageInfo.ProxyMessage;
import com.aliyun.damo.adlab.nasa.b.tiny.TinyManager;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.hardware.CabinetCheckerListener;
import com.aliyun.damo.adlab.nasa.base.hardware.HardwareChecker;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.aliyun.damo.adlab.nasa.base.util.WifiUtils;
import com.milavan.hardwarenavigation.Hardware;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ACUManager {
    private final static String TAG = "ACUManager";
    /**
     * Eagerly built single instance; getInstance always returns this object, so all state below is
     * shared process-wide.
     */
    private static ACUManager acuManager = new ACUManager();
    private SocketClient mSocketClient;
    /**
     * Single-threaded scheduler; each startHeartbeatTimer call adds another periodic task to it.
     */
    private ScheduledExecutorService heartbeatService = new ScheduledThreadPoolExecutor(1);
    private ScheduledExecutorService hardwareInitService = new ScheduledThreadPoolExecutor(1);
    /**
     * Incremented before each activation trigger request, so the first request carries 2; it
     * becomes part of currentRid.
     */
    private int mid = 1;
    /**
     * Period in seconds, read only when startHeartbeatTimer schedules, so changing it later does
     * not alter a task already scheduled.
     */
    public long HEARTBEAT_MESSAGE_DURATION = 3;
    private String realVehicleId = "";
    /**
     * Time in milliseconds of the last accepted message or reset; the heartbeat restarts the
     * socket when the gap exceeds 8000.
     */
    private long lastReceiveTime;
    /**
     * rid of the pending activation trigger request; sendVehecleData matches trigger acks against
     * it.
     */
    private String currentRid;
    private String realId2;
    private String realVin;
    private HardwareChecker cabinetChecker;

    /**
     * While true, heartbeat runs return at once without pinging or reconnecting; init resets it to
     * false.
     */
    private boolean stopConnect = false;
    private boolean isInited = false;
    public static ACUManager getInstance() {
        return acuManager;
    }
    private String localVinCode;
    private String localVehicleId;
    private String localId2;
    /**
     * Defaults to true and only gates the Wi-Fi name match in isCarRegistered.
     */
    private boolean isCarNasaRegisted = true;
    /**
     * Set by the first heartbeat run and never cleared here, so init and reFreshHardwareInfo start
     * a timer only while no run has happened yet.
     */
    private boolean isheartBeatRunning = false;
    private ReceiveMsgListener listener = new ReceiveMsgListener() {
        @Override
        public void receiveMsg(byte[] data) {
            try {
                ProxyMessage responseInfo = ProxyMessage.parseFrom(data);
                // Messages with a command number of zero or less are dropped before
                // lastReceiveTime is touched, so they do not count as link activity.
                if (responseInfo == null || responseInfo.getCmd().getNumber() <= 0) {
                    LogUtil.logE(TAG, "receiveMsg: responseInfo error = " + responseInfo);
                    return;
                }
                // Any accepted message, an ACK included, resets the heartbeat timeout.
                lastReceiveTime = System.currentTimeMillis();
                LogUtil.logE(TAG, "receiveMsg: " + responseInfo.toString());
                switch (responseInfo.getCmd().getNumber()) {
                    case SocketCmdUtil.CMD_ACK:
                        LogUtil.logI(TAG, "receiveMsg: adlab收到数据包 mid = " + responseInfo.getMid());
                        break;
                    case SocketCmdUtil.CMD_PONG:
                        // A PONG carries the vehicle id in its source and may carry the vin as its
                        // first attribute; only attribute 0 is examined.
                        realVehicleId = responseInfo.getSource();
                        if (responseInfo.getAttrCount() > 0) {
                            Attribute attribute = responseInfo.getAttr(0);
                            getRealVehicleInfo(attribute);
                        } else {
                            realVin = "";
                        }
                        break;
                    case SocketCmdUtil.CMD_DATA:
                        LogUtil.logI(TAG, "receiveMsg: 自测链路 原数据返回");
                        try {
                            // analyzeProxy turns the proxy into Tiny-shaped JSON; vehicleUDID is
                            // added so Tiny sees which vehicle replied.
                            JSONObject tinyData = ProtoUtil.getInstance().analyzeProxy(responseInfo);
                            realVehicleId = responseInfo.getSource();
                            if (responseInfo.getAttrCount() > 0) {
                                Attribute attribute = responseInfo.getAttr(0);
                                getRealVehicleInfo(attribute);
                            } else {
                                realVin = "";
                            }
                            tinyData.put("vehicleUDID", realVehicleId);
                            LogUtil.logE(TAG, "receiveMsg: response tinyData = " + tinyData.get("data"));
                            sendVehecleData(tinyData);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
            } catch (Exception e) {
                LogUtil.logE(TAG, e.getMessage());
            }

        }

        @Override
        public void connectSuccess() {
            // Runs on each successful connect, asking the ACU for id2 and vin unless they already
            // match the stored values.
            getVehicleId2();
        }
    };

    private void getRealVehicleInfo(Attribute attribute) {
        // Only an attribute keyed "vin" sets realVin; a null attribute or any other key clears it.
        if (attribute != null && TextUtils.equals("vin", attribute.getKey())) {
            realVin = attribute.getValue();
            LogUtil.logE(TAG, "realVin = " + realVin + " realVehicleId = " + realVehicleId);
        } else {
            realVin = "";
        }
    }

    /**
     * Wraps a cabinet check result for Tiny: the uri becomes the action and the result is
     * serialized into data; a null result becomes a failure reply with data "{}".
     */
    private CabinetCheckerListener hardwareListener = new CabinetCheckerListener() {

        @Override
        public void checkResult(JSONObject data) {
            LogUtil.logE(TAG, String.valueOf(data));
            JSONObject responseData = new JSONObject();
            LogUtil.logI("ACUManager", "analyzeProxy: data = " + data);
            if (data == null) {
                responseData.put("data", "{}");
                responseData.put("success", false);
                responseData.put("message", "获取结果转换错误");
            } else {
                responseData.put("action", data.get("uri"));
                responseData.put("data", data.toJSONString());
                responseData.put("success", true);
                responseData.put("message", data.toJSONString());
            }
            TinyManager.getInstance().sendMsgToTiny(responseData);
        }
    };

    /**
     * Only a successful trigger ack whose rid equals currentRid is consumed here and not
     * forwarded. Any other response goes on to Tiny; a successful trigger ack with another rid
     * also clears currentRid.
     */
    private void sendVehecleData(JSONObject responseData) {
        if (responseData.getBoolean("success") && TextUtils.equals("/automan/activation/trigger/ack", responseData.getString("action")) ) {
            try {
                JSONObject data = JSONObject.parseObject(responseData.getString("data"));
                if (data != null && data.containsKey("rid")) {
                    if (TextUtils.equals(currentRid, data.getString("rid"))) {
                        realId2 = data.getString("id2_id");
                        realVin = data.getString("vinCode");
                        LogUtil.logE(TAG, "车辆ID2，vin获取成功");
                        return;
                    }
                }
            } catch (Exception e) {
                // A parse failure clears both ids, then falls through to clearing currentRid and
                // forwarding the response to Tiny.
                realId2 = "";
                realVin = "";
                LogUtil.logE(TAG, "车辆信息解析失败");
            }
            currentRid = "";
        }
        TinyManager.getInstance().sendMsgToTiny(responseData);
    }

    /**
     * The request is skipped only when realVin and realId2 are both non-empty and equal
     * localVinCode and localId2. Otherwise a trigger request with a fresh rid is sent; if the
     * socket is down, tinySendData clears the ACU ids and reports the error to Tiny.
     */
    private void getVehicleId2() {
        if (!TextUtils.isEmpty(realVin) && TextUtils.equals(realVin, localVinCode)
            && !TextUtils.isEmpty(realId2) && TextUtils.equals(realId2, localId2)
        ) {
            LogUtil.logE(TAG, "数据一致，无需重新获取");
            return;
        }
        mid++;
        JSONObject data = new JSONObject();
        data.put("uri", "/automan/activation/trigger/req");
        JSONObject body = new JSONObject();
        // Built from current milliseconds and mid, e.g. time 1000 with mid 2 gives "/1000/2", so
        // each request gets a distinct rid.
        currentRid = "/" + System.currentTimeMillis() + "/" + mid;
        body.put("rid", currentRid);
        body.put("udid", "");
        data.put("body", body.toJSONString());
        tinySendData(data);
    }
    /**
     * The first call starts the heartbeat, creates the client with its listener and connects.
     * Later calls only restart the heartbeat when no heartbeat run has happened yet.
     */
    public void init() {
        stopConnect = false;
        if (isInited) {
            LogUtil.logI(TAG, "通讯已经执行过初始化，无需重复init,心跳检测启动status = " + isheartBeatRunning);
            if (!isheartBeatRunning) {
                LogUtil.logI(TAG, "通讯已经执行过初始化，无需重复init");
                // lastReceiveTime is reset before the timer starts, so the first run does not see
                // a stale gap and restart the socket at once.
                lastReceiveTime = System.currentTimeMillis();
                startHeartbeatTimer();
            }
            return;
        }
        lastReceiveTime = System.currentTimeMillis();
        startHeartbeatTimer();
        mSocketClient = new SocketClient();
        mSocketClient.setListener(listener);
        startConnect();
        isInited = true;
    }

    public void initHardware(Context context) {
        // Hardware.init runs on its own thread with zero delay, so the caller is not blocked and
        // the checker setup below proceeds without waiting for it.
        hardwareInitService.schedule(new Runnable() {
            @Override
            public void run() {
                Hardware.init(context);
            }

        }, 0, TimeUnit.MILLISECONDS);

        cabinetChecker = new HardwareChecker();
        cabinetChecker.setListener(hardwareListener);
        // getGridCounts also reloads localVinCode, localVehicleId and localId2 as a side effect.
        cabinetChecker.initGridInfo(getGridCounts());
    }

    public void reFreshHardwareInfo() {
        if (!isheartBeatRunning) {
            startHeartbeatTimer();
        }
        // Acts only in cabinet mode and after initHardware has created the checker; it re-reads
        // the grid count and local identity, then compares them with the ACU values.
        if (cabinetChecker != null && MyApplication.isCabient) {
            cabinetChecker.refreshInfo();
            cabinetChecker.initGridInfo(getGridCounts());
            checkVehicleInfo();
        }
    }

    /**
     * Removes the stored vehicleInfo when realVin differs from localVinCode. The file is also
     * removed when realVin is empty or equal but realVehicleId does not contain localVehicleId. It
     * does nothing when localVinCode is empty or realVehicleId is empty. Example: local "V1", real
     * "V2" removes the file.
     */
    public void checkVehicleInfo() {
        if (TextUtils.isEmpty(localVinCode)) {
            LogUtil.logE(TAG, "本地vin码为空，不校验 localVinCode = " + localVinCode);
            return;
        }
        if (TextUtils.isEmpty(realVin)) {
            LogUtil.logE(TAG, "当前本地vin码和实际vin码不一致 realVin = " + realVin);
            // With no vin from the ACU the vehicle id decides, by containment: a real id "X-12"
            // matches a local "12"; an empty local id counts as a mismatch.
            if (TextUtils.isEmpty(realVehicleId) || TextUtils.isEmpty(localVehicleId)
                || !realVehicleId.contains(localVehicleId)) {
                if (TextUtils.isEmpty(realVehicleId)) {
                    LogUtil.logE(TAG, "当前实际通讯车辆编号获取失败 vihecleId = " + realVehicleId);
                    return;
                }
                TinyManager.getInstance().removeFile("vehicleInfo");
                LogUtil.logE(TAG, "当前车辆编号和本地文件中车辆编号不一致 localVehicleId = " + localVehicleId + " ,realVehicleId = " + realVehicleId);
                return;
            }
            LogUtil.logE(TAG, "当前本地车辆编号和实际通讯车辆编号一致 vihecleId = " + realVehicleId);
            return;
        }
        if (TextUtils.equals(localVinCode, realVin)) {
            LogUtil.logE(TAG, "当前本地vin码和实际vin码一致 realVin = " + realVin);
            // Same vehicle-id rule as above, applied when both vins agree.
            if (TextUtils.isEmpty(realVehicleId) || TextUtils.isEmpty(localVehicleId)
                || !realVehicleId.contains(localVehicleId)) {
                if (TextUtils.isEmpty(realVehicleId)) {
                    LogUtil.logE(TAG, "当前实际通讯车辆编号获取失败 vihecleId = " + realVehicleId);
                    return;
                }
                TinyManager.getInstance().removeFile("vehicleInfo");
                LogUtil.logE(TAG, "当前车辆编号和本地文件中车辆编号不一致 localVehicleId = " + localVehicleId + " ,realVehicleId = " + realVehicleId);
                return;
            }
            LogUtil.logE(TAG, "当前本地车辆编号和实际通讯车辆编号一致 vihecleId = " + realVehicleId);
            return;
        }
        // Reached only when both vins are non-empty and differ.
        TinyManager.getInstance().removeFile("vehicleInfo");
        LogUtil.logE(TAG, "当前本地vin码和实际vin码不一致 realVin = " + realVin);
    }

    /**
     * Sources are tried in order: Tiny, plain file, decrypted store, and the first non-empty one
     * wins. localVinCode and localVehicleId are cleared first but localId2 is not, so an earlier
     * id2 survives when the new info lacks one.
     */
    private int getGridCounts() {
        int gridCounts = 8;
        String modelName = "";
        localVinCode = "";
        localVehicleId = "";
        String vehicleInfo = TinyManager.getInstance().getTInyInfo("vehicleInfo");
        if (TextUtils.isEmpty(vehicleInfo)) {
            vehicleInfo = StorageUtil.readFile("vehicleInfo");
        }
        if (TextUtils.isEmpty(vehicleInfo)) {
            vehicleInfo = StorageUtil.decryptGet("vehicleInfo");
        }
        if (!TextUtils.isEmpty(vehicleInfo)) {
            try {
                JSONObject data = JSONObject.parseObject(vehicleInfo);
                if (data != null && data.containsKey("cabinetModelName")) {
                    String cabinetModelName = data.getString("cabinetModelName");
                    if (!TextUtils.isEmpty(cabinetModelName) && cabinetModelName.contains("-")) {
                        // With a dash, the characters from index 2 up to the first dash are taken,
                        // e.g. "AB12-X" gives "12". Without a dash and longer than 2 characters,
                        // the last two are taken, e.g. "C08" gives "08", which parses to 8. A dash
                        // before index 2 makes substring throw; the catch logs it, and fields not
                        // yet read stay empty.
                        modelName = cabinetModelName.substring(2, cabinetModelName.indexOf("-"));
                    } else if (!TextUtils.isEmpty(cabinetModelName) && cabinetModelName.length() > 2) {
                        modelName = cabinetModelName.substring(cabinetModelName.length() - 2);
                    }
                    if (!TextUtils.isEmpty(modelName) && isNumeric(modelName)) {
                        gridCounts = Integer.parseInt(modelName);
                        LogUtil.logE(TAG, "获取动态格口数量成功 gridCounts = " + gridCounts);
                    }
                }
                if (data != null && data.containsKey("vin")) {
                    localVinCode = data.getString("vin");
                    LogUtil.logE(TAG, "本地vin码读取成功 localVinCode = " + localVinCode);
                }
                if (data != null && data.containsKey("vehicleUDID")) {
                    localVehicleId = data.getString("vehicleUDID");
                    LogUtil.logE(TAG, "本地vin码读取成功 localvehicleId = " + localVehicleId);
                }
                if (data != null && data.containsKey("id2")) {
                    localId2 = data.getString("id2");
                    LogUtil.logE(TAG, "本地vin码读取成功 localId2 = " + localId2);
                }
            }catch (Exception e) {
                LogUtil.logE(TAG, e.getMessage());
            }
        } else {
            // With no stored info at all, a realVehicleId starting with "GT" gives 4 grids;
            // otherwise the default 8 stands.
            if (!TextUtils.isEmpty(realVehicleId) && realVehicleId.startsWith("GT")) {
                gridCounts = 4;
            }
        }
        LogUtil.logE(TAG, "获取动态格口数量 gridCounts = " + gridCounts);
        return gridCounts;
    }

    /**
     * Matches the whole string against an optional minus, digits, an optional dot and more digits:
     * "12" and "-3" match, "1a" and "" do not.
     */
    public static boolean isNumeric(String str) {
        Pattern   pattern = Pattern.compile("-?[0-9]+\\.?[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    public void stop() {

    }

    public void stopConnect() {
        // The flag is set before stopping so the heartbeat does not reconnect the socket being
        // shut down.
        setStopFlag(true);
        if (mSocketClient != null) {
            mSocketClient.stopSocket();
        }
    }

    public void setStopFlag(boolean stopConnect) {
        this.stopConnect = stopConnect;
        LogUtil.logI(TAG, "更新车机通讯标记字段 stopConnect = " + this.stopConnect);
    }

    /**
     * Resets the timeout first. A client that exists but is not connected just calls connect. With
     * no client, or one already connected, a client is created if needed, stopped and connected
     * again.
     */
    public void startConnect() {
        lastReceiveTime = System.currentTimeMillis();
        if (mSocketClient != null && !mSocketClient.isConnected()) {
            mSocketClient.connect();
        } else {
            if (mSocketClient == null) {
                mSocketClient = new SocketClient();
            }
            mSocketClient.stopSocket();
            mSocketClient.connect();
            LogUtil.logE(TAG, "startConnect: mClient = " + mSocketClient + " isConnect = " + mSocketClient.isConnected());
        }
    }

    /**
     * Wraps the data as CMD_DATA and sends it. Null input, conversion failure and a closed socket
     * are reported back to Tiny through acuConnectError; exceptions are caught and logged, never
     * thrown.
     */
    public void tinySendData(JSONObject data) {
        try {
            if (data == null) {
                acuConnectError(data, "小程序数据异常");
                LogUtil.logE(TAG, "sendData: 发送数据是空的");
                return;
            }
            LogUtil.logE(TAG, "sendData: tinyData = " + data.toString());
            if (mSocketClient != null && mSocketClient.isConnected()) {
                ProxyMessage proxy = ProtoUtil.getInstance().createProxy(data, SocketCmdUtil.CMD_DATA);
                if (proxy != null) {
                    LogUtil.logE(TAG, "tinySendData: proxy " + proxy);
                    mSocketClient.send(proxy.toByteArray());
                } else {
                    acuConnectError(data, "小程序数据格式转换错误");
                    LogUtil.logE(TAG, "tinySendData: proxy 转换错误" + proxy);
                }
            } else {
                // A closed socket clears the ACU-reported identity, so the getters return empty
                // until the next PONG, DATA or trigger ack.
                realVehicleId = "";
                realVin = "";
                realId2 = "";
                LogUtil.logE(TAG, "socket链接断开，无法通讯");
                acuConnectError(data, "无法建立与ACU的连接");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logE(TAG, "小程序发送数据异常 error = " + e.getMessage());
        }
    }

    private void startHeartbeatTimer() {
        LogUtil.logI("ACUManager", "开启心跳检测");
        // The first run comes 3 seconds after scheduling, then every HEARTBEAT_MESSAGE_DURATION
        // seconds. Each run does one of three things: restarts a silent socket, pings a connected
        // one, or reconnects a closed one.
        heartbeatService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                isheartBeatRunning = true;
                LogUtil.logE("ACUManager", " 心跳检测启动成功,是否停止连接 = " + stopConnect);
                if (stopConnect) {
                    LogUtil.logI("ACUManager", "强制停止连接 " + stopConnect);
                    return;
                }
                long interval = System.currentTimeMillis() - lastReceiveTime;
                LogUtil.logE(TAG, "run: 时间间隔 interval = " + interval);
                LogUtil.logE(TAG, "heartbeat isConnectiong = " + mSocketClient.isConnecting() + " connectState = " + mSocketClient.isConnected());
                try {
                    // Example: lastReceiveTime 1000 and now 9500 give 8500 > 8000, so the socket
                    // restarts. The timestamp is reset only when no connect is in progress, so a
                    // pending connect keeps the old time and the next run restarts again.
                    if (lastReceiveTime != 0 && interval > 8000) {
                        if (!mSocketClient.isConnecting()) {
                            lastReceiveTime = System.currentTimeMillis();
                            LogUtil.logE(TAG, "run: 超过5秒ping无回复 socket断开重连");
                        }
                        mSocketClient.stopSocket();
                        mSocketClient.connect();
                    } else if (mSocketClient != null && mSocketClient.isConnected()) {
                        // PING has no payload; the PONG reply updates lastReceiveTime in the
                        // listener.
                        ProxyMessage proxy = ProtoUtil.getInstance().createProxy(null, SocketCmdUtil.CMD_PING);
                        if (proxy != null) {
                            LogUtil.logE(TAG, "heartbeatService: proxy " + proxy);
                            mSocketClient.send(proxy.toByteArray());
                        } else {
                            LogUtil.logE(TAG, "heartbeatService: proxy 转换错误" + proxy);
                        }
                    } else {
                        mSocketClient.stopSocket();
                        startConnect();
                    }
                } catch (Exception e) {
                    LogUtil.logE(TAG, "心跳检测异常 error = " + e.getMessage());
                }

            }
        }, 3, HEARTBEAT_MESSAGE_DURATION, TimeUnit.SECONDS);
    }

    public void tinyCheckCabinetHardware(String mid, JSONObject data) {
        // cabinetChecker is created only by initHardware, which must have run first.
        cabinetChecker.initData(mid, data);
    }

    /**
     * Builds a failure reply for Tiny: the action is copied from uri when present, and data holds
     * the original request, or null for null input.
     */
    private void acuConnectError(JSONObject data, String msg) {
        JSONObject tinyData = new JSONObject();
        if (data != null && data.containsKey("uri")) {
            tinyData.put("action", data.getString("uri"));
        }
        tinyData.put("data", data);
        tinyData.put("success", false);
        tinyData.put("message", msg);
        LogUtil.logE("ACUManager", "receiveMsg: response tinyData = " + tinyData);
        TinyManager.getInstance().sendMsgToTiny(tinyData);
    }


    public boolean isACuConnect() {
        if (mSocketClient != null && mSocketClient.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * In cabinet mode the result is true exactly when localVehicleId is non-empty. Otherwise
     * realVehicleId is needed, with everything up to its first dash stripped, e.g. "PAR-GX01"
     * gives "GX01". It is true when that equals localVehicleId, or when the flag is set, it equals
     * the Wi-Fi name and it starts with GX or GT.
     */
    public boolean isCarRegistered() {

        if (MyApplication.isCabient) {
            if (!TextUtils.isEmpty(localVehicleId)) {
                return true;
            } else {
                return false;
            }
        }

        if (!TextUtils.isEmpty(realVehicleId)) {
            // With no dash, indexOf returns -1 and substring(0) keeps the whole id.
            String strippedVehicleId = realVehicleId.substring(realVehicleId.indexOf("-") + 1);
            String wifiName = WifiUtils.getInstance().getWiFiName();
            if (!TextUtils.isEmpty(localVehicleId) && TextUtils.equals(localVehicleId, strippedVehicleId)) {
                LogUtil.logI(TAG, "本地有历史注册数据，提示注册");
                return true;
            }
            if (!TextUtils.isEmpty(wifiName)) {
                if (isCarNasaRegisted && !TextUtils.isEmpty(strippedVehicleId) && TextUtils.equals(strippedVehicleId, wifiName) && (strippedVehicleId.startsWith("GX") || strippedVehicleId.startsWith("GT"))){
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * In cabinet mode returns localVehicleId. Otherwise only a realVehicleId containing "PAR-"
     * yields an id: localVehicleId when contained in it, else the part after the first dash;
     * anything else gives "".
     */
    public String getCurrentVehicleId() {
        if (MyApplication.isCabient) {
            return localVehicleId;
        }
        if (!TextUtils.isEmpty(localVehicleId)) {

        }
        if (!TextUtils.isEmpty(realVehicleId) && realVehicleId.contains("PAR-")) {
            if (!TextUtils.isEmpty(localVehicleId) && realVehicleId.contains(localVehicleId)) {
                 return localVehicleId;
            }
            return realVehicleId.substring(realVehicleId.indexOf("-") + 1);
        }
        return "";
    }

    public String getCurrentVehicleId2() {
        // Last id2 from a matching trigger ack; null before any is set and "" after a disconnect
        // or parse failure.
        return realId2;
    }

    public String getCurrentVehicleVin() {
        // Last vin the ACU reported; "" when the reply had none or the socket was found closed.
        return realVin;
    }

    public void setCarNasaRegisted(boolean registed) {
        isCarNasaRegisted = registed;
    }

    public String getLocalVin() {
        return localVinCode;
    }
}
