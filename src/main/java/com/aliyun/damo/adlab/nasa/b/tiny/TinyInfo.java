/*
 * Plain holder for three mutable strings: an app id, a module name and an extra value. Each one is
 * read and written through its own getter and setter, and none of them are validated.
 */
package com.aliyun.damo.adlab.nasa.b.tiny;

/**
 * TinyApp相关数据
 */

public class TinyInfo {
    private String TinyAppId;
    private String moudleName;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    private String extra;

    public String getTinyAppId() {
        return TinyAppId;
    }

    public void setTinyAppId(String tinyAppId) {
        TinyAppId = tinyAppId;
    }

    public String getMoudleName() {
        return moudleName;
    }

    public void setMoudleName(String moudleName) {
        this.moudleName = moudleName;
    }
}
