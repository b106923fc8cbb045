package com.milavan.print.bleprint.util;

/**
 * The BLE stack's name for the shared emptiness checks in btlibrary's CollectionUtils, whose static
 * isEmpty overloads it inherits.
 */
public class CollectionUtils extends com.milavan.btlibrary.util.CollectionUtils {
}
