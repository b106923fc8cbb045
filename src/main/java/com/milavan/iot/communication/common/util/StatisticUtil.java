/*
 * Picks a method name out of a captured stack trace, returning "" when the array is null or too
 * short for the requested index.
 */
package com.milavan.iot.communication.common.util;

public class StatisticUtil {

    public static String getMethodName(StackTraceElement[] stackTraceElements) {
        return stackTraceElements != null && stackTraceElements.length >= 3 ? stackTraceElements[2].getMethodName() : "";
    }

    public static String getMethodName(StackTraceElement[] stackTraceElements,int depth) {
        // Depth is capped at 4, so depth 7 reads index 4; a negative depth, or an array no longer
        // than the index, yields "".
        int index = depth > 4 ? 4 : depth;
        return stackTraceElements != null && index >= 0 && stackTraceElements.length > index ? stackTraceElements[index].getMethodName() : "";
    }
}
