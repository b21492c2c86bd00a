/*
 * Base container for a processed image. It holds a byte buffer with its width and height, an
 * optional bounding rectangle, and a separate ARGB pixel array with its own size, which
 * getRealImage turns into a Bitmap. Subclasses override getValidPixelsCount and the Bitmap form of
 * setRealImage. In this base the count is 0 and the Bitmap setter stores nothing.
 */
package com.mirovo.printer.bean;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class ImageBean {
    protected byte[] image;
    protected int width;
    protected int height;
    protected RectF boundRect;
    protected int realWidth;
    protected int realHeight;
    protected int[] realImage;

    public ImageBean(byte[] image, int width, int height) {
        this.image = image;
        this.width = width;
        this.height = height;
    }

    /**
     * This is the only constructor that sets realWidth and realHeight; the others leave both at 0.
     */
    public ImageBean(byte[] image, int width, int height, int[] realImage, int realWidth, int realHeight) {
        this.image = image;
        this.width = width;
        this.height = height;
        this.realImage = realImage;
        this.realWidth = realWidth;
        this.realHeight = realHeight;
    }

    public ImageBean() {
    }


    public long getValidPixelsCount() {
        return 0;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Builds a new Bitmap on each call from realImage, read row by row with a stride of realWidth.
     * The array must hold at least realWidth * realHeight entries, and a size of 0 makes
     * createBitmap throw IllegalArgumentException.
     */
    public Bitmap getRealImage() {
        Bitmap bitmap = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(realImage, 0, realWidth, 0, 0, realWidth, realHeight);
        return bitmap;
    }

    public void setRealImage(int[] realImage) {
        this.realImage = realImage;
    }

    public void setRealImage(Bitmap realImage) {
    }

    public RectF getBoundRect() {
        return boundRect;
    }

    public void setBoundRect(RectF boundRect) {
        this.boundRect = boundRect;
    }

}
