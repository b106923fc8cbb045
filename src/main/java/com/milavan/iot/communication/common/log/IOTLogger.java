/*
 * Pluggable log sink that IOTLogUtils forwards each tagged message to.
 */
package com.milavan.iot.communication.common.log;

public interface IOTLogger {

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
