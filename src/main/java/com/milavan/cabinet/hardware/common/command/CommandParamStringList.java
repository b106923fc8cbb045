/*
 * Wraps a list of strings in a field named param, so ["A01","A02"] becomes
 * {"param":["A01","A02"]}; CommandUtil uses it for batch open and batch status commands.
 */
package com.milavan.cabinet.hardware.common.command;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class CommandParamStringList {

    public List<String> param;

    public CommandParamStringList() {
    }

    public CommandParamStringList(List<String> param) {
        this.param = param;
    }

    public String toJsonString() {
        return JSONObject.toJSONString(this);
    }

    public static CommandParamStringList parseObject(String text) {
        return JSONObject.parseObject(text, CommandParamStringList.class);
    }
}
