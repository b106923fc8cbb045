package com.aliyun.damo.adlab.nasa.common.base;

import com.aliyun.damo.adlab.nasa.base.base.BaseRequset;

import java.util.HashMap;

/**
 * Base of the gateway requests; subclasses only add their @Api. The data map holds the request's
 * string parameters and is never null (MtopUtil adds access_token to it before sending).
 */
public class BaseMtopRequset extends BaseRequset {

    public HashMap<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
        }
        return data;
    }

    public void setData(HashMap<String, String> data) {
        this.data = data == null ? new HashMap<>() : data;
    }
}
