/*
 * Base for single-box status replies. Subclasses supply a box number and a door status, and the
 * door status is expressed with UNKNOW, CLOSED and OPENED.
 */
package com.milavan.cabinet.hardware.common.response.locker;

import com.milavan.cabinet.hardware.common.response.Response;

public abstract class BoxStatusResponse extends Response {
    public static final int UNKNOW = -1;
    public static final int CLOSED = 0;
    public static final int OPENED = 1;


    public BoxStatusResponse() {
    }

    public BoxStatusResponse(String responseText) {
        super(responseText);
    }

    public abstract String getBoxNo();

    public abstract int getDoorStatus();
}
