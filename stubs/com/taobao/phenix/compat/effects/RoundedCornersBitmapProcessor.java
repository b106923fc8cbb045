// Stand-in for Phenix's RoundedCornersBitmapProcessor: center-crops the bitmap to width x height
// (source size when not positive) and clips it to a rounded rectangle inset by margin.
package com.taobao.phenix.compat.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.taobao.uikit.extend.feature.features.PhenixOptions;

public class RoundedCornersBitmapProcessor implements PhenixOptions.BitmapProcessor {

    private final int width;
    private final int height;
    private final int radius;
    private final int margin;

    public RoundedCornersBitmapProcessor(int width, int height, int radius, int margin) {
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap process(String url, Bitmap source) {
        int w = width > 0 ? width : source.getWidth();
        int h = height > 0 ? height : source.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        float scale = Math.max((float) w / source.getWidth(), (float) h / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - source.getWidth() * scale) / 2f, (h - source.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(out).drawRoundRect(new RectF(margin, margin, w - margin, h - margin), radius, radius, paint);
        return out;
    }
}
