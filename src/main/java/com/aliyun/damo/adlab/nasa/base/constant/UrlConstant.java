/*
 * Builds login, callback and H5 page addresses for the environment read from
 * MyApplication.envConfig, choosing among daily, pre and online hosts. getBackUrlEncode
 * percent-encodes the callback address with getURLEncoderString so it can be embedded in another
 * URL.
 */
package com.aliyun.damo.adlab.nasa.base.constant;

import com.aliyun.damo.adlab.nasa.base.base.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlConstant {
    public static String getMozi(){
        return MyApplication.envConfig.getEnv().equals(KeyConstant.DAILY)?"https://login-daily.example/":"https://login.example/";
    }

    /**
     * Computed once, when the class is first initialised, so the environment must already be set
     * by then. getMozi and getVehicleManageUrl instead read it on every call. DAILY picks the
     * daily host, PRE the pre host, and any other value, debug included, the main host.
     */
    private static final String backUrl=MyApplication.envConfig.getEnv().equals(KeyConstant.DAILY)?"https://daily.portal.example/sso/mozi/app/callback":(MyApplication.envConfig.getEnv().equals(KeyConstant.PRE)?"https://pre.portal.example/sso/mozi/app/callback":"https://portal.example/sso/mozi/app/callback");

    public static String getBackUrlEncode() {
        return getURLEncoderString(backUrl);
    }

    public static String getBackUrl(){
        return backUrl;
    }

    /**
     * Returns an empty string for null input, and also when UTF-8 encoding throws. In the output a
     * colon becomes %3A, a slash %2F and a space a plus sign.
     */
    public static String getURLEncoderString(String str) {
        String result = "";
        if (null == str) {
            return "";
        }
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getVehicleManageUrl(){
        // Unlike the callback address, debug and unknown environments get an empty string here
        // rather than the online host.
        switch (MyApplication.envConfig.getEnv()){
            case KeyConstant.DAILY:
                return "https://h5-daily.example/app/nasa-front/vehicle-manage-h5/index.html#/vehicle-list";
            case KeyConstant.PRE:
                return "https://h5-pre.example/app/nasa-front/vehicle-manage-h5/index.html#/vehicle-list";
            case KeyConstant.ONLINE:
                return "https://h5.example/app/nasa-front/vehicle-manage-h5/index.html#/vehicle-list";
            default:
                return "";
        }
    }


}
