/*
 * Callback that answers a string query with string data.
 */
package com.milavan.iot.communication.report;

public interface ObtainDataListener {
    /**
     * 获取数据
     */
    String obtainData(String params);
}
