/*
 * Holds the gray tag and its update time in ms; the defaults "" and -1 mark an unset config, which
 * GrayCenter treats as invalid.
 */
package com.aliyun.damo.adlab.nasa.base.base;

public class GrayConfig {
    private String grayTag = "";
    private Long updateTime = -1L;

    public String getGrayTag() {
        return grayTag;
    }

    public void setGrayTag(String grayTag) {
        this.grayTag = grayTag;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
