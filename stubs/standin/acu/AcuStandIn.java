// Stand-in for the vehicle's control unit (ACU), the device the cabinet app reaches over TCP
// (b/acu/SocketClient; SocketConfig's default 192.168.1.200:9500). It is not rebuilt here: this is
// a plain TCP server on 127.0.0.1 speaking the app's frames (a 4-byte big-endian length, then a
// serialized ProxyMessage) and keeping the vehicle's state (work mode, system version, passwords,
// activation) in fields. Every connection gets its own thread; all connections share the state.
package standin.acu;

import com.aliyun.damo.adlab.nasa.b.acu.CommonResultInfo.CommonResult;
import com.aliyun.damo.adlab.nasa.b.acu.EolResponseInfo.EolResponse;
import com.aliyun.damo.adlab.nasa.b.acu.ProxyMessageInfo.Attribute;
import com.aliyun.damo.adlab.nasa.b.acu.ProxyMessageInfo.EolRequest;
import com.aliyun.damo.adlab.nasa.b.acu.ProxyMessageInfo.ProxyMessage;
import com.aliyun.damo.adlab.nasa.b.acu.ProxyMessageInfo.SystemInit;
import com.aliyun.damo.adlab.nasa.b.acu.VehicleSensorInfo.SensorInfo;
import com.aliyun.damo.adlab.nasa.b.acu.VehicleSensorInfo.SensorInfoList;
import com.aliyun.damo.adlab.nasa.b.acu.WorkModeInfo.SystemModeVersionAck;
import com.aliyun.damo.adlab.nasa.b.acu.WorkModeInfo.SystemModeVersionQuery;
import com.aliyun.damo.adlab.nasa.b.acu.WorkModeInfo.WorkModeSwitch;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AcuStandIn {
    // Request URIs the app sends (b/acu/SocketCmdUtil) and the URIs this unit answers on
    // (read by b/acu/ProtoUtil.analyzeProxy).
    static final String SYSTEM_INIT = "/system/init";
    static final String SYSTEM_INIT_ACK = "/system/init/ack";
    static final String EOL_REQUEST = "/hardware/eol/request";
    static final String EOL_RESPONSE = "/hardware/eol/response";
    static final String STATUS_REQUEST = "/hardware/status/request";
    static final String SENSORS_INFO = "/automan/biz/auto_vehicle_monitor/sensors_info";
    static final String WORK_MODE_QUERY = "/system/work_mode_query";
    static final String WORK_MODE_QUERY_ACK = "/system/work_mode_query/ack";
    static final String WORK_MODE_SWITCH = "/system/work_mode_switch";
    static final String WORK_MODE_SWITCH_ACK = "/system/work_mode_switch/ack";
    static final String VERSION_QUERY = "/system/system_version_query";
    static final String VERSION_QUERY_ACK = "/system/system_version_query/ack";
    static final String ACTIVATION_TRIGGER = "/automan/activation/trigger/req";
    static final String ACTIVATION_TRIGGER_ACK = "/automan/activation/trigger/ack";
    static final String ACTIVATION_INFO_REQ = "/automan/activation/info/req";
    static final String ACTIVATION_INFO_ACK = "/automan/activation/info/ack";
    static final String ACTIVATION_RESULT = "/automan/activation/result";

    /** Result codes in the answers: 0 success, 1 refused. */
    static final int OK = 0;
    static final int REFUSED = 1;

    /** Frames longer than this are taken as a broken stream and end the connection. */
    private static final int MAX_FRAME = 16 * 1024 * 1024;
    /** A 1x1 PNG, the picture an EOL camera check hands back in bytes_context. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
    private static final ObjectMapper JSON = new ObjectMapper();

    private final String vehicleId;
    private final String vin;
    private final String id2;
    private final ServerSocket server;
    private final List<Socket> clients = new ArrayList<>();
    private final List<ProxyMessage> received = new ArrayList<>();
    private Thread acceptor;
    private volatile boolean silent;
    private volatile boolean stopped;

    // The vehicle's state, guarded by this.
    private int workMode = 0;
    private String systemVersion = "1.0.0";
    /** null until the first /system/init sets one: the factory value is not known here. */
    private String sysPasswd;
    private String routerPasswd;
    private boolean activated;
    /** rid of the activation the trigger started and info/ack has not finished yet. */
    private String pendingActivationRid;
    private int nextMid = 1;
    private final Map<String, Integer> sensors = new LinkedHashMap<>();

    private AcuStandIn(String vehicleId, String vin, ServerSocket server) {
        this.vehicleId = vehicleId;
        this.vin = vin;
        this.id2 = "ID2-" + vehicleId;
        this.server = server;
        for (String name : new String[] {"lidar", "front_camera", "rear_camera", "gnss", "imu", "ultrasonic"}) {
            sensors.put(name, OK);
        }
    }

    /** Starts the unit on a free loopback port. */
    public static AcuStandIn start(String vehicleId, String vin) {
        return start(vehicleId, vin, 0);
    }

    /** Starts the unit on the given loopback port (0 for a free one). */
    public static AcuStandIn start(String vehicleId, String vin, int port) {
        try {
            ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            AcuStandIn unit = new AcuStandIn(vehicleId, vin, server);
            unit.acceptor = new Thread(unit::acceptLoop, "acu-stand-in");
            unit.acceptor.setDaemon(true);
            unit.acceptor.start();
            return unit;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Sets the properties SocketConfig reads, so SocketClients made from now on connect here. */
    public void pointAppHere() {
        System.setProperty("nasa.acu.host", server.getInetAddress().getHostAddress());
        System.setProperty("nasa.acu.port", String.valueOf(port()));
    }

    /**
     * Closes the server and every open connection. It returns once the accepting thread has ended,
     * as only then is the port free for a unit started on it again.
     */
    public void stop() {
        stopped = true;
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket client : clients) {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
            clients.clear();
        }
        try {
            acceptor.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** While silent the unit answers nothing (no pong, ack or reply) but still records frames. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Every frame received so far, in arrival order, over all connections. */
    public List<ProxyMessage> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public String vehicleId() {
        return vehicleId;
    }

    public String vin() {
        return vin;
    }

    /** The id2 the activation trigger answers with (id2_id). */
    public String id2() {
        return id2;
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket client = server.accept();
                synchronized (clients) {
                    if (stopped) {
                        client.close();
                        return;
                    }
                    clients.add(client);
                }
                Thread thread = new Thread(() -> serve(client), "acu-stand-in-" + client.getPort());
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (!stopped) {
                    System.err.println("acu stand-in: accept failed: " + e);
                }
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (!stopped) {
                int length = in.readInt();
                if (length < 0 || length > MAX_FRAME) {
                    System.err.println("acu stand-in: bad frame length " + length);
                    return;
                }
                byte[] frame = new byte[length];
                in.readFully(frame);
                ProxyMessage message;
                try {
                    message = ProxyMessage.parseFrom(frame);
                } catch (InvalidProtocolBufferException e) {
                    System.err.println("acu stand-in: unreadable frame: " + e.getMessage());
                    continue;
                }
                synchronized (received) {
                    received.add(message);
                }
                if (silent) {
                    continue;
                }
                for (ProxyMessage answer : answer(message)) {
                    out.write(framed(answer.toByteArray()));
                    out.flush();
                }
            }
        } catch (EOFException e) {
            // the app closed the connection
        } catch (IOException e) {
            if (!stopped) {
                System.err.println("acu stand-in: connection ended: " + e.getMessage());
            }
        } finally {
            synchronized (clients) {
                clients.remove(client);
            }
        }
    }

    /** A ping gets a pong; a data frame gets an ack and the reply for its URI, if it has one. */
    synchronized List<ProxyMessage> answer(ProxyMessage message) {
        List<ProxyMessage> answers = new ArrayList<>();
        switch (message.getCmd()) {
            case CMD_PING:
                answers.add(frame(ProxyMessage.Command.CMD_PONG, message.getMid()).build());
                break;
            case CMD_DATA:
                answers.add(frame(ProxyMessage.Command.CMD_ACK, message.getMid()).build());
                reply(message.getUri(), message.getBody(), answers);
                break;
            default:
                // the app does not send pongs or acks; nothing to answer
                break;
        }
        return answers;
    }

    private void reply(String uri, ByteString body, List<ProxyMessage> answers) {
        switch (uri) {
            case SYSTEM_INIT:
                answers.add(data(SYSTEM_INIT_ACK, systemInit(body).toByteString()));
                break;
            case EOL_REQUEST:
                answers.add(data(EOL_RESPONSE, eol(body).toByteString()));
                break;
            case STATUS_REQUEST:
                answers.add(data(SENSORS_INFO, sensorStatus(body).toByteString()));
                break;
            case WORK_MODE_QUERY:
            case VERSION_QUERY: {
                SystemModeVersionAck.Builder ack = modeVersion();
                try {
                    ack.setRid(SystemModeVersionQuery.parseFrom(body).getRid());
                } catch (InvalidProtocolBufferException e) {
                    ack.setCode(REFUSED).setMessage("unreadable request");
                }
                String ackUri = uri.equals(WORK_MODE_QUERY) ? WORK_MODE_QUERY_ACK : VERSION_QUERY_ACK;
                answers.add(data(ackUri, ack.build().toByteString()));
                break;
            }
            case WORK_MODE_SWITCH:
                answers.add(data(WORK_MODE_SWITCH_ACK, switchMode(body).toByteString()));
                break;
            case ACTIVATION_TRIGGER:
                trigger(body, answers);
                break;
            case ACTIVATION_INFO_ACK:
                answers.add(data(ACTIVATION_RESULT, text(activate(body))));
                break;
            default:
                // unknown URIs are acked only
                break;
        }
    }

    /** Checks the request is meant for this vehicle and changes the passwords it carries. */
    private CommonResult systemInit(ByteString body) {
        SystemInit request;
        try {
            request = SystemInit.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            return result(REFUSED, "unreadable request");
        }
        if (!request.getUdid().isEmpty() && !request.getUdid().equals(vehicleId)) {
            return result(REFUSED, "udid " + request.getUdid() + " is not this vehicle");
        }
        if (!request.getVin().isEmpty() && !request.getVin().equals(vin)) {
            return result(REFUSED, "vin " + request.getVin() + " is not this vehicle");
        }
        boolean newSys = !request.getNewSysPasswd().isEmpty();
        boolean newRouter = !request.getNewRouterPasswd().isEmpty();
        if (newSys && sysPasswd != null && !sysPasswd.equals(request.getOldSysPasswd())) {
            return result(REFUSED, "wrong system password");
        }
        if (newRouter && routerPasswd != null && !routerPasswd.equals(request.getOldRouterPasswd())) {
            return result(REFUSED, "wrong router password");
        }
        if (newSys) {
            sysPasswd = request.getNewSysPasswd();
        }
        if (newRouter) {
            routerPasswd = request.getNewRouterPasswd();
        }
        return result(OK, "success");
    }

    private static CommonResult result(int code, String message) {
        return CommonResult.newBuilder().setCode(code).setMessage(message).build();
    }

    /** Runs the end-of-line check named by item (all when empty); every check passes. */
    private EolResponse eol(ByteString body) {
        EolRequest request;
        try {
            request = EolRequest.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            return EolResponse.newBuilder().setCode(REFUSED).setMessage("unreadable request").build();
        }
        return EolResponse.newBuilder()
                .setRid(request.getRid())
                .setItem(request.getItem())
                .setCode(OK)
                .setMessage("pass")
                .setBytesContext(ByteString.copyFrom(PNG))
                .build();
    }

    /** The named sensor (all when item is empty); an unknown name is listed as not working. */
    private SensorInfoList sensorStatus(ByteString body) {
        SensorInfoList.Builder list = SensorInfoList.newBuilder();
        EolRequest request;
        try {
            request = EolRequest.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            return list.build();
        }
        list.setRid(request.getRid());
        String item = request.getItem();
        for (Map.Entry<String, Integer> sensor : sensors.entrySet()) {
            if (item.isEmpty() || item.equals(sensor.getKey())) {
                list.addSensors(sensorInfo(sensor.getKey(), sensor.getValue()));
            }
        }
        if (!item.isEmpty() && !sensors.containsKey(item)) {
            list.addSensors(SensorInfo.newBuilder().setName(item).setStatus(REFUSED).setMessage("no such sensor"));
        }
        return list.build();
    }

    private static SensorInfo sensorInfo(String name, int status) {
        return SensorInfo.newBuilder().setName(name).setStatus(status)
                .setMessage(status == OK ? "ok" : "fault").build();
    }

    /** Mode and version as they are now, success. */
    private SystemModeVersionAck.Builder modeVersion() {
        return SystemModeVersionAck.newBuilder()
                .setCode(OK)
                .setMessage("success")
                .setMode(workMode)
                .setVersion(systemVersion);
    }

    /** Changes the work mode; a negative mode is refused and the mode stays. */
    private SystemModeVersionAck switchMode(ByteString body) {
        WorkModeSwitch request;
        try {
            request = WorkModeSwitch.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            return modeVersion().setCode(REFUSED).setMessage("unreadable request").build();
        }
        if (request.getMode() < 0) {
            return modeVersion().setRid(request.getRid()).setCode(REFUSED)
                    .setMessage("invalid mode " + request.getMode()).build();
        }
        workMode = request.getMode();
        return modeVersion().setRid(request.getRid()).build();
    }

    /**
     * Trigger body: JSON {rid, udid}, optional. Answers with the vehicle's identity (vinCode,
     * id2_id) and activation state; when not yet activated it starts an activation and asks for
     * the activation info on /automan/activation/info/req.
     */
    private void trigger(ByteString body, List<ProxyMessage> answers) {
        JsonNode request = parse(body);
        String rid = request.path("rid").asText("");
        String udid = request.path("udid").asText("");
        ObjectNode ack = JSON.createObjectNode();
        ack.put("rid", rid);
        if (!udid.isEmpty() && !udid.equals(vehicleId)) {
            ack.put("code", REFUSED);
            ack.put("message", "udid " + udid + " is not this vehicle");
            answers.add(data(ACTIVATION_TRIGGER_ACK, text(ack)));
            return;
        }
        ack.put("code", OK);
        ack.put("message", "success");
        ack.put("udid", vehicleId);
        ack.put("vinCode", vin);
        ack.put("id2_id", id2);
        ack.put("activated", activated);
        answers.add(data(ACTIVATION_TRIGGER_ACK, text(ack)));
        if (!activated) {
            pendingActivationRid = rid;
            ObjectNode infoRequest = JSON.createObjectNode();
            infoRequest.put("rid", rid);
            infoRequest.put("udid", vehicleId);
            infoRequest.put("vinCode", vin);
            infoRequest.put("id2_id", id2);
            answers.add(data(ACTIVATION_INFO_REQ, text(infoRequest)));
        }
    }

    /**
     * Info ack body: the activation info as text (JSON with the rid when it is JSON). Finishes the
     * pending activation when there is one, the body is not empty and its rid (if any) matches.
     */
    private ObjectNode activate(ByteString body) {
        JsonNode info = parse(body);
        String rid = info.path("rid").asText(pendingActivationRid == null ? "" : pendingActivationRid);
        ObjectNode result = JSON.createObjectNode();
        result.put("rid", rid);
        if (pendingActivationRid == null) {
            result.put("code", REFUSED);
            result.put("message", "no activation in progress");
        } else if (body.isEmpty()) {
            result.put("code", REFUSED);
            result.put("message", "empty activation info");
        } else if (!rid.equals(pendingActivationRid)) {
            result.put("code", REFUSED);
            result.put("message", "rid " + rid + " does not match the activation in progress");
        } else {
            activated = true;
            pendingActivationRid = null;
            result.put("code", OK);
            result.put("message", "activated");
        }
        result.put("activated", activated);
        result.put("vinCode", vin);
        result.put("id2_id", id2);
        return result;
    }

    /** The body as a JSON object; an empty object when it is empty or not JSON. */
    private static JsonNode parse(ByteString body) {
        try {
            JsonNode node = JSON.readTree(body.toStringUtf8());
            return node != null && node.isObject() ? node : JSON.createObjectNode();
        } catch (IOException e) {
            return JSON.createObjectNode();
        }
    }

    private static ByteString text(JsonNode json) {
        return ByteString.copyFromUtf8(json.toString());
    }

    private ProxyMessage data(String uri, ByteString body) {
        return frame(ProxyMessage.Command.CMD_DATA, nextMid++).setUri(uri).setBody(body).build();
    }

    /** Every frame names this vehicle as source and carries its VIN, as ACUManager reads both. */
    private ProxyMessage.Builder frame(ProxyMessage.Command cmd, int mid) {
        return ProxyMessage.newBuilder()
                .setSource(vehicleId)
                .setMid(mid)
                .setCmd(cmd)
                .addAttr(Attribute.newBuilder().setKey("vin").setValue(vin));
    }

    /** Length (4 bytes, big-endian) and body in one write, so they leave in one piece. */
    private static byte[] framed(byte[] body) {
        byte[] frame = new byte[4 + body.length];
        frame[0] = (byte) (body.length >>> 24);
        frame[1] = (byte) (body.length >>> 16);
        frame[2] = (byte) (body.length >>> 8);
        frame[3] = (byte) body.length;
        System.arraycopy(body, 0, frame, 4, body.length);
        return frame;
    }
}
