/*
 * Wraps one string in a field named param, so "A01" becomes {"param":"A01"}; CommandUtil uses it
 * for box, box group and control board names.
 */
package com.milavan.cabinet.hardware.common.command;

import com.alibaba.fastjson.JSONObject;

public class CommandParamString {

    public String param;

    public CommandParamString() {
    }

    public CommandParamString(String param) {
        this.param = param;
    }

    public String toJsonString() {
        return JSONObject.toJSONString(this);
    }

    public static CommandParamString parseObject(String text) {
        return JSONObject.parseObject(text, CommandParamString.class);
    }
}
