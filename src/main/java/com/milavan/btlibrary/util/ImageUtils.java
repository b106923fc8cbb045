package com.milavan.btlibrary.util;

import android.graphics.Bitmap;

public class ImageUtils {

    /**
     * Scales the bitmap to width x height dots. A null bitmap, or a size that is not positive, gives
     * the bitmap back unchanged.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
