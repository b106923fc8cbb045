// Stand-in for Alibaba ARouter (facade): a navigation request for one path, carrying Intent flags.
package com.alibaba.android.arouter.facade;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

public class Postcard {
    private final String path;
    private final String group;
    private int flags = 0;

    public Postcard(String path, String group) {
        this.path = path;
        this.group = group;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }

    public int getFlags() {
        return flags;
    }

    /** Adds to the Intent flags used when the target activity is started. */
    public Postcard addFlags(int flag) {
        this.flags |= flag;
        return this;
    }

    /** Sets (replaces) the Intent flags used when the target activity is started. */
    public Postcard withFlags(int flag) {
        this.flags = flag;
        return this;
    }

    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return ARouter.getInstance().navigation(context, this);
    }
}
