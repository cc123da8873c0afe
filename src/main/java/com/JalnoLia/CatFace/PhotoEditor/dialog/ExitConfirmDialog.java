/*
 * Builds and shows an AlertDialog whose title, message and buttons depend on the exit flag, and
 * passes the chosen button on to a ConfirmDialogListener. Callers set the mode and the listener,
 * then call show. The mode is read when show builds the dialog, while the listener is looked up
 * only when a button is pressed.
 */
package com.JalnoLia.CatFace.PhotoEditor.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.JalnoLia.CatFace.PhotoEditor.R;

/**
 * Asks before a screen closes. Exit mode offers leave (onSave) or stay; save mode offers save
 * (onSave), discard (onDiscard) or stay. Staying only closes the dialog.
 */
public class ExitConfirmDialog {
    private final Context context;
    private boolean exitMode;
    private ConfirmDialogListener listener;

    public ExitConfirmDialog(Context context) {
        this.context = context;
    }

    public void setExitMode(boolean exitMode) {
        this.exitMode = exitMode;
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a fresh dialog on every call; with no listener, the leave, save and discard buttons
     * just close it, like stay.
     */
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(exitMode ? R.string.exit_title : R.string.save_title)
                .setMessage(exitMode ? R.string.exit_message : R.string.save_message)
                .setNegativeButton(R.string.stay, null);
        builder.setPositiveButton(exitMode ? R.string.leave : R.string.strSave, (d, which) -> {
            if (listener != null) listener.onSave();
        });
        if (!exitMode) {
            builder.setNeutralButton(R.string.discard, (d, which) -> {
                if (listener != null) listener.onDiscard();
            });
        }
        builder.show();
    }
}
