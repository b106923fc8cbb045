/*
 * A ConstraintLayout whose corner rounding and stroke are handled by a RoundHelperImpl. The two
 * shorter constructors chain to the three-argument one, which passes the attributes to
 * mHelper.init. Size changes are passed on so the helper can match the new bounds, and draw places
 * super.draw between preDraw and drawPath. The radius and stroke setters forward unchanged to the
 * helper to fulfil RoundMethodInterface.
 */
package com.aliyun.damo.adlab.nasa.common.customView.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 描述：圆角约束布局圆角Layout
 */
public class RoundConstraintLayout extends ConstraintLayout implements
        RoundMethodInterface {
    /**
     * The field initializer runs before the constructor body, so mHelper is already set when init
     * is called.
     */
    private final RoundHelper mHelper = new RoundHelperImpl();

    public RoundConstraintLayout(Context context) {
        this(context, null);
    }

    public RoundConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mHelper.init(context, attrs, this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // Called after super so the view already holds the new size when the helper sees it.
        mHelper.onSizeChanged(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // preDraw must come before super.draw and drawPath after it, so whatever drawPath paints
        // lands on top of the layout and its children.
        mHelper.preDraw(canvas);
        super.draw(canvas);
        mHelper.drawPath(canvas);
    }

    @Override
    public void setRadius(float radius) {
        // None of these setters calls invalidate here; any redraw is left to the helper.
        mHelper.setRadius(radius);
    }

    @Override
    public void setRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        mHelper.setRadius(leftTop, rightTop, rightBottom, leftBottom);
    }

    @Override
    public void setRadiusLeft(float leftRadius) {
        mHelper.setRadiusLeft(leftRadius);
    }

    @Override
    public void setRadiusRight(float rightRadius) {
        mHelper.setRadiusRight(rightRadius);
    }

    @Override
    public void setRadiusTop(float topRadius) {
        mHelper.setRadiusTop(topRadius);
    }

    @Override
    public void setRadiusBottom(float bottomRadius) {
        mHelper.setRadiusBottom(bottomRadius);
    }

    @Override
    public void setRadiusTopLeft(float topLeftRadius) {
        mHelper.setRadiusTopLeft(topLeftRadius);
    }

    @Override
    public void setRadiusTopRight(float topRightRadius) {
        mHelper.setRadiusTopRight(topRightRadius);
    }

    @Override
    public void setRadiusBottomLeft(float bottomLeftRadius) {
        mHelper.setRadiusBottomLeft(bottomLeftRadius);
    }

    @Override
    public void setRadiusBottomRight(float bottomRightRadius) {
        mHelper.setRadiusBottomRight(bottomRightRadius);
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        mHelper.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        mHelper.setStrokeColor(strokeColor);
    }

    @Override
    public void setStrokeWidthColor(float strokeWidth, int strokeColor) {
        mHelper.setStrokeWidthColor(strokeWidth, strokeColor);
    }
}
