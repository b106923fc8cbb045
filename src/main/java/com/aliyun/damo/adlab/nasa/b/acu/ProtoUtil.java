/*
 * Converts between JSON requests and protobuf proxy messages exchanged with a peer. createProxy
 * turns a JSON object holding uri and body into a ProxyMessage whose body is either a serialized
 * protobuf or raw UTF-8 text, chosen by uri. analyzeProxy does the reverse: it decodes an incoming
 * message body by its uri into JSON text and wraps that in a result object. One shared instance
 * keeps a message id counter that every createProxy call advances, while createAck reuses an id
 * supplied by the caller. Byte-to-text helpers and an error-result builder support both
 * directions.
 */
package com.aliyun.damo.adlab.nasa.b.acu;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.google.protobuf.ByteString;
import com.google.protobuf.util.JsonFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ProtoUtil {

    private static final String TAG = "ProtoUtil";

    /**
     * Created eagerly as the one instance returned by getInstance, so every caller shares the mid
     * counter below.
     */
    private static ProtoUtil protoUtil = new ProtoUtil();

    public static ProtoUtil getInstance() {
        return protoUtil;
    }

    /**
     * Next message id. createProxy stamps it on each message and then increments it, so successive
     * calls get 1, 2, 3 and so on, pings included.
     */
    private int mid = 1;
    /**
     * @param jsonObject 包含 "uri" 与 "body" 的请求
     * @param type 0 - ping，其他 - 数据包
     * @return 构建好的代理消息，失败时为 null
     */
    public ProxyMessageInfo.ProxyMessage createProxy(JSONObject jsonObject, int type) {
        // Any exception, including a body that JsonFormat cannot merge into the chosen builder, is
        // caught and turns into a null return.
        try {
            ProxyMessageInfo.ProxyMessage.Builder proxy = ProxyMessageInfo.ProxyMessage.newBuilder();
            proxy.setSource("cabinet");
            proxy.setMid(mid);
            mid++;
            // The ping branch returns before jsonObject is read, so a ping can be built from a
            // null jsonObject; it carries only source, mid and command.
            if (type == SocketCmdUtil.CMD_PING) {
                //区别于业务数据的心跳包
                proxy.setCmd(ProxyMessageInfo.ProxyMessage.Command.CMD_PING);
                return proxy.build();
            }
            proxy.setCmd(ProxyMessageInfo.ProxyMessage.Command.CMD_DATA);
            String uri = jsonObject.getString("uri");
            proxy.setUri(uri);
            // An empty or absent uri is logged together with the whole request, and no message is
            // returned.
            if (TextUtils.isEmpty(uri)) {
                LogUtil.logE(TAG, "sendData: uri = " + jsonObject.toString());
                return null;
            }
            String context = jsonObject.getString("body");
            // The uri decides how body is encoded: JSON text is merged into the matching protobuf
            // builder and serialized, or the text is copied as UTF-8 bytes. A uri not listed here
            // leaves the body unset, but the message is still returned.
            switch (uri) {
                case "/system/init":
                    proxy.setCmd(ProxyMessageInfo.ProxyMessage.Command.CMD_DATA);
                    ProxyMessageInfo.SystemInit.Builder systemInit = ProxyMessageInfo.SystemInit.newBuilder();
                    JsonFormat.parser().merge(context, systemInit);
                    proxy.setBody(systemInit.build().toByteString());
                    break;
                case "/hardware/eol/request":
                // Both hardware request uris share the EolRequest message type.
                case "/hardware/status/request":
                    proxy.setCmd(ProxyMessageInfo.ProxyMessage.Command.CMD_DATA);
                    ProxyMessageInfo.EolRequest.Builder eolRequest = ProxyMessageInfo.EolRequest.newBuilder();
                    JsonFormat.parser().merge(context, eolRequest);
                    proxy.setBody(eolRequest.build().toByteString());
                    break;
                case "/automan/activation/trigger/req":
                    proxy.setCmd(ProxyMessageInfo.ProxyMessage.Command.CMD_DATA);
                    // Here an empty body leaves the field unset, unlike the activation ack case
                    // below, which copies the body without a check.
                    if (!TextUtils.isEmpty(context)) {
                        proxy.setBody(ByteString.copyFromUtf8(context));
                    }
                    break;
                case "/automan/activation/info/ack":
                    proxy.setCmd(ProxyMessageInfo.ProxyMessage.Command.CMD_DATA);
                    proxy.setBody(ByteString.copyFromUtf8(context));
                    break;
                case "/system/work_mode_query":
                    proxy.setCmd(ProxyMessageInfo.ProxyMessage.Command.CMD_DATA);
                    WorkModeInfo.SystemModeVersionQuery.Builder modeBuilder = WorkModeInfo.SystemModeVersionQuery.newBuilder();
                    JsonFormat.parser().merge(context, modeBuilder);
                    proxy.setBody(modeBuilder.build().toByteString());
                    break;
                case "/system/work_mode_switch":
                    proxy.setCmd(ProxyMessageInfo.ProxyMessage.Command.CMD_DATA);
                    WorkModeInfo.WorkModeSwitch.Builder modeSwitch = WorkModeInfo.WorkModeSwitch.newBuilder();
                    JsonFormat.parser().merge(context, modeSwitch);
                    proxy.setBody(modeSwitch.build().toByteString());
                    break;
                // The version query reuses the SystemModeVersionQuery type of the work mode query;
                // only the uri differs.
                case "/system/system_version_query":
                    proxy.setCmd(ProxyMessageInfo.ProxyMessage.Command.CMD_DATA);
                    WorkModeInfo.SystemModeVersionQuery.Builder versionQuery = WorkModeInfo.SystemModeVersionQuery.newBuilder();
                    JsonFormat.parser().merge(context, versionQuery);
                    proxy.setBody(versionQuery.build().toByteString());
                    break;
                default:
                    break;
            }
            return proxy.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a JSON object with action set to the uri, modeOrVersion set to an action label, data
     * holding the decoded text, and a success flag. Null comes back for a null message, an empty
     * uri, or any exception while parsing.
     */
    public JSONObject analyzeProxy(ProxyMessageInfo.ProxyMessage response) {
        try {
            String data = "";
            String action = "";
            if (response == null || TextUtils.isEmpty(response.getUri())) {
                LogUtil.logI(TAG, "receiveMsg: responseInfo body error = " + response);
                return null;
            }
            ByteString responseBody = response.getBody();
            if (responseBody == null) {
                return null;
            }
            byte[] cmdResponseBody = responseBody.toByteArray();
            // 将 uri 映射为处理类型，-1 表示未注册
            int type = -1;
            // Each known uri maps to a handler number; for example, /hardware/eol/response gives
            // 4, which parses an EolResponse below.
            switch (response.getUri()) {
                case "/system/init":
                    type = 1;
                    break;
                case "/hardware/eol/response":
                    type = 4;
                    break;
                case "/system/init/ack":
                    type = 0;
                    break;
                case "/automan/activation/info/req":
                    type = 3;
                    break;
                case "/automan/activation/trigger/ack":
                    type = 5;
                    break;
                case "/automan/activation/result":
                    type = 2;
                    break;
                case "/system/work_mode_query/ack":
                    type = 6;
                    break;
                case "/system/work_mode_switch/ack":
                    type = 7;
                    break;
                case "/system/system_version_query/ack":
                    type = 8;
                    break;
                case "/automan/biz/auto_vehicle_monitor/sensors_info":
                    type = 9;
                    break;
            }

            // Types 0 and 1 parse a CommonResult, 4 an EolResponse, 6 to 8 a SystemModeVersionAck
            // tagged mode, switch_mode or version, and 9 a SensorInfoList, each printed as JSON.
            // Types 2, 3 and 5 decode the body as UTF-8 text.
            switch (type) {
                case 1:
                    CommonResultInfo.CommonResult commonResult = CommonResultInfo.CommonResult.parseFrom(cmdResponseBody);
                    data = JsonFormat.printer().print(commonResult);
                    break;
                case 4:
                    EolResponseInfo.EolResponse eolResponse = EolResponseInfo.EolResponse.parseFrom(cmdResponseBody);
                    data = JsonFormat.printer().print(eolResponse);
                    // When the EOL response carries raw bytes, checkImgInfo swaps them in the JSON
                    // for a Base64 string.
                    if (!eolResponse.getBytesContext().isEmpty()) {
                        data = checkImgInfo(eolResponse, data);
                    }
                    break;
                case 0:
                    CommonResultInfo.CommonResult commonResultAck = CommonResultInfo.CommonResult.parseFrom(cmdResponseBody);
                    data = JsonFormat.printer().print(commonResultAck);
                    break;
                case 2:
                    data = bytesToString(cmdResponseBody, "UTF-8");
                    break;
                case 3:
                    data = bytesToString(cmdResponseBody, "UTF-8");
                    break;
                case 5:
                    data = bytesToString(cmdResponseBody, "UTF-8");
                    break;
                case 6:
                    WorkModeInfo.SystemModeVersionAck modeInfo = WorkModeInfo.SystemModeVersionAck.parseFrom(cmdResponseBody);
                    data = JsonFormat.printer().print(modeInfo);
                    action = "mode";
                    break;
                case 7:
                    WorkModeInfo.SystemModeVersionAck switchInfo = WorkModeInfo.SystemModeVersionAck.parseFrom(cmdResponseBody);
                    data = JsonFormat.printer().print(switchInfo);
                    action = "switch_mode";
                    break;
                case 8:
                    WorkModeInfo.SystemModeVersionAck systemVersion = WorkModeInfo.SystemModeVersionAck.parseFrom(cmdResponseBody);
                    data = JsonFormat.printer().print(systemVersion);
                    action = "version";
                    break;
                case 9:
                    VehicleSensorInfo.SensorInfoList sensorInfoList = VehicleSensorInfo.SensorInfoList.parseFrom(cmdResponseBody);
                    data = JsonFormat.printer().print(sensorInfoList);
                    break;
                // An unregistered uri leaves data empty, so the result below is still returned but
                // marked unsuccessful.
                default:
                    LogUtil.logE(TAG, "receiveMsg: 未注册事件处理");
                    break;
            }
            JSONObject result = new JSONObject();
            result.put("action", response.getUri());
            result.put("modeOrVersion", action);
            LogUtil.logI(TAG, "analyzeProxy: data = " + data);
            // Empty data, whether from an unregistered uri or an empty text body, marks the result
            // as failed while keeping the uri as action.
            if (TextUtils.isEmpty(data)) {
                result.put("data", data);
                result.put("success", false);
                result.put("message", "获取结果转换错误");
            } else {
                result.put("data", data);
                result.put("success", true);
                result.put("message", "success");
            }
            return result;
        } catch (Exception e) {
            LogUtil.logE(TAG, e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reparses the printed JSON and replaces its bytesContext field with a no-wrap Base64 encoding
     * of the raw bytes. If the field is absent or parsing throws, the original data string is
     * returned unchanged.
     */
    private String checkImgInfo(EolResponseInfo.EolResponse eolResponse, String data) {
        try {
            JSONObject responseData = JSONObject.parseObject(data);
            if (responseData != null && responseData.containsKey("bytesContext")) {
                byte[] byteArray = eolResponse.getBytesContext().toByteArray();
                if (byteArray != null && byteArray.length > 0) {
                    responseData.put("bytesContext",
                            Base64.encodeToString(byteArray, Base64.NO_WRAP));
                    LogUtil.logE(TAG, "相机检测数据获取成功");

                }
                // Also reached when the byte array is empty, in which case a reserialized copy of
                // the JSON comes back without any Base64 replacement.
                return responseData.toJSONString();
            }
        } catch (Exception e) {
            LogUtil.logE(TAG, "图片数据转换异常");
        }
        return data;
    }

    /**
     * Builds an acknowledgement that echoes the given id; unlike createProxy, it leaves the mid
     * counter untouched.
     */
    public ProxyMessageInfo.ProxyMessage createAck(int mid) {
        ProxyMessageInfo.ProxyMessage.Builder proxy = ProxyMessageInfo.ProxyMessage.newBuilder();
        proxy.setSource("cabinet");
        proxy.setMid(mid);
        proxy.setCmd(ProxyMessageInfo.ProxyMessage.Command.CMD_ACK);
        return proxy.build();
    }

    /**
     * An empty encoding name falls back to UTF-8 before delegating to the byte array overload.
     */
    public String bytesToString(ByteString body, String encode) {
        if (TextUtils.isEmpty(encode)) {
            encode = "UTF-8";
        }
        return bytesToString(body.toByteArray(), encode);
    }

    //按指定编码将字节转换为String，转换失败返回空串
    public String bytesToString(byte[] context, String encode) {
        if (context == null || context.length == 0) {
            return "";
        }
        // Copies the bytes into a fresh buffer and flips it, so position is 0 and limit is the
        // length and the decoder reads the whole array; without the flip it would see no bytes.
        // The Buffer cast binds the call to Buffer.flip, which older runtimes provide, whereas the
        // ByteBuffer override exists only on newer ones.
        ByteBuffer byteBuffer = ByteBuffer.allocate(context.length);
        byteBuffer.put(context);
        ((Buffer) byteBuffer).flip();
        try {
            // A decoder from newDecoder reports malformed input instead of replacing it, and an
            // unknown charset name also throws; the catch turns both into an empty string.
            return Charset.forName(encode).newDecoder().decode(byteBuffer.asReadOnlyBuffer()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Wraps the failed request itself as data and uses its uri as the action, with the same keys
     * analyzeProxy sets on its results.
     */
    public JSONObject createErrorResult(JSONObject data, String message) {
        JSONObject errorResult = new JSONObject();
        errorResult.put("action", data.get("uri"));
        errorResult.put("success", false);
        errorResult.put("message", message);
        errorResult.put("data", data);
        return errorResult;
    }
}
