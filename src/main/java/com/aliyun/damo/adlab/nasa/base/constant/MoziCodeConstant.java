/*
 * Six-digit response code strings that signal token states: an invalid refresh token, a refresh
 * token that must be renewed, a disabled token that logs the user out, and a forced password
 * change.
 */
package com.aliyun.damo.adlab.nasa.base.constant;

public class MoziCodeConstant {
    /**
     * refreshToken无效
     */
    public static final String INVALID_REFRESH_TOKEN = "240115";

    /**
     * 需刷新refreshToken
     */
    public static final String REFRESH_TOKEN_CODE = "240117";

    /**
     * token失效，用户登出
     */
    public static final String TOKEN_DISABLE_CODE = "240116";

    /**
     * 强制修改密码code
     */
    public static final String FORCE_PSD_CODE = "240125";
}
