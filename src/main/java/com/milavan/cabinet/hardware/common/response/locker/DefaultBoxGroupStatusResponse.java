/*
 * Reads a group status reply whose data is an array of BoxStatusData. It writes the list back in
 * the same errorCode, errorMessage and data shape.
 */
package com.milavan.cabinet.hardware.common.response.locker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultBoxGroupStatusResponse extends BoxGroupStatusResponse {
    private List<BoxStatusData> boxStatusDataList;

    public DefaultBoxGroupStatusResponse() {
    }

    public DefaultBoxGroupStatusResponse(String responseText) {
        super(responseText);
        try {
            boxStatusDataList = JSON.parseArray(responseResult.getData(), BoxStatusData.class);
        } catch (Exception e) {
            HardwareLogUtils.e("DefaultBoxGroupStatusResponse 异常: " + e);
        }
    }

    @Override
    public List<BoxStatusData> getBoxStatusDataList() {
        // A missing list comes back as a new empty list, so a failed parse and an empty reply look
        // the same to callers.
        return boxStatusDataList == null ? new ArrayList<>() : boxStatusDataList;
    }

    public void setBoxStatusDataList(List<BoxStatusData> boxStatusDataList) {
        this.boxStatusDataList = boxStatusDataList;
    }

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errorCode", getCode());
        jsonObject.put("errorMessage", getMessage());
        // Uses the field, not the getter, so a null list is not turned into an empty array the way
        // the getter would turn it.
        jsonObject.put("data", boxStatusDataList);
        return jsonObject.toJSONString();
    }

    private class Temp{
        public int errorCode;
        public String errorMessage;
        public List<BoxStatusData> data;
    }
}
