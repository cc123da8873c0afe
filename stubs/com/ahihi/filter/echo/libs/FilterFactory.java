// Stand-in for the filter library's factory (GL does not run here): filter id 0 to 17 gives a colour
// matrix filter for the CPU GPUImageView; other ids give null.
package com.ahihi.filter.echo.libs;

import android.content.Context;
import android.graphics.ColorMatrix;

public class FilterFactory {
    /** Sepia tone, as rows of red, green and blue weights. */
    private static final float[] SEPIA = {.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0};

    public static GPUImageFilter createFilter(Context context, int id) {
        ColorMatrix m = new ColorMatrix();
        switch (id) {
            case 0: break; // original
            case 1: m.setSaturation(0); break; // grey
            case 2: m.set(SEPIA); break;
            case 3: m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}); break; // invert
            case 4: m.setScale(1.15f, 1.0f, 0.85f, 1); break; // warm
            case 5: m.setScale(0.85f, 1.0f, 1.15f, 1); break; // cool
            case 6: m.set(shift(1, 40)); break; // brighter
            case 7: m.set(shift(1, -40)); break; // darker
            case 8: m.set(shift(1.5f, -64)); break; // more contrast
            case 9: m.set(shift(0.6f, 51)); break; // less contrast
            case 10: m.setSaturation(1.8f); break; // vivid
            case 11: m.setSaturation(0.5f); break; // muted
            case 12: m.setScale(1.2f, 0.9f, 0.9f, 1); break; // red
            case 13: m.setScale(0.9f, 1.2f, 0.9f, 1); break; // green
            case 14: m.setScale(0.9f, 0.9f, 1.2f, 1); break; // blue
            case 15: m.set(SEPIA); m.postConcat(new ColorMatrix(shift(0.7f, 40))); break; // faded sepia
            case 16: m.setSaturation(0.7f); m.postConcat(new ColorMatrix(shift(1.1f, 20))); break; // soft light
            case 17: m.setSaturation(0); m.postConcat(new ColorMatrix(shift(1.8f, -100))); break; // hard black and white
            default: return null;
        }
        return new GPUImageFilter(m);
    }

    /** Every colour times scale, plus offset. */
    private static float[] shift(float scale, float offset) {
        return new float[]{scale, 0, 0, 0, offset, 0, scale, 0, 0, offset, 0, 0, scale, 0, offset, 0, 0, 0, 1, 0};
    }
}
