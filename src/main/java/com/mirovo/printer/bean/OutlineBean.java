/*
 * Outline variant of ImageBean that keeps a list of points and holds its preview as a Bitmap
 * directly, instead of building one from a pixel array.
 */
package com.mirovo.printer.bean;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class OutlineBean extends ImageBean {
    private List<Point> imageData = new ArrayList<>();
    private Bitmap realImage;

    /**
     * Counts one valid pixel per six bytes of the image buffer, so 600 bytes give 100 and a
     * trailing partial group is dropped; a null buffer gives 0.
     */
    @Override
    public long getValidPixelsCount() {
        return image != null ? image.length / 6 : 0;
    }

    public List<Point> getImageData() {
        return imageData;
    }

    @Override
    public Bitmap getRealImage() {
        return realImage;
    }

    @Override
    public void setRealImage(Bitmap realImage) {
        this.realImage = realImage;
    }
}
