/*
 * Static Bitmap helpers for image conversion and geometry. Most methods copy the source into a
 * packed ARGB int array in row-major order (index = y * width + x). They process it in Java or
 * hand it to OpenCVNative, then write the result into a new ARGB_8888 bitmap of the same size,
 * leaving the source unchanged. Null input returns null, except that the Bitmap findBoundingRect
 * returns an empty RectF and findContoursCoordinatePoint throws.
 */
package com.mirovo.printer.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.mirovo.printer.opencv.OpenCVNative;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ImageProcessUtils {

    public static Bitmap toBinary(Bitmap src) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        // The native result must hold at least width * height ints, because setPixels reads that
        // many from it with row stride width.
        int[] outBitmap = OpenCVNative.convertToBinary(pixels, width, height);
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        outputBitmap.setPixels(outBitmap, 0, width, 0, 0, width, height);
        return outputBitmap;

    }

    public static Bitmap toGray(Bitmap src) {

        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);

        // The weights sum to 1, so gray stays within 0 to 255 before dithering and alpha is
        // ignored; pure red 0xFFFF0000 gives 76.
        final float rh = 0.3f, gh = 0.59f, bh = 0.11f;
        int[] gray = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int gi = y * width + x;
                int r = (pixels[gi] >> 16) & 0xff;
                int g = (pixels[gi] >> 8) & 0xff;
                int b = pixels[gi] & 0xff;
                gray[gi] = (int) (r * rh + g * gh + b * bh);

            }
        }
        // 2.F-S抖动算法
        int[] output = new int[pixels.length];
        // The loops stop one row and one column short of the edges so the four error targets
        // (right, below-left, below, below-right) stay inside the array. Output pixels in the last
        // row and in the first and last columns keep the array default 0.
        for (int y = 0; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                int newG = gray[i] > 127 ? 255 : 0;
                output[i] = newG == 255 ? Color.WHITE : Color.BLACK;
                // Integer division truncates toward zero. Gray 100 becomes black with error 100,
                // adding 43, 18, 31 and 6 to the neighbours; gray 200 becomes white with error
                // -55, so the right neighbour gets -24.
                int er = gray[i] - newG;
                gray[i + 1] += er * 7 / 16;
                gray[i + width - 1] += er * 3 / 16;
                gray[i + width] += er * 5 / 16;
                gray[i + width + 1] += er / 16;
            }
        }
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        outputBitmap.setPixels(output, 0, width, 0, 0, width, height);
        return outputBitmap;

    }

    public static Bitmap toOutline(Bitmap src) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] outBitmap = OpenCVNative.convertToOutline(pixels, width, height);
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        outputBitmap.setPixels(outBitmap, 0, width, 0, 0, width, height);
        return outputBitmap;
    }

    public static Bitmap toRelief(Bitmap src) {

        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] outBitmap = OpenCVNative.convertToRelief(pixels, width, height);
        Bitmap outputBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        outputBitmap.setPixels(outBitmap, 0, width, 0, 0, width, height);
        return outputBitmap;
    }

    /**
     * 改变图像的亮度、饱和度、对比度
     *
     * @return 处理后Bitmap
     */
    public static Bitmap handleImageEffect(Bitmap original, float contrast, float saturation, float lum) {
        if (original == null) {
            return null;
        }
        ColorMatrix contrastMatrix = new ColorMatrix();
        // 127 maps to a factor of 1, so contrast 127 and saturation 127 leave colours unchanged
        // and 254 gives 2. Contrast is a plain multiply of R, G and B with no offset around
        // mid-grey.
        float contrastScale = contrast / 127.0f;
        contrastMatrix.setScale(contrastScale, contrastScale, contrastScale, 1);

        ColorMatrix saturationMatrix = new ColorMatrix();
        float saturationScale = saturation / 127.0f;
        saturationMatrix.setSaturation(saturationScale);

        ColorMatrix lumMatrix = new ColorMatrix();
        //亮度调节
        float lumScale = (lum + 64) / 128.0f;
        lumMatrix.set(new float[]{
                lumScale, 0, 0, 0, 0,
                0, lumScale, 0, 0, 0,
                0, 0, lumScale, 0, 0,
                0, 0, 0, 1, 0
        });
        ColorMatrix all = new ColorMatrix();
        //饱和度-》对比度-》亮度
        all.postConcat(saturationMatrix);
        all.postConcat(contrastMatrix);
        all.postConcat(lumMatrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //添加画笔效果
        paint.setColorFilter(new ColorMatrixColorFilter(all));

        Bitmap bmp = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bmp);
        canvasTemp.drawBitmap(original, 0, 0, paint);

        return bmp;
    }
    public static List<Point> findContoursCoordinatePoint(Bitmap bitmap){
        Objects.requireNonNull(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The result is read as flat x,y pairs, so its length must be even; the body's i++ plus
        // the loop's i++ advance two per point, so {3, 4, 10, 12} gives (3,4) and (10,12).
        int[] ints = OpenCVNative.findContoursCoordinatePoint(pixels, width, height);
        List<Point> pointList = new ArrayList<>();
        for (int i = 0; i < ints.length; i++) {
            int x = ints[i];
            int y = ints[i + 1];
            i++;
            pointList.add(new Point(x, y));
        }
        return pointList;
    }
    /**
     * 获取图片中指定颜色部分的最小外接矩形
     * @param bitmap
     * @return RectF
     */
    public static RectF findBoundingRect(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return new RectF();
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return findBoundingRect(pixels, width, height, color);
    }
    /**
     * Moves each edge inward until its column or row has a pixel exactly equal to color, alpha
     * included. For a 10×10 image with the colour at (2,3) and (5,7), the result is RectF(2, 3, 5,
     * 7): right and bottom are the last matching indices, not one past them.
     */
    public static RectF findBoundingRect(int[] pixels, int width, int height, int color){
        int top = 0;
        int bottom = height - 1;
        int left = 0;
        int right = width -1;
        while (noColorInCol(pixels,width,height,left,color)){
            left++;
        }
        while (noColorInRow(pixels,width,height,top,color)){
            top++;
        }
        while (noColorInCol(pixels,width,height,right,color)){
            right--;
        }
        while (noColorInRow(pixels,width,height,bottom,color)){
            bottom--;
        }
        // If color never appears, left reaches width and right reaches -1, because the helpers
        // return false out of range, so an empty RectF comes back. A match only one column wide or
        // one row tall also returns empty.
        if (left<right&&top<bottom) {
            return new RectF(left,top, right, bottom);
        }else {
            return new RectF();
        }
    }

    /**
     * Returning false for an out-of-range index is what stops the shrinking loops at the array
     * edge.
     */
    private static boolean noColorInCol(int[] pixels,int width,int height,int col,int color){
        if (col<0||col>=width) {
            return false;
        }
        for (int row = 0; row < height; row++) {
            if (pixels[row*width+col]==color) {
              return false;
            }
        }
        return true;
    }

    private static boolean noColorInRow(int[] pixels,int width,int height, int row, int color){
        if (row<0||row>=height) {
            return false;
        }
        for (int col = 0; col < width; col++) {
            if (pixels[row*width+col]==color) {
                return false;
            }
        }
        return true;
    }
    public static Bitmap flip(Bitmap source) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(-1f, 1f);
        // The -1 x-scale mirrors left to right. createBitmap shifts the mapped result back to the
        // origin, so the output keeps the source size; filter true smooths the sampling.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static Bitmap resize(Bitmap source, float xScale, float yScale) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Output size follows the factors: 200×100 with xScale 0.5 and yScale 2 gives about
        // 100×200. A negative factor mirrors that axis as in flip.
        matrix.postScale(xScale, yScale, source.getWidth() >> 1, source.getHeight() >> 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
