/*
 * Keeps an array of PhotoCell and the index of the selected cell, where -1 means none.
 */
package com.JalnoLia.CatFace.PhotoEditor.editor;

public class ItemSelector   {

    public  PhotoCell[] cells;
    int selectedIndex = -1;

    public ItemSelector(PhotoCell[] cells) {
        this.cells = cells;
    }
     public ItemSelector() {

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Out-of-range indexes are ignored, and cells must be set before this is called.
        if (selectedIndex >= 0 && selectedIndex < cells.length) {
            this.selectedIndex = selectedIndex;
        }

    }

}
