/*
 * Drives the legacy android.hardware.Camera through two gates: startCamera sets mCamera and the
 * surface callbacks set mHolder. startPreviewIfReady starts the preview only once both exist,
 * whichever arrives last. Spotting asks for a single frame through a one-shot preview callback and
 * asks for the next only when the previous answer is back on the main thread. Subclasses supply
 * decode; this class handles orientation, cropping, brightness reports and the stop/restart
 * bookkeeping through mSpotGeneration.
 */
package com.aliyun.damo.adlab.nasa.base.customView.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.aliyun.damo.adlab.nasa.base.util.LogUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Back-camera preview filling the view, with a scan box and tips text drawn over it. While
 * spotting, preview frames are taken one at a time, turned to the screen's orientation and cut to
 * the box, and handed to decode on a worker thread. Decoded text reaches the Delegate on the main
 * thread and ends the spotting; startSpotAndShowRect starts it again. All public methods are for
 * the main thread.
 */
public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * The delegate's callbacks run on the main thread: success and brightness come from
     * onFrameDone, and the open error comes from startCamera.
     */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        /**
         * Called on the first reading and afterwards only when the reading flips, so dark, dark,
         * bright gives two calls.
         */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private static final String TAG = "QRCodeView";
    /** Mean frame luma below this counts as dark. */
    private static final int DARK_LUMA = 60;
    /**
     * Preview sizes with either side above this are skipped, and the square of this value scales
     * the size bonus in score.
     */
    private static final int MAX_PREVIEW_SIDE = 1920;
    /**
     * A single worker shared by every instance, so decodes run one after another in submission
     * order.
     */
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "qrcode-decode");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ScanBoxView mScanBoxView;
    private Delegate mDelegate;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Clockwise degrees from the sensor to the screen, used both for the preview display and for
     * turning frames before decode.
     */
    private int mDisplayOrientation;
    /**
     * The frame size in sensor orientation, as the camera reports it after setParameters.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    private boolean mPreviewing;
    private boolean mSpotting;
    /**
     * Records the requested flash state, so configureCamera can apply it when the camera is opened
     * again.
     */
    private boolean mFlashOn;
    /** Raised whenever spotting stops, so results of frames taken before are dropped. */
    private int mSpotGeneration;
    /**
     * Null until the first frame, so the first reading is reported.
     */
    private Boolean mLastDark;

    /**
     * A non-positive width or height falls back to MATCH_PARENT; the box view is added second, so
     * it draws above the preview.
     */
    protected QRCodeView(Context context, int width, int height) {
        super(context);
        setLayoutParams(new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT,
                height > 0 ? height : LayoutParams.MATCH_PARENT));
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Decodes the part crop of a luma plane of width x height; null when no code is found. Runs on
     * the worker thread.
     */
    protected abstract String decode(byte[] luma, int width, int height, Rect crop);

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Sizes are in dp, the text size in sp. A size of 0 picks a square of 70% of the shorter side;
     * a margin of 0 centres the box vertically, otherwise it is the box's distance from the top.
     * The tips text is drawn under the box; null draws none.
     */
    public void initScanBoxView(Context context, int rectWidth, int rectHeight, int rectMargin,
                                String tipsText, int tipsTextSize) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels once here, and boxRect works in pixels from then on; 250 dp at
        // density 3 gives 750 px.
        mScanBoxView.rectWidth = Math.round(rectWidth * density);
        mScanBoxView.rectHeight = Math.round(rectHeight * density);
        mScanBoxView.rectMargin = Math.round(rectMargin * density);
        mScanBoxView.tipsText = tipsText;
        mScanBoxView.tipsPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                tipsTextSize > 0 ? tipsTextSize : 14, context.getResources().getDisplayMetrics()));
        mScanBoxView.invalidate();
    }

    public void changeTipsText(String tipsText) {
        mScanBoxView.tipsText = tipsText;
        mScanBoxView.invalidate();
    }

    /** Opens the back camera and starts the preview once the surface exists; no decoding yet. */
    public void startCamera() {
        // An already open camera is reused, so a repeated call only retries starting the preview.
        if (mCamera == null) {
            try {
                int cameraId = findBackCamera();
                mCamera = Camera.open(cameraId);
                configureCamera(cameraId);
            } catch (RuntimeException e) {
                LogUtil.logE(TAG, "camera open failed: " + e);
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeOpenCameraError();
                }
                return;
            }
        }
        startPreviewIfReady();
    }

    /** Shows the box and decodes frames until a code is found. */
    public void startSpotAndShowRect() {
        mScanBoxView.setVisibility(View.VISIBLE);
        startCamera();
        // Spotting is skipped when opening failed, and the mSpotting check keeps a second call
        // from requesting an extra frame.
        if (mCamera != null && !mSpotting) {
            mSpotting = true;
            requestFrame();
        }
    }

    public void openFlashlight() {
        mFlashOn = true;
        applyFlash();
    }

    public void closeFlashlight() {
        mFlashOn = false;
        applyFlash();
    }

    /** Freezes the preview and stops decoding; the camera stays open. */
    public void stopPreview() {
        stopSpot();
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    /** Stops decoding and releases the camera; the box and tips stay. */
    public void stopCameraOnly() {
        stopPreview();
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /** Releases the camera and hides the box. */
    public void stopCamera() {
        stopCameraOnly();
        mScanBoxView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startPreviewIfReady();
    }

    /**
     * Size changes are ignored: the preview size comes from configureCamera, and the crop is
     * computed from the view size at each frame.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        // The preview must stop before the surface goes away; the camera and mSpotting are left as
        // they are, so surfaceCreated resumes the preview and the frame requests.
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mSpotting || data == null) {
            return;
        }
        // Everything the worker needs is copied here on the main thread, so later changes to the
        // fields do not race with the decode.
        final int generation = mSpotGeneration;
        final int width = mPreviewWidth;
        final int height = mPreviewHeight;
        final int rotation = mDisplayOrientation;
        final Rect box = mScanBoxView.boxRect(getWidth(), getHeight());
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        DECODER.execute(() -> {
            // Brightness is measured even when decode throws, so dark reports continue.
            boolean dark = meanLuma(data, width, height) < DARK_LUMA;
            String text = null;
            try {
                byte[] luma = rotate(data, width, height, rotation);
                // A turn of 90 or 270 swaps the sides, so a 1280x720 frame becomes a 720x1280
                // plane.
                int lumaWidth = rotation % 180 == 0 ? width : height;
                int lumaHeight = rotation % 180 == 0 ? height : width;
                text = decode(luma, lumaWidth, lumaHeight,
                        toFrame(box, viewWidth, viewHeight, lumaWidth, lumaHeight));
            } catch (RuntimeException e) {
                LogUtil.logE(TAG, "decode failed: " + e);
            }
            final String result = text;
            mMainHandler.post(() -> onFrameDone(generation, dark, result));
        });
    }

    private void onFrameDone(int generation, boolean dark, String result) {
        // Brightness is reported before the generation check, so frames from a stopped run still
        // update it.
        if (mLastDark == null || mLastDark != dark) {
            mLastDark = dark;
            if (mDelegate != null) {
                mDelegate.onCameraAmbientBrightnessChanged(dark);
            }
        }
        // Drops the result of a frame taken before the last stopSpot, for example one still in
        // flight when stopPreview and startSpotAndShowRect ran back to back.
        if (!mSpotting || generation != mSpotGeneration) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            requestFrame();
            return;
        }
        // Spotting stops before the delegate is told, so a delegate that calls
        // startSpotAndShowRect begins a fresh run.
        stopSpot();
        if (mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    private void stopSpot() {
        mSpotting = false;
        // Raising the generation invalidates any frame already queued on the worker.
        mSpotGeneration++;
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
        }
    }

    private void requestFrame() {
        if (mCamera != null && mSpotting) {
            // A one-shot callback delivers a single frame and is then dropped, so each frame must
            // be asked for again.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    private void startPreviewIfReady() {
        if (mCamera == null || mHolder == null || mPreviewing) {
            return;
        }
        try {
            // The display is set before startPreview; on failure mPreviewing stays false, so a
            // later surfaceCreated or startCamera retries.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            mPreviewing = true;
            requestFrame();
        } catch (IOException | RuntimeException e) {
            LogUtil.logE(TAG, "preview failed: " + e);
        }
    }

    /**
     * Picks the first back-facing camera and otherwise falls back to camera 0; with no cameras it
     * throws, which startCamera reports as the open error.
     */
    private static int findBackCamera() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        if (count == 0) {
            throw new RuntimeException("no camera");
        }
        return 0;
    }

    /** Display orientation, a preview size near the view's shape, continuous focus, flash. */
    private void configureCamera(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int screenDegrees = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            int rotation = wm.getDefaultDisplay().getRotation();
            screenDegrees = rotation == Surface.ROTATION_90 ? 90
                    : rotation == Surface.ROTATION_180 ? 180
                    : rotation == Surface.ROTATION_270 ? 270 : 0;
        }
        // A sensor mounted at 90 gives 90 with the screen at 0 and gives 0 with the screen at 90;
        // adding 360 keeps the result non-negative.
        mDisplayOrientation = (info.orientation - screenDegrees + 360) % 360;
        mCamera.setDisplayOrientation(mDisplayOrientation);

        Camera.Parameters parameters = mCamera.getParameters();
        // Before layout the view has no size, so the screen size is used instead.
        int viewWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int viewHeight = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // Preview sizes are in sensor orientation; compare with the view turned the same way.
        float target = mDisplayOrientation % 180 == 0
                ? (float) viewWidth / viewHeight : (float) viewHeight / viewWidth;
        // With a 1080x1920 view and orientation 90, the target is 1920/1080 ≈ 1.78, which matches
        // 16:9 sensor sizes.
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (int i = 0; sizes != null && i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            if (Math.max(size.width, size.height) > MAX_PREVIEW_SIDE) {
                continue;
            }
            // Keeps the lowest score; on a tie the earlier size wins.
            if (best == null || score(size, target) < score(best, target)) {
                best = size;
            }
        }
        // When every size exceeds the limit, the camera keeps its default preview size.
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(parameters);
        // The size is read back so that frames are interpreted with the values the camera actually
        // uses.
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        applyFlash();
    }

    /** Lower is better: shape difference first, then preferring larger frames. */
    private static float score(Camera.Size size, float target) {
        // With target 1.78, 1920x1080 scores 0 − 0.5625 = −0.56 and 1280x720 scores −0.25, so the
        // larger size wins; 640x480 scores about 4.44 − 0.08 = 4.36.
        return Math.abs((float) size.width / size.height - target) * 10f
                - size.width * size.height / (float) (MAX_PREVIEW_SIDE * MAX_PREVIEW_SIDE);
    }

    private void applyFlash() {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = mFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            // Unsupported modes, such as torch on a camera without a flash, are only logged;
            // mFlashOn keeps the requested state.
            if (modes == null || !modes.contains(mode)) {
                LogUtil.logE(TAG, "flash mode not supported: " + mode);
                return;
            }
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            LogUtil.logE(TAG, "flash failed: " + e);
        }
    }

    private static int meanLuma(byte[] data, int width, int height) {
        // The first width*height bytes of an NV21 frame are the Y plane; a buffer that is too
        // short reads as 0, which counts as dark.
        int count = width * height;
        if (count <= 0 || data.length < count) {
            return 0;
        }
        long sum = 0;
        int samples = 0;
        // Samples every 16th byte, so a 640x480 frame (307200 bytes) gives 19200 samples.
        for (int i = 0; i < count; i += 16) {
            sum += data[i] & 0xff;
            samples++;
        }
        return (int) (sum / samples);
    }

    /** The luma plane of an NV21 frame turned clockwise by degrees (0, 90, 180, 270). */
    private static byte[] rotate(byte[] data, int width, int height, int degrees) {
        // At 0 degrees the whole NV21 array comes back unchanged; the other cases copy only the
        // width*height luma bytes.
        if (degrees == 0) {
            return data;
        }
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte value = data[y * width + x];
                if (degrees == 90) {
                    // At 90 degrees, source (x,y) lands in row x, column height-1-y of a plane
                    // that is height wide; in a 4x2 frame, (0,0) goes to index 1.
                    out[x * height + (height - 1 - y)] = value;
                } else if (degrees == 180) {
                    out[(height - 1 - y) * width + (width - 1 - x)] = value;
                } else {
                    // The remaining case is 270: (x,y) lands in row width-1-x, column y.
                    out[(width - 1 - x) * height + y] = value;
                }
            }
        }
        return out;
    }

    /** The box in view pixels scaled to the frame, which the preview stretches over the view. */
    private static Rect toFrame(Rect box, int viewWidth, int viewHeight, int frameWidth, int frameHeight) {
        if (box == null || viewWidth <= 0 || viewHeight <= 0) {
            return new Rect(0, 0, frameWidth, frameHeight);
        }
        // The multiplication comes before the division to keep integer precision; box
        // (100,400)-(900,1200) in a 1000x1600 view on a 720x1280 frame gives (72,320)-(648,960).
        Rect crop = new Rect(box.left * frameWidth / viewWidth, box.top * frameHeight / viewHeight,
                box.right * frameWidth / viewWidth, box.bottom * frameHeight / viewHeight);
        // intersect clips the crop to the frame and returns false when there is no overlap; no
        // overlap, or a side under 2 px, falls back to the whole frame.
        if (!crop.intersect(0, 0, frameWidth, frameHeight) || crop.width() < 2 || crop.height() < 2) {
            return new Rect(0, 0, frameWidth, frameHeight);
        }
        return crop;
    }

    /** Dims the view outside the box, outlines the box and writes the tips text under it. */
    private static class ScanBoxView extends View {
        /**
         * Pixel values set by initScanBoxView; 0 picks the automatic size or the centred position.
         */
        int rectWidth;
        int rectHeight;
        int rectMargin;
        String tipsText;
        final Paint tipsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint maskPaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ScanBoxView(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            maskPaint.setColor(0x66000000);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2 * density);
            tipsPaint.setColor(Color.WHITE);
            tipsPaint.setTextAlign(Paint.Align.CENTER);
            tipsPaint.setTextSize(14 * density);
            setVisibility(INVISIBLE);
        }

        Rect boxRect(int width, int height) {
            if (width <= 0 || height <= 0) {
                return null;
            }
            // A 1080x1920 view with no sizes set gives side 756, left 162 and top 582 when
            // centred.
            int side = Math.min(width, height) * 7 / 10;
            int boxWidth = Math.min(rectWidth > 0 ? rectWidth : side, width);
            int boxHeight = Math.min(rectHeight > 0 ? rectHeight : side, height);
            int left = (width - boxWidth) / 2;
            // A margin beyond the room left is clamped: margin 2000 on a 1920-high view with a 756
            // box gives top 1164.
            int top = rectMargin > 0 ? Math.min(rectMargin, height - boxHeight) : (height - boxHeight) / 2;
            return new Rect(left, top, left + boxWidth, top + boxHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Rect box = boxRect(getWidth(), getHeight());
            if (box == null) {
                return;
            }
            // Bands above and below span the full width, and the side pieces are level with the
            // box, so the box itself stays undimmed.
            canvas.drawRect(0, 0, getWidth(), box.top, maskPaint);
            canvas.drawRect(0, box.top, box.left, box.bottom, maskPaint);
            canvas.drawRect(box.right, box.top, getWidth(), box.bottom, maskPaint);
            canvas.drawRect(0, box.bottom, getWidth(), getHeight(), maskPaint);
            canvas.drawRect(box, borderPaint);
            if (!TextUtils.isEmpty(tipsText)) {
                // The baseline sits two text sizes below the box, centred horizontally.
                canvas.drawText(tipsText, getWidth() / 2f, box.bottom + tipsPaint.getTextSize() * 2, tipsPaint);
            }
        }
    }
}
