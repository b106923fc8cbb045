/*
 * Draws a circle for an embedding page: it can be recolored, drawn at full size, or grown over
 * about two seconds while animation start and stop events go to the embed view. render and
 * setColor change the paint, startAnim runs a background thread that raises a scale factor, and
 * onDraw reads mode, radius and scale on each frame. The view measures to the fixed size given at
 * construction.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.view.MPBaseEmbedView;

public class MyTestRealView extends View{

    private static final int MODE_NULL = 0;
    private static final int MODE_CIRCLE = 1;
    private static final int MODE_ANIM = 2;

    private volatile int mMode = MODE_NULL;
    /**
     * Cached radius, half the smaller measured side, worked out on the first circle draw while
     * still 0; a 300 by 200 view gives 100.
     */
    private int mRadius = 0;
    private int mWidth;
    private int mHeight;

    private volatile boolean mIsAnimating = false;
    /**
     * Scale factor for ANIM mode, reset to 0 by startAnim and raised in steps of 0.02 by the
     * animation thread.
     */
    private float mAnimTransform = 0;
    private Paint mPaint;
    private RectF mRect;
    private MPBaseEmbedView mMPBaseEmbedView;

    public MyTestRealView(Context context, int width, int height, MPBaseEmbedView mpBaseEmbedView) {
        super(context);
        mMPBaseEmbedView = mpBaseEmbedView;

        mPaint = new Paint();
        mPaint.setColor(Color.GREEN);

        mWidth = width;
        mHeight = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mMode){
            case MODE_NULL:
                break;
            case MODE_CIRCLE:
                if (mRadius == 0){
                    int size = ((getMeasuredWidth() >= getMeasuredHeight())? getMeasuredHeight() : getMeasuredWidth());
                    mRadius = size / 2;
                }
                canvas.drawCircle(this.getLeft() + getMeasuredWidth()/2,
                        this.getTop() + getMeasuredHeight()/2,
                        mRadius,
                        mPaint);
                break;
            case MODE_ANIM:
                if (mRadius == 0){
                    int size = ((getMeasuredWidth() >= getMeasuredHeight())? getMeasuredHeight() : getMeasuredWidth());
                    mRadius = size / 2;
                }
                // After all 100 steps the factor is about 2.0, so a cached radius of 100 ends near
                // 200.
                float radius = mRadius * mAnimTransform;
                canvas.drawCircle(this.getLeft() + getMeasuredWidth()/2,
                        this.getTop() + getMeasuredHeight()/2,
                        radius,
                        mPaint);
                break;
            default:

        }
    }

    public void render(JSONObject data){
        // Switching to CIRCLE during a run makes later frames full-size, though the thread keeps
        // posting redraws until it ends.
        mMode = MODE_CIRCLE;
        String colorStr = data.getString("color");
        // Color.parseColor throws IllegalArgumentException for a string it can't read, leaving the
        // mode already changed but the paint unchanged.
        int color = Color.parseColor(colorStr);
        mPaint.setColor(color);
        postInvalidate();
    }

    public  void setColor(int color){
        if (mIsAnimating)
            return;

        mPaint.setColor(color);
        postInvalidate();
    }

    public synchronized void startAnim(){
        if (mIsAnimating){
            return;
        }
        mIsAnimating = true;
        mMode = MODE_ANIM;
        mAnimTransform = 0;

        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                object.put("sth", "start");
                mMPBaseEmbedView.sendEventToTiny("onAnimationStart", object);
                // 100 steps of at least 20 ms, about two seconds; postInvalidate is used because
                // this is not the UI thread.
                for(int i = 0; i < 100; ++i){
                    try {
                        Thread.sleep(20);
                        mAnimTransform += 0.02;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    postInvalidate();
                }
                object.put("sth", "stop");
                // destroy() may have dropped the embed view while the animation ran; then no page
                // hears the stop.
                MPBaseEmbedView embedView = mMPBaseEmbedView;
                if (embedView != null) {
                    embedView.sendEventToTiny("onAnimationStop", object);
                }
                // Cleared only after the stop event, so startAnim and setColor refuse until then.
                mIsAnimating = false;
            }
        }).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure spec and uses the size fixed at construction.
        setMeasuredDimension(mWidth, mHeight);
    }


    public void destroy(){
        mMPBaseEmbedView = null;
    }
}
