package com.mirovo.printer.opencv;

import static android.graphics.Color.BLACK;
import static android.graphics.Color.WHITE;

/**
 * The app's image filters on ARGB pixel arrays (row-major, index y * width + x). Binary draws
 * black on white; outline and relief draw white on black. Every result pixel is opaque black or
 * opaque white.
 */
public class OpenCVNative {
    private static final int THRESHOLD = 128;
    private static final int RELIEF_STEP = 32;

    /**
     * Luma from 0 to 255; a mostly transparent pixel counts as white paper.
     */
    private static int gray(int pixel) {
        if ((pixel >>> 24) < THRESHOLD) return 255;
        return (((pixel >> 16) & 0xff) * 30 + ((pixel >> 8) & 0xff) * 59 + (pixel & 0xff) * 11) / 100;
    }

    private static boolean[] dark(int[] pixels) {
        boolean[] dark = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            dark[i] = gray(pixels[i]) < THRESHOLD;
        }
        return dark;
    }

    /**
     * True when the pixel is set and one of its four neighbours is outside the image or unset.
     */
    private static boolean onEdge(boolean[] set, int width, int height, int x, int y) {
        int i = y * width + x;
        return set[i] && (x == 0 || y == 0 || x == width - 1 || y == height - 1
                || !set[i - 1] || !set[i + 1] || !set[i - width] || !set[i + width]);
    }

    public static int[] convertToBinary(int[] pixels, int width, int height) {
        boolean[] dark = dark(pixels);
        int[] out = new int[pixels.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = dark[i] ? BLACK : WHITE;
        }
        return out;
    }

    /**
     * The border of every dark shape, drawn white.
     */
    public static int[] convertToOutline(int[] pixels, int width, int height) {
        boolean[] dark = dark(pixels);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = onEdge(dark, width, height, x, y) ? WHITE : BLACK;
            }
        }
        return out;
    }

    /**
     * Embossing: white where the brightness changes towards the lower-right neighbour by at least
     * RELIEF_STEP, black elsewhere.
     */
    public static int[] convertToRelief(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int next = x + 1 < width && y + 1 < height ? pixels[i + width + 1] : pixels[i];
                out[i] = Math.abs(gray(pixels[i]) - gray(next)) >= RELIEF_STEP ? WHITE : BLACK;
            }
        }
        return out;
    }

    /**
     * The border points of the bright shapes (the content of an outline drawing), as flat x, y
     * pairs in row order.
     */
    public static int[] findContoursCoordinatePoint(int[] pixels, int width, int height) {
        boolean[] bright = dark(pixels);
        for (int i = 0; i < bright.length; i++) {
            bright[i] = !bright[i];
        }
        int[] points = new int[pixels.length * 2];
        int count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (onEdge(bright, width, height, x, y)) {
                    points[count++] = x;
                    points[count++] = y;
                }
            }
        }
        int[] result = new int[count];
        System.arraycopy(points, 0, result, 0, count);
        return result;
    }
}
