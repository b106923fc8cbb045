/*
 * Wraps a reply to a batch box status query. It parses the data array into per-box status
 * responses and serializes them back as JSON. Both directions go through
 * BoxStatusResponseJsonTransferModel, so each entry carries its own errorCode, errorMessage and
 * boxStatusData.
 */
package com.milavan.cabinet.hardware.common.response.locker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cabinet.hardware.common.response.Response;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

import java.util.ArrayList;
import java.util.List;

public class BatchQueryBoxStatusResponse extends Response {
    List<BoxStatusResponse> boxStatusResponseList;

    public BatchQueryBoxStatusResponse() {
    }

    public BatchQueryBoxStatusResponse(String responseText) {
        super(responseText);
        try {
            // Each parsed model becomes a DefaultBoxStatusResponse. On any exception the error is
            // logged and the list stays null.
            boxStatusResponseList = BoxStatusResponseJsonTransferModel.
                transferBoxStatusResponseList(JSON.parseArray(responseResult.getData(), BoxStatusResponseJsonTransferModel.class));
        } catch (Exception e) {
            HardwareLogUtils.e("BatchQueryBoxStatusResponse 异常: " + e);
        }

    }

    public List<BoxStatusResponse> getBoxStatusResponseList() {
        // Returns a fresh empty list instead of null, so callers can iterate without a check.
        // Adding to that empty list stores nothing in this response.
        return boxStatusResponseList == null ? new ArrayList<>() : boxStatusResponseList;
    }

    public void setBoxStatusResponseList(List<BoxStatusResponse> boxStatusResponseList) {
        this.boxStatusResponseList = boxStatusResponseList;
    }

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errorCode", getCode());
        jsonObject.put("errorMessage", getMessage());
        List<BoxStatusResponseJsonTransferModel> transferModels = new ArrayList<>();
        // Reads the field directly rather than through the getter, and writes entries in the shape
        // the constructor parses. A null list writes an empty data array.
        for (int index = 0; boxStatusResponseList != null && index < boxStatusResponseList.size(); index++) {
            // transferToJsonTransferModel calls getBoxNo on each entry. An entry whose getBoxNo
            // throws, such as DongChengBoxStatusResponse, stops serialization with that exception.
            transferModels.add(BoxStatusResponseJsonTransferModel.transferToJsonTransferModel(boxStatusResponseList.get(index)));
        }
        jsonObject.put("data", transferModels);
        return jsonObject.toJSONString();
    }
}
