/*
 * Static bitmap helpers with no state of their own. Rotate and the two flips read every pixel into
 * an int array through pixels, move each one to its new index, and write the result into a new
 * ARGB_8888 bitmap through fromPixels, without changing the source. Scaling and cropping go
 * through Bitmap.createScaledBitmap and Bitmap.createBitmap, and file work goes through
 * BitmapFactory and a PNG stream.
 */
package com.JalnoLia.CatFace.PhotoEditor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for the editors: decode, scale, turn, flip, crop for the blurred background, and
 * save. Turns and flips move the pixels themselves and always return a new mutable bitmap.
 */
public class ImageUtils {

    /**
     * Turns by a multiple of 90 degrees: 90 is a quarter turn clockwise, -90 counter-clockwise. A
     * 400x300 bitmap becomes 300x400.
     */
    public static Bitmap rotate(Bitmap source, float degrees) {
        // Normalises to 0 through 3 quarter turns. -90 gives -1 % 4 = -1, then adding 4 and taking
        // % 4 gives 3. 450 gives 1, and 100 rounds to 1, so other angles snap to the nearest
        // quarter.
        int turns = ((Math.round(degrees / 90f) % 4) + 4) % 4;
        int w = source.getWidth();
        int h = source.getHeight();
        // Odd turns swap width and height, and from here on each dst row is dw pixels long.
        int dw = turns % 2 == 1 ? h : w;
        int dh = turns % 2 == 1 ? w : h;
        int[] src = pixels(source);
        int[] dst = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx = x, dy = y;
                if (turns == 1) {
                    // Quarter turn clockwise: the top-left pixel 0,0 goes to h-1,0, which is the
                    // top-right of the new bitmap.
                    dx = h - 1 - y;
                    dy = x;
                } else if (turns == 2) {
                    dx = w - 1 - x;
                    dy = h - 1 - y;
                } else if (turns == 3) {
                    dx = y;
                    dy = w - 1 - x;
                }
                // Every source pixel lands on a different target index, so dst is filled
                // completely.
                dst[dy * dw + dx] = src[y * w + x];
            }
        }
        return fromPixels(dst, dw, dh);
    }

    /**
     * Mirrors left to right.
     */
    public static Bitmap flipHorizontal(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] src = pixels(source);
        int[] dst = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst[y * w + (w - 1 - x)] = src[y * w + x];
            }
        }
        return fromPixels(dst, w, h);
    }

    /**
     * Mirrors top to bottom.
     */
    public static Bitmap flipVertical(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] src = pixels(source);
        int[] dst = new int[src.length];
        for (int y = 0; y < h; y++) {
            // Rows move whole, so one array copy per row is enough; row 0 ends up as the last row.
            System.arraycopy(src, y * w, dst, (h - 1 - y) * w, w);
        }
        return fromPixels(dst, w, h);
    }

    /**
     * The colour with its alpha replaced: alpha runs from 0 (clear) to 1 (opaque), so 0.6 gives
     * 153.
     */
    public static int applyAlpha(int color, float alpha) {
        // Color.argb takes alpha as 0 to 255, hence the scaling and rounding.
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Decodes a file at full size; null when it is missing or not an image.
     */
    public static Bitmap loadBitmap(String path) {
        return decodeFile(path, null);
    }

    /**
     * Decodes a file with the given options (null for the defaults); null when it is missing or
     * not an image.
     */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Shrinks so the longer side is at most max, keeping the aspect ratio; smaller bitmaps are
     * returned as they are.
     */
    public static Bitmap resizeToMax(Bitmap source, int max) {
        int w = source.getWidth();
        int h = source.getHeight();
        if (w <= max && h <= max) {
            return source;
        }
        // Example: 4000x3000 with max 1000 gives scale 0.25 and 1000x750. The at-least-1 rule
        // keeps a 5000x2 bitmap from rounding to zero height.
        float scale = max / (float) Math.max(w, h);
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    /**
     * Divides both sides by factor (at least 1 pixel each), so 2 halves a 400x300 bitmap to
     * 200x150.
     */
    public static Bitmap scaleDown(Bitmap source, int factor) {
        // Integer division rounds down, so factor 3 turns 400x300 into 133x100.
        return Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / factor), Math.max(1, source.getHeight() / factor), true);
    }

    /**
     * The centred square of the photo, the part that fills the square background once blurred: a
     * 400x300 photo gives its middle 300x300.
     */
    public static Bitmap createBlurSource(Bitmap source) {
        int side = Math.min(source.getWidth(), source.getHeight());
        return Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
    }

    /**
     * Writes a PNG, making the folders it needs. A failure is logged and leaves no usable file.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        // Missing folders on the path are made first, since FileOutputStream does not create them.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("ImageUtils", "saveBitmap " + path, e);
        }
    }

    private static int[] pixels(Bitmap source) {
        int[] src = new int[source.getWidth() * source.getHeight()];
        // A stride equal to the width packs the rows back to back, so pixel x,y sits at index
        // y*w+x.
        source.getPixels(src, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        return src;
    }

    private static Bitmap fromPixels(int[] pixels, int w, int h) {
        // Bitmap.createBitmap with a size and a config returns a mutable bitmap, which is what
        // allows setPixels here.
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
