package com.aliyun.damo.adlab.nasa.common.customView.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounds a view's corners and draws its stroke. The view forwards its size changes and wraps its
 * own drawing in preDraw and drawPath.
 */
public interface RoundHelper extends RoundMethodInterface {

    /**
     * Reads the RoundConstraintLayout attributes from attrs and keeps the view to redraw it.
     */
    void init(Context context, AttributeSet attrs, View view);

    void onSizeChanged(int width, int height);

    /**
     * Called before the view draws itself and its children; starts clipping to the rounded shape.
     */
    void preDraw(Canvas canvas);

    /**
     * Called after the view has drawn; ends the clipping and draws the stroke on top.
     */
    void drawPath(Canvas canvas);
}
