package com.aliyun.damo.adlab.nasa.common.base;

/**
 * fastjson bean of a gateway answer's data object. data is left untyped: it may be an object, an
 * array, a string or a boolean, depending on the API.
 */
public class BaseMtopResult {
    private Object data;

    public BaseMtopResult() {
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
