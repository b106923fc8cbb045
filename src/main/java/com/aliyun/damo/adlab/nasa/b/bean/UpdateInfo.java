/*
 * Describes one available update: its version, the dialog title and text, the APK URL and whether
 * the update is forced. Nothing here parses versionCode, so a caller comparing it with the
 * installed version must first turn the text into a number.
 */
package com.aliyun.damo.adlab.nasa.b.bean;

/**
 * fastjson bean. versionCode is a number in text form; mustUpdata marks a forced update.
 */
public class UpdateInfo {
    private String versionCode;
    private String title;
    private String content;
    private String downloadUrl;
    /**
     * The JSON key mustUpdata comes from the accessor names, so renaming them changes which key is
     * read; the field stays false when the key is absent.
     */
    private boolean mustUpdata;

    public UpdateInfo() {
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isMustUpdata() {
        return mustUpdata;
    }

    public void setMustUpdata(boolean mustUpdata) {
        this.mustUpdata = mustUpdata;
    }
}
