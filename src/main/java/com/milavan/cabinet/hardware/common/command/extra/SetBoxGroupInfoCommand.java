/*
 * Command payload that carries a list of BoxGroupInfoData entries, one set of box-board parameters
 * per entry, so that several boards can be set in one request.
 */
package com.milavan.cabinet.hardware.common.command.extra;

import com.alibaba.fastjson.JSONObject;
import com.milavan.cabinet.hardware.common.command.BaseCommand;
import com.milavan.cabinet.hardware.common.response.host.BoxGroupInfoData;

import java.util.List;

//设置格口板参数命令
public class SetBoxGroupInfoCommand extends BaseCommand {
    private List<BoxGroupInfoData> boxGroupInfoList;

    public SetBoxGroupInfoCommand() {
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * in the command.
     */
    public SetBoxGroupInfoCommand(List<BoxGroupInfoData> infoList) {
        this.boxGroupInfoList = infoList;
    }

    public List<BoxGroupInfoData> getBoxGroupInfoList() {
        return boxGroupInfoList;
    }

    public void setBoxGroupInfoList(List<BoxGroupInfoData> boxGroupInfoList) {
        this.boxGroupInfoList = boxGroupInfoList;
    }

    public static SetBoxGroupInfoCommand parseCommandObject(String json) {
        return JSONObject.parseObject(json, SetBoxGroupInfoCommand.class);
    }
}
