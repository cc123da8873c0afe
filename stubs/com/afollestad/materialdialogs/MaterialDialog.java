// Stand-in for the dialog library's dialog and its builder (the served library needs the pre-androidx
// support library): a small working replacement on android.app.AlertDialog with a title, content or
// a custom view from a layout, positive and negative buttons and their callbacks.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Unlike the library's MaterialDialog, which is itself a Dialog, this only wraps an AlertDialog,
 * so it cannot be passed where a Dialog is expected and offers only the calls below.
 */
public class MaterialDialog {
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final AlertDialog dialog;
    private final View customView;

    public MaterialDialog(AlertDialog dialog, View customView) {
        this.dialog = dialog;
        this.customView = customView;
    }

    /** The custom view inflated from the builder's layout, or null. */
    public View getCustomView() {
        return customView;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setOnShowListener(android.content.DialogInterface.OnShowListener listener) {
        dialog.setOnShowListener(listener);
    }

    public android.view.Window getWindow() {
        return dialog.getWindow();
    }

    /** Sends a button's click to its callback, with the dialog that this stand-in wraps. */
    public static void addButton(AlertDialog.Builder builder, int button, CharSequence text, SingleButtonCallback callback, MaterialDialog[] holder, DialogAction which) {
        if (text == null) {
            return;
        }
        android.content.DialogInterface.OnClickListener listener = (d, w) -> {
            if (callback != null) {
                callback.onClick(holder[0], which);
            }
        };
        if (button == AlertDialog.BUTTON_POSITIVE) {
            builder.setPositiveButton(text, listener);
        } else if (button == AlertDialog.BUTTON_NEGATIVE) {
            builder.setNegativeButton(text, listener);
        } else {
            builder.setNeutralButton(text, listener);
        }
    }

    /** Sets the title, in the given colour value when there is one. */
    public static void setTitle(Context context, AlertDialog.Builder builder, CharSequence title, Integer color) {
        if (title == null) {
            return;
        }
        if (color == null) {
            builder.setTitle(title);
            return;
        }
        // The library colours the title in its own title view; here a plain TextView with 20sp
        // text and 16dp of side and top padding replaces the platform title, so its look follows
        // these numbers rather than the theme.
        builder.setCustomTitle(titleView(context, title, color));
    }

    /** A title in the given colour value, padded as a dialog title. */
    public static TextView titleView(Context context, CharSequence title, int color) {
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(color);
        titleView.setTextSize(20);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, 0);
        return titleView;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private Integer titleColor;
        private int layoutId;
        private boolean wrapInScrollView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback positiveCallback;
        private SingleButtonCallback negativeCallback;
        private Theme theme = Theme.LIGHT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        /** A colour value. */
        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder content(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        /** Inflated from a layout, optionally inside a scroll view. */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.layoutId = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            negativeCallback = callback;
            return this;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public MaterialDialog build() {
            // Uses the platform's device-default alert themes rather than the library's own
            // material layouts, so these dialogs look like stock alerts.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, theme == Theme.DARK
                    ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                    : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            setTitle(context, builder, title, titleColor);
            if (content != null) {
                builder.setMessage(content);
            }
            View custom = null;
            if (layoutId != 0) {
                custom = LayoutInflater.from(context).inflate(layoutId, null);
                if (wrapInScrollView) {
                    ScrollView scroll = new ScrollView(context);
                    scroll.addView(custom);
                    builder.setView(scroll);
                } else {
                    builder.setView(custom);
                }
            }
            MaterialDialog[] holder = new MaterialDialog[1];
            addButton(builder, AlertDialog.BUTTON_POSITIVE, positiveText, positiveCallback, holder, DialogAction.POSITIVE);
            addButton(builder, AlertDialog.BUTTON_NEGATIVE, negativeText, negativeCallback, holder, DialogAction.NEGATIVE);
            holder[0] = new MaterialDialog(builder.create(), custom);
            return holder[0];
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
