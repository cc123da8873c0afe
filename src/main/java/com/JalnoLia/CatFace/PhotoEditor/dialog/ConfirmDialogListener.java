/*
 * Callback that ExitConfirmDialog fires from its positive and neutral buttons.
 */
package com.JalnoLia.CatFace.PhotoEditor.dialog;

/**
 * Answers of the ExitConfirmDialog. In exit mode, leaving calls onSave; staying calls neither.
 */
public interface ConfirmDialogListener {
    void onSave();

    void onDiscard();
}
