package com.aliyun.damo.adlab.nasa.b.adapter;

/**
 * One check row: its title and its status ("0" loading, "1" passed, "2" problem found).
 */
public class ExworksItem {
    private final String title;
    private final String status;

    public ExworksItem(String title, String status) {
        this.title = title;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }
}
