/*
 * Wraps a batch box-opening reply. Its data array is parsed straight into OpenBoxResponse objects
 * with fastjson, and the result is exposed through a getter and setter.
 */
package com.milavan.cabinet.hardware.common.response.locker;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.response.Response;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

import java.util.List;

public class BatchOpenBoxResponse extends Response {
    /**
     * Null after the no-argument constructor or a failed parse, because the constructor only logs
     * the exception.
     */
    List<OpenBoxResponse> openBoxResponseList;

    public BatchOpenBoxResponse() {
    }

    public BatchOpenBoxResponse(String responseText) {
        super(responseText);
        try {
            openBoxResponseList = JSON.parseArray(responseResult.getData(), OpenBoxResponse.class);
        } catch (Exception e) {
            HardwareLogUtils.e("BatchOpenBoxResponse 异常: " + e);
        }
    }

    public List<OpenBoxResponse> getOpenBoxResponseList() {
        return openBoxResponseList;
    }

    public void setOpenBoxResponseList(List<OpenBoxResponse> openBoxResponseList) {
        this.openBoxResponseList = openBoxResponseList;
    }

}
