/*
 * Implements RoundHelper by keeping two paths in step with the view's size, its four corner radii
 * and its stroke width. One path is a clip outline over the full bounds; the other is a stroke
 * outline inset by half the stroke width. init reads the XML attributes, onSizeChanged supplies
 * the size, and every setter ends in updatePaths or invalidate. preDraw and drawPath bracket the
 * view's drawing with save and restore, and until a positive size is known nothing is clipped or
 * stroked.
 */
package com.aliyun.damo.adlab.nasa.common.customView.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.aliyun.damo.adlab.nasa.common.R;

/**
 * Clips the view to a rectangle with four separately rounded corners and draws an optional stroke
 * along that outline. Radii and stroke width are in pixels.
 */
public class RoundHelperImpl implements RoundHelper {

    /**
     * The view redrawn when the shape changes; it is null before init, and invalidate then does
     * nothing.
     */
    private View mView;
    /** Top-left, top-right, bottom-right, bottom-left. */
    private final float[] mCorners = new float[4];
    private float mStrokeWidth;
    private int mStrokeColor = Color.WHITE;

    private final Path mClipPath = new Path();
    private final Path mStrokePath = new Path();
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These stay 0 until onSizeChanged, and zero turns off both clipping and the stroke.
     */
    private int mWidth;
    private int mHeight;

    @Override
    public void init(Context context, AttributeSet attrs, View view) {
        mView = view;
        // A ViewGroup skips draw() unless it draws itself, and then preDraw/drawPath never run.
        view.setWillNotDraw(false);
        // STROKE style draws only the outline; width and color are applied at each draw.
        mStrokePaint.setStyle(Paint.Style.STROKE);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundConstraintLayout);
        // radius is the fallback for each side that is not set.
        float radius = a.getDimension(R.styleable.RoundConstraintLayout_radius, 0);
        float left = a.getDimension(R.styleable.RoundConstraintLayout_radiusLeft, radius);
        float right = a.getDimension(R.styleable.RoundConstraintLayout_radiusRight, radius);
        float top = a.getDimension(R.styleable.RoundConstraintLayout_radiusTop, radius);
        float bottom = a.getDimension(R.styleable.RoundConstraintLayout_radiusBottom, radius);
        // A corner takes its own value, else the top/bottom side's, else the left/right side's.
        mCorners[0] = a.getDimension(R.styleable.RoundConstraintLayout_radiusTopLeft,
                a.hasValue(R.styleable.RoundConstraintLayout_radiusTop) ? top : left);
        // Example: with radius 8 and radiusTop 12, an unset radiusTopRight gives 12; if radiusTop
        // is unset too, it falls back to radiusRight, which itself defaults to 8.
        mCorners[1] = a.getDimension(R.styleable.RoundConstraintLayout_radiusTopRight,
                a.hasValue(R.styleable.RoundConstraintLayout_radiusTop) ? top : right);
        mCorners[2] = a.getDimension(R.styleable.RoundConstraintLayout_radiusBottomRight,
                a.hasValue(R.styleable.RoundConstraintLayout_radiusBottom) ? bottom : right);
        mCorners[3] = a.getDimension(R.styleable.RoundConstraintLayout_radiusBottomLeft,
                a.hasValue(R.styleable.RoundConstraintLayout_radiusBottom) ? bottom : left);
        // A zero stroke width means drawPath draws no stroke.
        mStrokeWidth = a.getDimension(R.styleable.RoundConstraintLayout_strokeWidth, 0);
        mStrokeColor = a.getColor(R.styleable.RoundConstraintLayout_strokeColor, mStrokeColor);
        // The TypedArray must be recycled after the last read.
        a.recycle();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        mWidth = width;
        mHeight = height;
        // Both paths depend on the size, so they are rebuilt here.
        updatePaths();
    }

    @Override
    public void preDraw(Canvas canvas) {
        // This save is matched by the restore in drawPath, so the two calls must come in pairs
        // around the view's drawing.
        canvas.save();
        if (mWidth > 0 && mHeight > 0) {
            // With no size known yet, the clip is skipped and the view draws unclipped.
            canvas.clipPath(mClipPath);
        }
    }

    @Override
    public void drawPath(Canvas canvas) {
        // Restoring first lifts the clip, so the stroke is drawn on top of the view and is not cut
        // by the clip path.
        canvas.restore();
        if (mStrokeWidth > 0 && mWidth > 0 && mHeight > 0) {
            mStrokePaint.setStrokeWidth(mStrokeWidth);
            mStrokePaint.setColor(mStrokeColor);
            canvas.drawPath(mStrokePath, mStrokePaint);
        }
    }

    @Override
    public void setRadius(float radius) {
        setCorners(radius, radius, radius, radius);
    }

    @Override
    public void setRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        setCorners(leftTop, rightTop, rightBottom, leftBottom);
    }

    @Override
    public void setRadiusLeft(float leftRadius) {
        // The left side means top-left and bottom-left; the other two corners keep their values.
        setCorners(leftRadius, mCorners[1], mCorners[2], leftRadius);
    }

    @Override
    public void setRadiusRight(float rightRadius) {
        setCorners(mCorners[0], rightRadius, rightRadius, mCorners[3]);
    }

    @Override
    public void setRadiusTop(float topRadius) {
        setCorners(topRadius, topRadius, mCorners[2], mCorners[3]);
    }

    @Override
    public void setRadiusBottom(float bottomRadius) {
        setCorners(mCorners[0], mCorners[1], bottomRadius, bottomRadius);
    }

    @Override
    public void setRadiusTopLeft(float topLeftRadius) {
        setCorners(topLeftRadius, mCorners[1], mCorners[2], mCorners[3]);
    }

    @Override
    public void setRadiusTopRight(float topRightRadius) {
        setCorners(mCorners[0], topRightRadius, mCorners[2], mCorners[3]);
    }

    @Override
    public void setRadiusBottomLeft(float bottomLeftRadius) {
        setCorners(mCorners[0], mCorners[1], mCorners[2], bottomLeftRadius);
    }

    @Override
    public void setRadiusBottomRight(float bottomRightRadius) {
        setCorners(mCorners[0], mCorners[1], bottomRightRadius, mCorners[3]);
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        // The stroke width sets the stroke path's inset, so the paths must be rebuilt, not just
        // redrawn.
        mStrokeWidth = strokeWidth;
        updatePaths();
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        // The color is only read at draw time, so a redraw is enough.
        invalidate();
    }

    @Override
    public void setStrokeWidthColor(float strokeWidth, int strokeColor) {
        // The color is set first, so the redraw triggered by setStrokeWidth already uses it.
        mStrokeColor = strokeColor;
        setStrokeWidth(strokeWidth);
    }

    private void setCorners(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mCorners[0] = topLeft;
        mCorners[1] = topRight;
        mCorners[2] = bottomRight;
        mCorners[3] = bottomLeft;
        // Every corner setter ends here, so the paths always match the current radii.
        updatePaths();
    }

    /**
     * The clip follows the view's bounds. The stroke runs half its width inside them, so it is
     * drawn whole, with each radius shrunk by the same half width.
     */
    private void updatePaths() {
        mClipPath.reset();
        mStrokePath.reset();
        if (mWidth > 0 && mHeight > 0) {
            mClipPath.addRoundRect(new RectF(0, 0, mWidth, mHeight), radii(0), Path.Direction.CW);
            // Example: a 100x40 view with radius 10 and stroke 4 clips to (0,0,100,40) with radius
            // 10; the stroke path is (2,2,98,38) with radius 8, so the 4-pixel line spans 0 to 4
            // and stays inside the clip.
            float half = mStrokeWidth / 2;
            mStrokePath.addRoundRect(new RectF(half, half, mWidth - half, mHeight - half),
                    radii(half), Path.Direction.CW);
        }
        invalidate();
    }

    /** The corners as the eight x/y radii Path.addRoundRect takes, each reduced by inset. */
    private float[] radii(float inset) {
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            // Clamped at 0, so an inset larger than a radius gives a square corner instead of a
            // negative radius.
            float r = Math.max(0, mCorners[i] - inset);
            // addRoundRect takes an x and a y radius per corner, in the order top-left, top-right,
            // bottom-right, bottom-left, which matches mCorners.
            radii[2 * i] = r;
            radii[2 * i + 1] = r;
        }
        return radii;
    }

    private void invalidate() {
        // mView is null until init has run.
        if (mView != null) {
            mView.invalidate();
        }
    }
}
