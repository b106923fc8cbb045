package com.aliyun.damo.adlab.nasa.base.util;

import com.aliyun.damo.adlab.nasa.base.annotation.Api;

public class NetworkUtil {
    /**
     * 获取 Api
     */
    public static String getApi(Object cls) {
        // The lookup uses the argument's runtime class, so passing a Class object checks
        // java.lang.Class. The result is "" when no @Api is present.
        String api = "";
        if (cls.getClass().isAnnotationPresent(Api.class)) {
            Api annotation = cls.getClass().getAnnotation(Api.class);
            if (annotation != null) {
                api = annotation.Api();
            }
        }
        return api;
    }

    /**
     * 获取 Version
     */
    public static String getVersion(Object cls) {
        // Falls back to "1.0" when the class has no @Api.
        String api = "1.0";
        if (cls.getClass().isAnnotationPresent(Api.class)) {
            Api annotation = cls.getClass().getAnnotation(Api.class);
            if (annotation != null) {
                api = annotation.Version();
            }
        }
        return api;
    }
}
