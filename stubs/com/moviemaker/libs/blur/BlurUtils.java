// Stand-in for the blur library's BlurUtils (outside code that can't be had here): a real blur,
// three box-blur passes each way over the pixels, which comes close to a Gaussian.
package com.moviemaker.libs.blur;

import android.graphics.Bitmap;

public class BlurUtils {

    /**
     * Blurs with the given radius in pixels. With canReuse and a mutable bitmap the result is
     * written into it; otherwise a new bitmap is returned.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuse) {
        Bitmap out = canReuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, radius, 1, w);
            boxBlur(temp, pixels, h, w, radius, w, 1);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each run of the image along one direction over the window [i - r, i + r], edges
     * repeated. length is the run's length, step the distance between neighbours in a run, and
     * stride the distance between runs.
     */
    private static void boxBlur(int[] in, int[] out, int length, int runs, int r, int step, int stride) {
        int window = 2 * r + 1;
        for (int run = 0; run < runs; run++) {
            int base = run * stride;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[base + clamp(i, length) * step];
                a += c >>> 24;
                red += (c >> 16) & 0xFF;
                green += (c >> 8) & 0xFF;
                blue += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);
                int add = in[base + clamp(i + r + 1, length) * step];
                int remove = in[base + clamp(i - r, length) * step];
                a += (add >>> 24) - (remove >>> 24);
                red += ((add >> 16) & 0xFF) - ((remove >> 16) & 0xFF);
                green += ((add >> 8) & 0xFF) - ((remove >> 8) & 0xFF);
                blue += (add & 0xFF) - (remove & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
