/*
 * Wraps one boolean in a field named param, so toJsonString gives {"param":true}; CommandUtil uses
 * it for the lamp and scanner toggles.
 */
package com.milavan.cabinet.hardware.common.command;

import com.alibaba.fastjson.JSONObject;

public class CommandParamBoolean {

    public boolean param;

    public CommandParamBoolean() {
    }

    public CommandParamBoolean(boolean param) {
        this.param = param;
    }

    public String toJsonString() {
        return JSONObject.toJSONString(this);
    }

    public static CommandParamBoolean parseObject(String text) {
        return JSONObject.parseObject(text, CommandParamBoolean.class);
    }
}
