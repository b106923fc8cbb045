/*
 * Decodes barcodes from camera luminance frames for QRCodeView. The constructor sets up one shared
 * MultiFormatReader with the accepted formats and hints. For each frame, decode crops to the given
 * rectangle, binarizes the crop and asks that reader for a result.
 */
package com.aliyun.damo.adlab.nasa.base.customView.scan;

import android.content.Context;
import android.graphics.Rect;

import com.alipay.mobile.nebula.view.MPBaseEmbedView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * QRCodeView decoding with ZXing: QR, Data Matrix and the common one-dimensional formats.
 */
public class ZXingView extends QRCodeView {

    /**
     * Built once and reused for every frame; decodeWithState keeps the hints set in the
     * constructor.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private MPBaseEmbedView mEmbedView;

    public ZXingView(Context context, int width, int height) {
        super(context, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE,
                BarcodeFormat.DATA_MATRIX, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.ITF));
        // Spends more time per frame searching for a code, trading speed for hit rate.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);
    }

    /** The embed view hosting this scanner; results still go only to the delegate. */
    public void setMPBaseEmbedView(MPBaseEmbedView embedView) {
        mEmbedView = embedView;
    }

    @Override
    protected String decode(byte[] luma, int width, int height, Rect crop) {
        // Only the crop rectangle of the width-by-height luma plane is read; false means the image
        // is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luma, width, height,
                crop.left, crop.top, crop.width(), crop.height(), false);
        try {
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            // A frame without a code is the normal case, so it yields null rather than an error.
            return null;
        } finally {
            // Runs after success and failure alike, so the next frame starts with fresh reader
            // state.
            mReader.reset();
        }
    }
}
