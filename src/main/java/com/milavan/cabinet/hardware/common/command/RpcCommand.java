/*
 * One hardware command: a CommandType code, an optional parameter string that is usually JSON, and
 * the creation time in milliseconds. Each constructor stamps the current time. When fastjson
 * parses text through the no-argument constructor, a parsed additionTime replaces that stamp
 * through its setter.
 */
package com.milavan.cabinet.hardware.common.command;

import com.alibaba.fastjson.JSONObject;

public class RpcCommand {

    /**
     * 指令
     */
    private int type;

    /**
     * 指令参数
     */
    private String parameter;

    /**
     * 添加时间
     */
    private long additionTime;


    public RpcCommand() {
        this.additionTime = System.currentTimeMillis();
    }

    public RpcCommand(int type) {
        this.type = type;
        this.additionTime = System.currentTimeMillis();
    }

    public RpcCommand(int type, String parameter) {
        this.type = type;
        this.parameter = parameter;
        this.additionTime = System.currentTimeMillis();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    /**
     * Serialized through the getters, so the JSON holds type, parameter and additionTime.
     */
    public String toJsonString() {
        return JSONObject.toJSONString(this);
    }

    public static RpcCommand parseObject(String text) {
        return JSONObject.parseObject(text, RpcCommand.class);
    }

    public long getAdditionTime() {
        return additionTime;
    }

    public void setAdditionTime(long additionTime) {
        this.additionTime = additionTime;
    }
}
