/*
 * Declares one operation that loads a Bitmap from a path string.
 */
package com.milavan.print.util;

import android.graphics.Bitmap;

public interface IImageLoader {
    Bitmap load(String path);
}
