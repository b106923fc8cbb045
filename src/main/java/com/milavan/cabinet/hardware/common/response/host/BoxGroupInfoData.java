/*
 * Plain data holder for one box board's parameters: group number, type, box count and a boxData
 * string. It travels inside SetBoxGroupInfoCommand and is parsed from BoxGroupInfoResponse data.
 */
package com.milavan.cabinet.hardware.common.response.host;

/**
 * 设置或获取格口板参数信息
 */
public class BoxGroupInfoData {
    private String boxGroupNo;
    private String boxGroupType;
    /**
     * A primitive int, so it reads 0 when the JSON omits the count.
     */
    private int boxGroupCount;
    /**
     * Kept as an unparsed string, because this class does not interpret its contents.
     */
    private String boxData;

    public String getBoxGroupNo() {
        return boxGroupNo;
    }

    public void setBoxGroupNo(String boxGroupNo) {
        this.boxGroupNo = boxGroupNo;
    }

    public String getBoxGroupType() {
        return boxGroupType;
    }

    public void setBoxGroupType(String boxGroupType) {
        this.boxGroupType = boxGroupType;
    }

    public int getBoxGroupCount() {
        return boxGroupCount;
    }

    public void setBoxGroupCount(int boxGroupCount) {
        this.boxGroupCount = boxGroupCount;
    }

    public String getBoxData() {
        return boxData;
    }

    public void setBoxData(String boxData) {
        this.boxData = boxData;
    }

    @Override
    public String toString() {
        return "BoxGroupInfo{" +
                "boxGroupNo='" + boxGroupNo +
                ",boxGroupType='" + boxGroupType +
                ",boxGroupCount='" + boxGroupCount +
                ",boxData='" + boxData +
                '}';
    }
}
