/*
 * Holds a sticker view and its bitmap together as one final pair, set once at construction.
 */
package com.JalnoLia.CatFace.PhotoEditor.photosquare.sticker;

import android.graphics.Bitmap;

/**
 * Ties a sticker view to the bitmap it was made with, so its listener acts on that very view.
 */
public class StickerOperation {
    public final StickerView stickerView;
    public final Bitmap bitmap;

    public StickerOperation(StickerView stickerView, Bitmap bitmap) {
        this.stickerView = stickerView;
        this.bitmap = bitmap;
    }
}
