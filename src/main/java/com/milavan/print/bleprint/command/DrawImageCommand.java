/*
 * Loads an image only when the command runs. The URL is turned into a Bitmap by the image-load
 * proxy held by the BlePrinterManager singleton, scaled if asked, then drawn at a fixed position.
 * Nothing is drawn when the manager has no context or the loader returns null.
 */
package com.milavan.print.bleprint.command;

import android.graphics.Bitmap;

import com.milavan.print.bleprint.BlePrinterManager;
import com.milavan.print.bleprint.interfaces.IOutPrinter;

public class DrawImageCommand implements IPrintCommand {
    private String imageUrl;
    private int    x;
    private int    y;
    private int    width;
    private int    height;

    public DrawImageCommand(String imageUrl, int x, int y, int width, int height) {
        this.imageUrl = imageUrl;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void execute(IOutPrinter printer) {
        if (BlePrinterManager.getInstance().getContext() != null) {
            BlePrinterManager.ImageLoadProxy imageLoadProxy = BlePrinterManager.getInstance().getImageLoadProxy();
            if (imageLoadProxy != null) {
                Bitmap bitmap = imageLoadProxy.loadBitmap(imageUrl);
                if (bitmap != null) {
                    // Scaling happens only when both sizes are positive; for example, width 200
                    // with height 0 keeps the bitmap's own size.
                    if (width > 0 && height > 0) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    }
                    printer.drawImage(bitmap, x, y);
                }
            } else {
                // A missing proxy throws only when a context exists; with no context the whole
                // command is skipped without error.
                throw new RuntimeException("ImageLoadProxy not found!");
            }
        }
    }
}
