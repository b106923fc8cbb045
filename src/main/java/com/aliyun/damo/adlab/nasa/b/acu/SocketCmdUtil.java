/*
 * Holds the string paths for the request and acknowledgement messages, and the numeric command
 * codes, used to talk to the ACU link.
 */
package com.aliyun.damo.adlab.nasa.b.acu;

public class SocketCmdUtil {

    /**
     * Most requests are paired with an acknowledgement path that appends /ack.
     */
    public static final String WORK_MODE_QUERY="/system/work_mode_query";
    public static final String WORK_MODE_QUERY_ACK="/system/work_mode_query/ack";

    public static final String WORK_MODE_SWITCH="/system/work_mode_switch";
    public static final String WORK_MODE_SWITCH_ACK="/system/work_mode_switch/ack";

    public static final String VEHICLE_INFO_QUERY="/hardware/status/request";
    /**
     * The reply to the hardware status request comes on a different path tree than the request.
     */
    public static final String VEHICLE_INFO_QUERY_ACK="/automan/biz/auto_vehicle_monitor/sensors_info";

    public static final String SYSTEM_INIT_URI="/system/init";
    public static final String SYSTEM_INIT_ARK_URI="/system/init/ack";

    public static final String SYSTEM_AUTH_URI="/automan/activation/info/req";
    public static final String SYSTEM_AUTH_RESULT="/automan/activation/info/ack";

    public static final String SYSTEM_AUTH_START_URI="/automan/activation/trigger/req";
    public static final String SYSTEM_AUTH_START_RESULT="/automan/activation/trigger/ack";
    /**
     * Activation gives two replies: the trigger acknowledgement and a separate final result path.
     */
    public static final String SYSTEM_AUTH_RESULT_ARK="/automan/activation/result";

    public static final String SYSTEM_VERSION_QUERY="/system/system_version_query";
    public static final String SYSTEM_VERSION_QUERY_ACK="/system/system_version_query/ack";

    public static final String SYSTEM_CHECK_URI="/hardware/eol/request";
    public static final String SYSTEM_CHECK_RESULT_URI="/hardware/eol/response";

    /**
     * Integer command codes. BODY_LENGTH equals the 4-byte frame header length that SocketClient
     * writes and reads.
     */
    public static final int CMD_PING =0;
    public static final int BODY_LENGTH=4;
    public static final int CMD_DATA =1;
    public static final int CMD_PONG =100;

    public static final int CMD_ACK =101;
}
