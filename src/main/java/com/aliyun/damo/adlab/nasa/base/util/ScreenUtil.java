/*
 * Reports whether the current resource configuration is in portrait orientation; landscape or an
 * undefined orientation both give false.
 */
package com.aliyun.damo.adlab.nasa.base.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtil {
    /**
     * 屏幕是否竖直
     *
     * @return 是:true 否:false
     */
    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
