/*
 * Command payload asking whether a box door has closed. It holds the box number and how long the
 * query may wait before it times out.
 */
package com.milavan.cabinet.hardware.common.command.extra;

import com.alibaba.fastjson.JSONObject;
import com.milavan.cabinet.hardware.common.command.BaseCommand;

/**
 * 查询箱门关的状态
 */
public class QueryBoxClosingStatusCommand extends BaseCommand {
    private String boxNo;
    private int timeoutInterval;// 查询超时时间

    public QueryBoxClosingStatusCommand() {
    }

    public QueryBoxClosingStatusCommand(String boxNo, int timeoutInterval) {
        this.boxNo = boxNo;
        this.timeoutInterval = timeoutInterval;
    }

    public String getBoxNo() {
        return boxNo;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }

    public int getTimeoutInterval() {
        return timeoutInterval;
    }

    public void setTimeoutInterval(int timeoutInterval) {
        this.timeoutInterval = timeoutInterval;
    }

    /**
     * Rebuilds the command from JSON with fastjson, which needs the no-argument constructor and
     * the setters to fill boxNo and timeoutInterval.
     */
    public static QueryBoxClosingStatusCommand parseStatusObject(String json) {
        return JSONObject.parseObject(json, QueryBoxClosingStatusCommand.class);
    }
}
