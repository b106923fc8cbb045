/*
 * Holds a timeout in milliseconds that subclasses can read and set.
 */
package com.milavan.iot.communication.entity;

public class Request {
    protected long timeoutMillis;

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        // Negative input is clamped, so -5 is stored as 0; subclasses writing the protected field
        // directly bypass this check.
        if (timeoutMillis < 0) {
            timeoutMillis = 0;
        }
        this.timeoutMillis = timeoutMillis;
    }
}
