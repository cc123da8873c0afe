/*
 * Plain pair of a cell index and a mask drawable id; CollageLayout.Item.getMaskIds gathers these
 * by index.
 */
package com.JalnoLia.CatFace.PhotoEditor.editor.layout;

/**
 * Marks one cell of a preset whose shape comes from a mask: index is the cell, value the mask's
 * drawable id (one of EditorView.maskIcons).
 */
public class CellInfo {
    public int index;
    public int value;

    public CellInfo(int index, int value) {
        this.index = index;
        this.value = value;
    }
}
