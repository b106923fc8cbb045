/*
 * Base for replies that report several boxes at once. Each subclass decides how its parsed data
 * becomes a list of BoxStatusData.
 */
package com.milavan.cabinet.hardware.common.response.locker;

import com.milavan.cabinet.hardware.common.response.Response;

import java.util.List;

public abstract class BoxGroupStatusResponse extends Response {

    public BoxGroupStatusResponse() {
    }

    public BoxGroupStatusResponse(String responseText) {
        super(responseText);
    }

    public abstract List<BoxStatusData> getBoxStatusDataList();

}
