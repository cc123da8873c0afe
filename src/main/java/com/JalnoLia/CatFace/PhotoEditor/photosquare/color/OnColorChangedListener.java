package com.JalnoLia.CatFace.PhotoEditor.photosquare.color;

/**
 * Classes that wish to be notified when the color changes must implement this
 * interface.
 */
public interface OnColorChangedListener {
	/**
	 * Gets the newly selected color value, called only when the selection changes.
	 */
	void onColorChanged(int color);
}
