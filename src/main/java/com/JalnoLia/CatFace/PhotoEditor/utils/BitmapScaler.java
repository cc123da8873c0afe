/*
 * Shrinks a bitmap so neither side exceeds a limit while keeping its aspect ratio; scaleBitmap
 * asks computeScaledOptions for target sizes and turns them into per-axis scale factors.
 */
package com.JalnoLia.CatFace.PhotoEditor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapScaler {

    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newMaxSize) {
        Matrix scaleMatrix = new Matrix();
        // Bitmaps within the limit keep an identity matrix and come back as unscaled copies, so
        // images are never enlarged.
        if (bitmapToScale.getWidth() > newMaxSize || bitmapToScale.getHeight() > newMaxSize) {
            BitmapFactory.Options opts = computeScaledOptions(bitmapToScale.getWidth(), bitmapToScale.getHeight(), newMaxSize);
            // Example: 2000x1000 with limit 500 gives 500x250, so both factors are 0.25.
            float scaleX = opts.outWidth / ((float) bitmapToScale.getWidth());
            float scaleY = opts.outHeight / ((float) bitmapToScale.getHeight());
            scaleMatrix.postScale(scaleX, scaleY);
        }
        return Bitmap.createBitmap(bitmapToScale, 0, 0, bitmapToScale.getWidth(), bitmapToScale.getHeight(), scaleMatrix, true);
    }

    // Scales so that the longer side becomes newMaxSize.
    private static BitmapFactory.Options computeScaledOptions(int width, int height, int newMaxSize) {
        float scaleFactor;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // When width equals or exceeds height, width sets the factor; otherwise height does.
        if (width > height || height <= width) {
            scaleFactor = newMaxSize / ((float) width);
        } else {
            scaleFactor = newMaxSize / ((float) height);
        }
        // Adding 0.5 before the int cast rounds to nearest, so 333.4 becomes 333 and 333.6 becomes
        // 334.
        opts.outWidth = (int) ((width * scaleFactor) + 0.5f);
        opts.outHeight = (int) ((height * scaleFactor) + 0.5f);
        return opts;
    }
}
