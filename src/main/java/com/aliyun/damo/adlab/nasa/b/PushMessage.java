package com.aliyun.damo.adlab.nasa.b;

import java.util.Map;

/**
 * fastjson bean of an Agoo message body: {title, text, exts:{voice, ...}}. exts stays null when
 * the body has none.
 */
public class PushMessage {
    private String title;
    private String text;
    private Map<String, String> exts;

    public PushMessage() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Map<String, String> getExts() {
        return exts;
    }

    public void setExts(Map<String, String> exts) {
        this.exts = exts;
    }
}
