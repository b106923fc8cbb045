/*
 * Shared string constants: key names for account and area values, fixed card identifiers,
 * environment names, a block of key text, and the names of plugin actions. Other code compares the
 * environment names DEBUG, PRE, ONLINE and DAILY against the configured environment, as
 * UrlConstant does with DAILY, PRE and ONLINE. TinyPluginEnum ties each action constant to an
 * action-name string that getName returns.
 */
package com.aliyun.damo.adlab.nasa.base.constant;

public class KeyConstant {
    //账号相关
    public static final String ACCESSTOKEN = "access_token";
    public static final String REFRESHTOKEN = "refresh_token";
    public static final String USERID = "user_id";
    public static final String ACCOUNTTYPE = "";
    public static final String AREANAME = "area_name";
    public static final String AREAID = "area_id";
    public static final String OPERATIONAREANAME = "operation_area_name";
    public static final String OPERATIONAREAID = "operation_area_id";
    public static final String MOZITENANTCODE = "mozi_tenant_code";
    //认知类卡片id
    public static final String DATABOARDWIDGETID = "2021090200000001";
    public static final String VEHILCEREGISERID = "2021011200000006";
    public static final String PROGRESSWIDGETID = "2021011200000007";
    public static final String BANNER = "2021101100000001";
    public static final String ACCEPTANCEWIDGETID = "2021011200000005";
    public  static final String VEHICLECONNECTID = "2022061300000001";

    /**
     * Key name for vehicle information, kept apart from the account keys above.
     */
    public static final String VEHICLEINFO = "vehicleInfo";
    //运行环境
    public static final String DEBUG = "debug";
    public static final String PRE = "pre";
    public static final String ONLINE ="online";
    public static final String DAILY = "daily";

    /**
     * Base64 text split across lines joined by newline characters. The concatenation is folded
     * into one constant string at compile time, so the newlines are part of the value.
     */
    public static final String MPAASKEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0DeHPEflnK/EkNdBMEDL\n" +
            "HNUNo4hnB4F0sjtbPGpFjcySlg65+YQBSvYkUUbRXkA/chgEI/P4JzsoNb6z9Zaq\n" +
            "Htnd1kopPiUrFHco03QDjegCxC60PrZyne5CEwOPOK8nY2rIGuSxThW4PSpMs3mL\n" +
            "xtF95EKgVIAtYZBego2S5U5cIL6DzZjY8fDqMxBTE8TGfTvlcng93IRTob/JWQZO\n" +
            "x9/JjS8QCW9GE8Up4CDp61u3Au3AH0XWewh7YkYyWs0/27gGLacbIb1b0P6NUFZK\n" +
            "L8pJ38phQl8QO+5ky/u8ktdJhI4pqD03wr3hhF7/pTrJ+MHqU3DTJeGOxt7uksZ5\n" +
            "awIDAQAB";

    /**
     * Plugin action names. Each constant carries the string passed to its constructor. Looking up
     * an action by that string must go through getName or the field, because Enum.valueOf matches
     * the declared constant name, such as TINY_SAVE_ACTION, not tinySaveData.
     */
    public enum TinyPluginEnum {
        /**
         * 保存数据
         **/
        TINY_SAVE_ACTION("tinySaveData"),
        TINY_SAVE_FILE("tinySaveFile"),

        /**
         * 获取数据
         **/
        TINY_GET_ACTION("tinyGetData"),

        /**
         * 调用单片机
         */
        TINY_ACU_ACTION("tinyAcuComm"),
        /**
         * 刷新token
         */
        TINY_GET_TOKEN("tinyRefreshToken"),

        TINY_GET_CODE("tinyGetErrorCode"),
        /**
         * 获取sim卡信息
         */
        TINY_GET_SIM_INFO("tinyGetSimInfo"),
        TINY_GET_SIM_INFO_INIT("tinyGetSimInfoInit"),

        /**
         * log日志插件入参
         */
        TINY_LOG("tinyLogPrint"),

        /**
         * 获取当前经纬度
         */
        TINY_GET_LOCATION("tinyGetLocation"),

        /**
         * 获取utdid
         */
        TINY_GET_UTDID("tinyGetUtdid"),

        /**
         * 设置请求拦截
         */
        TINY_SET_INTERCEPT("tinySetIntercept"),

        /**
         * 检查手机权限
         */
        TINY_CHECK_PERMISSION("tinyCheckPermission"),
        /**
         * 刷新所有token
         */
        TINY_GET_ALLTOKEN("tinyGetToken"),

        /**
         * 进入到对应单片机界面
         */
        TINY_START_TINY("tinyStartTiny"),

        /**
         * 代理http请求
         */
        TINY_PROXY_HTTP("tinyProxyHttp"),

        /**
         * h5页面返回按钮
         */
        H5_PAGE_PHYSICAL_BACK("h5PagePhysicalBack"),

        /**
         * 获取版本号
         */
        TINY_GET_TINY_VERSION("tinyGetTinyVersion"),

        /**
         * 连接wifi
         */
        TINY_CONNECT_WIFI("tinyConnectWifi"),
        /**
         * 断开wifi
         */
        TINY_DISCONNECT_WIFI("tinyDisConnectWifi"),

        /**
         * 是否已开启wifi或已连接wifi
         **/
        TINY_GET_WIFI_CONNECT_STATUS("tinyWifiConnection"),

        /**
         * 连接acu
         **/
        TINY_CONNECT_ACU("tinyConnectAcu"),

        /**
         * 复制数据
         **/
        TINY_COPY_DATA("tinyCopyData"),

        /**
         * 检测设备是否为柜刀车
         */
        TINY_DEVICE_IS_CABINET("tinyDeviceIsCabinet"),

        /**
         * 本地打印
         */
        TINY_PRINT("tinyPrint"),


        /**
         * 获取区域信息
         */
        TINY_GET_AREAINFO("tinyAreaInfo");


        /**
         * Named name, but it is a field, not the Enum.name() method. name() still returns the
         * declared constant name, while this field holds the action string.
         */
        public String name;

        TinyPluginEnum(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

}
