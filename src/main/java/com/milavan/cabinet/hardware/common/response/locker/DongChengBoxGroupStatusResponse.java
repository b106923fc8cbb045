/*
 * Reads a group status reply in the DongCheng data format. getBoxStatusDataList adapts each entry
 * to the common BoxStatusData shape.
 */
package com.milavan.cabinet.hardware.common.response.locker;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

import java.util.ArrayList;
import java.util.List;

public class DongChengBoxGroupStatusResponse extends BoxGroupStatusResponse{

    private List<DongChengBoxStatusResponse.BoxData> boxStatusDataList;

    public DongChengBoxGroupStatusResponse() {
    }

    public DongChengBoxGroupStatusResponse(String responseText) {
        super(responseText);
        try {
            boxStatusDataList = JSON.parseArray(responseResult.getData(), DongChengBoxStatusResponse.BoxData.class);
        } catch (Exception e) {
            HardwareLogUtils.e("DongChengBoxGroupStatusResponse 异常: " + e);
        }
    }

    @Override
    public List<BoxStatusData> getBoxStatusDataList() {
        if(boxStatusDataList == null){
            return new ArrayList<>();
        }

        // Builds a new list on each call. Only the door status is copied, from openStatus, so
        // boxNo keeps whatever default BoxStatusData gives it, and list position is the only link
        // to each box.
        List<BoxStatusData> boxStatusDataList = new ArrayList<>();
        for (DongChengBoxStatusResponse.BoxData boxData : this.boxStatusDataList) {
            BoxStatusData data = new BoxStatusData();
            data.doorStatus = boxData.openStatus;
            boxStatusDataList.add(data);
        }
        return boxStatusDataList;
    }
}
