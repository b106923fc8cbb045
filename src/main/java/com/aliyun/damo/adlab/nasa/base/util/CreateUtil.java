package com.aliyun.damo.adlab.nasa.base.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class CreateUtil {
    /**
     * Creates an instance of the i-th type argument of o's generic superclass with its no-arg
     * constructor, or returns null when it cannot be made.
     */
    public static <T> T getT(Object o, int i) {
        Type type = o.getClass().getGenericSuperclass();
        try {
            while (!(type instanceof ParameterizedType)) {
                type = ((Class<?>) type).getGenericSuperclass();
            }
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[i];
            return ((Class<T>) arg).newInstance();
        } catch (Exception e) {
            LogUtil.logE("CreateUtil", e.toString());
        }
        return null;
    }
}
