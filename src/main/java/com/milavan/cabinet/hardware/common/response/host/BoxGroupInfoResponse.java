/*
 * Reply carrying box-board parameters. The base constructor decodes the envelope, then the data
 * string is parsed as a JSON array of BoxGroupInfoData.
 */
package com.milavan.cabinet.hardware.common.response.host;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.response.Response;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

import java.util.List;

/**
 * 设置或获取格口板参数信息
 */
public class BoxGroupInfoResponse extends Response {
    private List<BoxGroupInfoData> boxGroupInfoDataList;

    public BoxGroupInfoResponse() {
    }

    public BoxGroupInfoResponse(String message) {
        super(message);
        try {
            // On a parse error the exception is logged and the list stays null, so callers must
            // check for null before iterating.
            boxGroupInfoDataList = JSON.parseArray(responseResult.getData(), BoxGroupInfoData.class);
        } catch (Exception e) {
            HardwareLogUtils.e("ControlBoardSNResponse异常: " + e);
        }
    }

    public List<BoxGroupInfoData> getBoxGroupInfoDataList() {
        return boxGroupInfoDataList;
    }

    public void setBoxGroupInfoDataList(List<BoxGroupInfoData> boxGroupInfoDataList) {
        this.boxGroupInfoDataList = boxGroupInfoDataList;
    }
}
