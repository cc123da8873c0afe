/*
 * Callback receiving the clicked view and its integer position.
 */
package com.JalnoLia.CatFace.PhotoEditor.gallery.listener;

import android.view.View;

public interface ItemClickListener {
    public void onItemClick(View v, int position);
}
