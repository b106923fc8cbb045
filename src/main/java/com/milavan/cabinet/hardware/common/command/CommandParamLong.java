/*
 * Wraps one long in a field named param, giving JSON such as {"param":5000}; CommandUtil uses it
 * for the reboot delays.
 */
package com.milavan.cabinet.hardware.common.command;

import com.alibaba.fastjson.JSONObject;

public class CommandParamLong {

    public long param;

    public CommandParamLong() {
    }

    public CommandParamLong(long param) {
        this.param = param;
    }

    public String toJsonString() {
        return JSONObject.toJSONString(this);
    }

    public static CommandParamLong parseObject(String text) {
        return JSONObject.parseObject(text, CommandParamLong.class);
    }
}
