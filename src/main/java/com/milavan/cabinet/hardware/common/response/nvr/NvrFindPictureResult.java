/*
 * Bean holding four lists of path strings, one per channel, plus a code string, each with a getter
 * and setter pair. The setters store the caller's list reference without copying it. A list read
 * back is therefore the same object that was set, and a change made through either reference is
 * seen by both.
 */
package com.milavan.cabinet.hardware.common.response.nvr;

import java.util.ArrayList;

public class NvrFindPictureResult {


    /**
     * Each channel list stays null until set, so readers must not expect an empty list when no
     * paths were supplied.
     */
    private ArrayList<String> channel1path;

    private ArrayList<String> channel2path;

    private ArrayList<String> channel3path;

    private ArrayList<String> channel4path;

    private String code;


    public ArrayList<String> getChannel1path() {
        return channel1path;
    }

    public void setChannel1path(ArrayList<String> channel1path) {
        this.channel1path = channel1path;
    }

    public ArrayList<String> getChannel2path() {
        return channel2path;
    }

    public void setChannel2path(ArrayList<String> channel2path) {
        this.channel2path = channel2path;
    }

    public ArrayList<String> getChannel3path() {
        return channel3path;
    }

    public void setChannel3path(ArrayList<String> channel3path) {
        this.channel3path = channel3path;
    }

    public ArrayList<String> getChannel4path() {
        return channel4path;
    }

    public void setChannel4path(ArrayList<String> channel4path) {
        this.channel4path = channel4path;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
