/*
 * Serializes any subclass instance to JSON with fastjson and parses JSON text into an RpcCommand.
 */
package com.milavan.cabinet.hardware.common.command;

import com.alibaba.fastjson.JSONObject;

public class BaseCommand {
    public String toJsonString() {
        return JSONObject.toJSONString(this);
    }

    public static RpcCommand parseObject(String text) {
        return JSONObject.parseObject(text, RpcCommand.class);
    }
}
