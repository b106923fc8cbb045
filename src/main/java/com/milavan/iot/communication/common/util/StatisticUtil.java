package com.milavan.iot.communication.common.util;

public class StatisticUtil {

    public static String getMethodName(StackTraceElement[] stackTraceElements) {
        return stackTraceElements != null && stackTraceElements.length >= 3 ? stackTraceElements[2].getMethodName() : "";
    }

    public static String getMethodName(StackTraceElement[] stackTraceElements,int param) {
        int paramNum = param > 4 ? 4 : param;
        return stackTraceElements != null && paramNum >= 0 && stackTraceElements.length > paramNum ? stackTraceElements[paramNum].getMethodName() : "";
    }
}
