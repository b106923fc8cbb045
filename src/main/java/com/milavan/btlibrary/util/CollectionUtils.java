package com.milavan.btlibrary.util;

import java.util.Collection;

/**
 * Null-safe emptiness checks. The bleprint CollectionUtils extends this class, so both packages
 * share these checks.
 */
public class CollectionUtils {

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
