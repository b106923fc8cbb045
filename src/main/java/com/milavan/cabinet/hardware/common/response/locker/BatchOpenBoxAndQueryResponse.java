/*
 * Wraps a locker reply that both opens boxes and reports their status. The constructor turns the
 * reply's data array into a list of per-box status responses, and toJsonString writes that list
 * back out as JSON. Both directions go through BoxStatusResponseJsonTransferModel, so parsing and
 * output share one entry shape.
 */
package com.milavan.cabinet.hardware.common.response.locker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cabinet.hardware.common.response.Response;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

import java.util.ArrayList;
import java.util.List;

public class BatchOpenBoxAndQueryResponse extends Response {
    /**
     * Stays null after the no-argument constructor or a failed parse. Unlike
     * BatchQueryBoxStatusResponse, the getter returns that null as is.
     */
    List<BoxStatusResponse> boxStatusResponseList;

    public BatchOpenBoxAndQueryResponse() {
    }

    public BatchOpenBoxAndQueryResponse(String responseText) {
        super(responseText);
        try {
            // Parses the data text into transfer models, then converts each one to a
            // DefaultBoxStatusResponse. Any exception, including a null parsed list reaching the
            // loop, is logged and leaves the list unset.
            boxStatusResponseList = BoxStatusResponseJsonTransferModel.
                transferBoxStatusResponseList(JSON.parseArray(responseResult.getData(), BoxStatusResponseJsonTransferModel.class));
        } catch (Exception e) {
            HardwareLogUtils.e("BatchOpenBoxAndQueryResponse 异常: " + e);
        }

    }

    public List<BoxStatusResponse> getBoxStatusResponseList() {
        return boxStatusResponseList;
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
        // Each entry is rewritten in the errorCode, errorMessage and boxStatusData shape, so the
        // output matches what the constructor parses. A null list writes an empty data array.
        for (int index = 0; boxStatusResponseList != null && index < boxStatusResponseList.size(); index++) {
            transferModels.add(BoxStatusResponseJsonTransferModel.transferToJsonTransferModel(boxStatusResponseList.get(index)));
        }
        jsonObject.put("data", transferModels);
        return jsonObject.toJSONString();
    }
}
