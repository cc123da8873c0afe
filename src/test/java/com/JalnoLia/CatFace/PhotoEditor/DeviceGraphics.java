/*
 * Three Robolectric shadows let host tests get device-like graphics results. Decoder re-reads a
 * file descriptor from its first byte on every decode. Scaler keeps the pixels when a bitmap is
 * cut out through a positive scale matrix. MatrixCanvas draws bitmaps through the canvas's
 * scale-and-translate matrix. Each extends the matching legacy shadow and hands back to it every
 * case it does not handle, so they can be combined.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyBitmap;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Host stand-ins for things a device's graphics do that Robolectric's legacy graphics don't,
 * for photos from MediaStoreStub. Use with
 * {@code @Config(shadows = {DeviceGraphics.Decoder.class, DeviceGraphics.Scaler.class})}.
 */
public final class DeviceGraphics {
    private DeviceGraphics() {
    }

    /**
     * decodeFileDescriptor reads the image from the descriptor's start and leaves it open, so a
     * second decode of it (bounds first, then pixels) still gets the image; Robolectric's own closes
     * the descriptor on the first read.
     */
    @Implements(BitmapFactory.class)
    public static class Decoder extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
            try {
                FileInputStream in = new FileInputStream(fd);
                in.getChannel().position(0);
                byte[] data = in.readAllBytes();
                // opts is passed through unchanged and outPadding is ignored.
                return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            } catch (IOException e) {
                // A failed read decodes to null, which callers see as no image.
                return null;
            }
        }
    }

    /**
     * createBitmap through a scaling matrix keeps the pixels, scaled; Robolectric's own gives a
     * bitmap of the right size without pixels. Other matrices go on as before.
     */
    @Implements(Bitmap.class)
    public static class Scaler extends ShadowLegacyBitmap {
        @Implementation
        protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix m, boolean filter) {
            float[] v = new float[9];
            // v stays all zero when m is null, but the null check below is tested first.
            if (m != null) {
                m.getValues(v);
            }
            // Only a positive scale with no skew, rotation or flip takes the pixel-keeping path;
            // identity, any skew term and a zero or negative scale go to the legacy shadow.
            if (m == null || m.isIdentity() || v[Matrix.MSKEW_X] != 0 || v[Matrix.MSKEW_Y] != 0 || v[Matrix.MSCALE_X] <= 0 || v[Matrix.MSCALE_Y] <= 0) {
                return ShadowLegacyBitmap.createBitmap(src, x, y, width, height, m, filter);
            }
            // Cuts the region out without a matrix, then scales it. Example: 80 x 80 at scale 1/3
            // gives 27 px a side; Math.max keeps at least 1 px.
            Bitmap part = ShadowLegacyBitmap.createBitmap(src, x, y, width, height, null, filter);
            return Bitmap.createScaledBitmap(part, Math.max(1, Math.round(width * v[Matrix.MSCALE_X])), Math.max(1, Math.round(height * v[Matrix.MSCALE_Y])), filter);
        }
    }

    /**
     * A bitmap drawn at a point goes through the matrix that setMatrix gave the canvas, scale and
     * translate, nearest pixel, over what is there; Robolectric's own copies it to the point as it
     * is. Without a matrix it goes on as before.
     */
    @Implements(Canvas.class)
    public static class MatrixCanvas extends ShadowLegacyCanvas {
        /**
         * The last matrix given to setMatrix, identity until then; set copies its values, so later
         * changes to the caller's matrix have no effect here.
         */
        private final Matrix matrix = new Matrix();
        /**
         * The bitmap the canvas draws into; null for a canvas made without one, which keeps legacy
         * drawing.
         */
        private Bitmap target;

        @Override
        @Filter(order = Filter.Order.AFTER)
        protected void __constructor__(Bitmap bitmap) {
            // Runs after the framework constructor and records the target for drawBitmap.
            super.__constructor__(bitmap);
            target = bitmap;
        }

        @Implementation
        protected void setMatrix(Matrix m) {
            matrix.set(m);
        }

        @Override
        @Implementation
        protected void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            float[] v = new float[9];
            matrix.getValues(v);
            // Legacy drawing is kept when there is no target, for the identity, and for any skew.
            if (target == null || matrix.isIdentity() || v[Matrix.MSKEW_X] != 0 || v[Matrix.MSKEW_Y] != 0) {
                super.drawBitmap(bitmap, left, top, paint);
                return;
            }
            // Reads the whole target into an int array, paints over it, and writes it back with
            // one setPixels.
            int w = target.getWidth(), h = target.getHeight(), sw = bitmap.getWidth(), sh = bitmap.getHeight();
            int[] out = new int[w * h];
            int[] in = new int[sw * sh];
            target.getPixels(out, 0, w, 0, 0, w, h);
            bitmap.getPixels(in, 0, sw, 0, 0, sw, sh);
            for (int y = 0; y < h; y++) {
                // Maps each destination pixel centre back to a source row: floor((y + 0.5 - ty) /
                // sy - top). Example: scale 2, no translation, top 20: rows 40 and 41 give 0.25
                // and 0.75, both source row 0.
                int sy = (int) Math.floor((y + 0.5f - v[Matrix.MTRANS_Y]) / v[Matrix.MSCALE_Y] - top);
                // Checking the row in the loop condition skips a destination row whose source row
                // is outside the bitmap.
                for (int x = 0; x < w && sy >= 0 && sy < sh; x++) {
                    int sx = (int) Math.floor((x + 0.5f - v[Matrix.MTRANS_X]) / v[Matrix.MSCALE_X] - left);
                    // Fully transparent source pixels are skipped, leaving what was there; any
                    // other pixel replaces the target pixel outright, without blending.
                    if (sx >= 0 && sx < sw && in[sy * sw + sx] >>> 24 != 0) {
                        out[y * w + x] = in[sy * sw + sx];
                    }
                }
            }
            target.setPixels(out, 0, w, 0, 0, w, h);
        }
    }
}
