/*
 * The reply to a single box-open command, adding nothing to Response. BatchOpenBoxResponse parses
 * its entries into this type.
 */
package com.milavan.cabinet.hardware.common.response.locker;

import com.milavan.cabinet.hardware.common.response.Response;

public class OpenBoxResponse extends Response {

    public OpenBoxResponse() {
    }

    public OpenBoxResponse(String responseText) {
        super(responseText);
    }
}
