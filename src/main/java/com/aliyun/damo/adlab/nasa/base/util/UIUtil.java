/*
 * Small UI helpers on the application context: short and long toasts, scaling from design units to
 * pixels, and color lookup.
 */
package com.aliyun.damo.adlab.nasa.base.util;

import android.content.Context;
import android.widget.Toast;

import com.aliyun.damo.adlab.nasa.base.base.MyApplication;

public class UIUtil {
    /**
     * The design is 750 units wide (see BaseActivity.getSizeInDp).
     */
    private static final float DESIGN_WIDTH = 750f;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showFailToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Converts a length in design units to screen pixels.
     */
    public static int getPx(int designPx) {
        int width = MyApplication.mThis.getResources().getDisplayMetrics().widthPixels;
        // Scales by screen width over 750; for example, on a 1080-pixel-wide screen 100 units give
        // round(100 * 1080 / 750) = 144 pixels.
        return Math.round(designPx * width / DESIGN_WIDTH);
    }

    public static int getColor(int colorRes) {
        return MyApplication.mThis.getResources().getColor(colorRes);
    }
}
