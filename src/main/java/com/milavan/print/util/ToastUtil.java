/*
 * Shows the given text as a short-duration Toast, making a new Toast on every call.
 */
package com.milavan.print.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;

    public static void show(Context context, String text) {
        Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
    }
}
