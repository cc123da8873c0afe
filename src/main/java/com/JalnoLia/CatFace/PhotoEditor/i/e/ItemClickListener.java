package com.JalnoLia.CatFace.PhotoEditor.i.e;

import android.view.View;

/**
 * Click callback carrying the clicked view and its adapter position.
 */
public interface ItemClickListener {
    public void onItemClick(View v, int position);
}
