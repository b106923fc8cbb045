// Stand-in for uikit's PhenixOptions: the bitmap processors a TUrlImageView applies after decoding.
package com.taobao.uikit.extend.feature.features;

import android.graphics.Bitmap;

public class PhenixOptions {

    /** Turns a decoded bitmap into the one that is shown. */
    public interface BitmapProcessor {
        Bitmap process(String url, Bitmap source);
    }

    private BitmapProcessor[] processors = new BitmapProcessor[0];

    public PhenixOptions bitmapProcessors(BitmapProcessor... processors) {
        this.processors = processors == null ? new BitmapProcessor[0] : processors.clone();
        return this;
    }

    public BitmapProcessor[] getBitmapProcessors() {
        return processors;
    }
}
