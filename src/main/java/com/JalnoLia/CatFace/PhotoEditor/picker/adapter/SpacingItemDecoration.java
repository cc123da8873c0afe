/*
 * Adds a fixed pixel gap between the items of a RecyclerView, on the side chosen by the
 * orientation given at construction.
 */
package com.JalnoLia.CatFace.PhotoEditor.picker.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap after every item but the last: on its right in a horizontal list (orientation 0), below
 * it in a vertical one.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int orientation;

    public SpacingItemDecoration(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The item at the last position by the state's count gets no gap, so the list has none
        // after its end.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) return;
        // Any value other than HORIZONTAL is treated as vertical.
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.right = space;
        } else {
            outRect.bottom = space;
        }
    }
}
