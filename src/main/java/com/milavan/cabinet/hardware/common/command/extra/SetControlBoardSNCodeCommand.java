/*
 * Command payload pairing a box group number with the SN code for that group's control board. It
 * is created with both values or parsed from JSON by parseCommandObject.
 */
package com.milavan.cabinet.hardware.common.command.extra;

import com.alibaba.fastjson.JSONObject;
import com.milavan.cabinet.hardware.common.command.BaseCommand;

/**
 * 设备板指令相关
 */
public class SetControlBoardSNCodeCommand extends BaseCommand {
    private String boxGroupNo;
    private String snCode;

    public SetControlBoardSNCodeCommand() {
    }

    public SetControlBoardSNCodeCommand(String boxGroupNo, String snCode) {
        this.boxGroupNo = boxGroupNo;
        this.snCode = snCode;
    }

    public String getBoxGroupNo() {
        return boxGroupNo;
    }

    public void setBoxGroupNo(String boxGroupNo) {
        this.boxGroupNo = boxGroupNo;
    }

    public String getSnCode() {
        return snCode;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    /**
     * Uses fastjson with the no-argument constructor and the setters, so any key missing from the
     * JSON leaves the matching field null.
     */
    public static SetControlBoardSNCodeCommand parseCommandObject(String json) {
        return JSONObject.parseObject(json, SetControlBoardSNCodeCommand.class);
    }
}
