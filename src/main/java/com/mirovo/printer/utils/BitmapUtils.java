/*
 * Turns pictures from app assets, content Uris, drawables or drawable resource ids into Bitmaps,
 * and rescales them. Decoding from a Uri picks the asset manager or the content resolver by scheme
 * and path. A drawable that is not a BitmapDrawable is drawn onto a new ARGB_8888 canvas.
 */
package com.mirovo.printer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    private static final String ASSET_PREFIX = "/android_asset/";

    /**
     * Decodes a picture from file:///android_asset/... (the samples) or from a content:// Uri (the
     * album).
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
        String path = uri.getPath();
        InputStream in = "file".equals(uri.getScheme()) && path != null && path.startsWith(ASSET_PREFIX)
                ? context.getAssets().open(path.substring(ASSET_PREFIX.length()))
                : context.getContentResolver().openInputStream(uri);
        try {
            // decodeStream returns null instead of throwing when the bytes are not an image, so
            // callers can get null back.
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Scales the bitmap to exactly newWidth x newHeight.
     */
    public static Bitmap setImgSize(Bitmap bitmap, int newWidth, int newHeight) {
        // The aspect ratio is not kept, and the filter flag smooths the scaled pixels.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own backing bitmap is handed back, so drawing on it changes the
            // drawable too.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Shape and color drawables can report -1 as their intrinsic size, and clamping to 1 keeps
        // createBitmap from rejecting it; such a drawable becomes a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds that match the canvas, the drawable would draw at whatever bounds it
        // already had.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap geBitmapFromDrawableId(Context context, int drawableId) {
        return getBitmapFromDrawable(ContextCompat.getDrawable(context, drawableId));
    }
}
