// Stand-in for the GPU image library's filter (GL does not run here): one 4x5 colour matrix, applied
// to every pixel on the CPU.
package com.ahihi.filter.echo.libs;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GPUImageFilter {
    private final float[] m;

    public GPUImageFilter(ColorMatrix matrix) {
        m = matrix.getArray();
    }

    /** A filtered copy of the bitmap. */
    public Bitmap apply(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float[] in = {c >> 16 & 255, c >> 8 & 255, c & 255, c >>> 24};
            int out = 0;
            for (int row = 0; row < 4; row++) {
                float v = m[row * 5 + 4];
                for (int k = 0; k < 4; k++) {
                    v += m[row * 5 + k] * in[k];
                }
                int shift = row == 3 ? 24 : 16 - row * 8;
                out |= Math.max(0, Math.min(255, Math.round(v))) << shift;
            }
            px[i] = out;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }
}
