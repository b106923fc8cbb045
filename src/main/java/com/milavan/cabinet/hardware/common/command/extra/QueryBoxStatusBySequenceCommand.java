/*
 * Command payload for a box status query keyed by a sequence value as well as a box number, with a
 * query timeout. It is either built with all three values or rebuilt from JSON.
 */
package com.milavan.cabinet.hardware.common.command.extra;

import com.alibaba.fastjson.JSONObject;
import com.milavan.cabinet.hardware.common.command.BaseCommand;

/**
 * box status query by sequence
 */

public class QueryBoxStatusBySequenceCommand extends BaseCommand {
    private String boxNo;
    /**
     * Stored exactly as given, because this class does no format checking on the sequence.
     */
    private String sequence;
    private int timeoutInterval;// query timeout

	public QueryBoxStatusBySequenceCommand(){}

    public QueryBoxStatusBySequenceCommand(String boxNo, String sequence, int timeoutInterval){
        this.boxNo = boxNo;
        this.sequence = sequence;
        this.timeoutInterval = timeoutInterval;
    }

    public String getBoxNo() {
        return boxNo;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }

    public String getSequence() {
        return sequence;
    }
	
    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public int getTimeoutInterval() {
        return timeoutInterval;
    }

    public void setTimeoutInterval(int timeoutInterval) {
        this.timeoutInterval = timeoutInterval;
    }

    /**
     * Fastjson fills the fields through the no-argument constructor and the setters, so renaming a
     * setter changes which JSON keys are read.
     */
    public static QueryBoxStatusBySequenceCommand parseStatusObject(String json) {
        return JSONObject.parseObject(json, QueryBoxStatusBySequenceCommand.class);
    }
}
