/*
 * Keeps eight ARGB colour ints in one static array, reached through the class without an instance.
 */
package com.JalnoLia.CatFace.PhotoEditor.photosquare.color;

/**
 * Colours the picker shows in the layout editor before real ones are set.
 */
public class Palette {
    public static final int[] DEFAULT = {
            0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFF000000, 0xFFFFFFFF
    };
}
