/*
 * Reads the Api annotation on a request object's class to get its API name and version, falling
 * back to an empty name or to version "1.0" when the class carries no such annotation.
 */
package com.aliyun.damo.adlab.nasa.base.util;

import com.aliyun.damo.adlab.nasa.base.annotation.Api;

public class NetworkUtil {
    /**
     * 获取 Api
     */
    public static String getApi(Object request) {
        // Returned unchanged when the class has no Api annotation; a null request fails in
        // getClass.
        String api = "";
        if (request.getClass().isAnnotationPresent(Api.class)) {
            Api annotation = request.getClass().getAnnotation(Api.class);
            if (annotation != null) {
                api = annotation.Api();
            }
        }
        return api;
    }

    /**
     * 获取 Version
     */
    public static String getVersion(Object request) {
        String version = "1.0";
        if (request.getClass().isAnnotationPresent(Api.class)) {
            Api annotation = request.getClass().getAnnotation(Api.class);
            if (annotation != null) {
                version = annotation.Version();
            }
        }
        return version;
    }
}
