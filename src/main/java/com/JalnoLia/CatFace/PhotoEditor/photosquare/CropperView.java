/*
 * Wraps a CropperImageView in a FrameLayout and passes bitmap and fit calls on to it, so a layout
 * can place the crop area as a single view.
 */
package com.JalnoLia.CatFace.PhotoEditor.photosquare;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.JalnoLia.CatFace.PhotoEditor.photosquare.croper.CropperImageView;

/**
 * The square crop area: holds a CropperImageView filling it and passes the photo and the fit
 * choice on to it.
 */
public class CropperView extends FrameLayout {
    private final CropperImageView mImageView;

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in code and added to fill the frame, so the layout XML needs no child;
        // getmImageView gives direct access to it.
        mImageView = new CropperImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CropperImageView getmImageView() {
        return mImageView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public void applyFill() {
        mImageView.applyFill();
    }

    public void applyInside() {
        mImageView.applyInside();
    }
}
