// Stand-in for the dialog library's dialog and its builder (the served library needs the pre-androidx
// support library): a small working replacement on android.app.AlertDialog with a title, content or
// a custom view from a layout, positive and negative buttons and their callbacks.
package e.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

public class f_2 {
    /** A button callback. */
    public interface n {
        void a(f_2 dialog, b which);
    }

    private final AlertDialog dialog;
    private final View customView;

    public f_2(AlertDialog dialog, View customView) {
        this.dialog = dialog;
        this.customView = customView;
    }

    /** The custom view inflated from the builder's layout, or null. */
    public View d() {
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
    public static void addButton(AlertDialog.Builder builder, int button, CharSequence text, n callback, f_2[] holder, b which) {
        if (text == null) {
            return;
        }
        android.content.DialogInterface.OnClickListener listener = (d, w) -> {
            if (callback != null) {
                callback.a(holder[0], which);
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

    /** The builder. */
    public static class d_2 {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private Integer titleColor;
        private int layoutId;
        private boolean wrapInScrollView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private n positiveCallback;
        private n negativeCallback;
        private p theme = p.LIGHT;

        public d_2(Context context) {
            this.context = context;
        }

        /** Title. */
        public d_2 d(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        /** Title colour, a colour value. */
        public d_2 e(int color) {
            titleColor = color;
            return this;
        }

        /** Content text. */
        public d_2 a(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        /** Custom view inflated from a layout, optionally inside a scroll view. */
        public d_2 a(int layoutRes, boolean wrapInScrollView) {
            this.layoutId = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /** Positive button text. */
        public d_2 c(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        /** Negative button text. */
        public d_2 b(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        /** Positive button callback. */
        public d_2 c(n callback) {
            positiveCallback = callback;
            return this;
        }

        /** Negative button callback. */
        public d_2 a(n callback) {
            negativeCallback = callback;
            return this;
        }

        public d_2 a(p theme) {
            this.theme = theme;
            return this;
        }

        /** Builds the dialog. */
        public f_2 a() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, theme == p.DARK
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
            f_2[] holder = new f_2[1];
            addButton(builder, AlertDialog.BUTTON_POSITIVE, positiveText, positiveCallback, holder, b.POSITIVE);
            addButton(builder, AlertDialog.BUTTON_NEGATIVE, negativeText, negativeCallback, holder, b.NEGATIVE);
            holder[0] = new f_2(builder.create(), custom);
            return holder[0];
        }

        /** Builds and shows the dialog. */
        public f_2 c() {
            f_2 dialog = a();
            dialog.show();
            return dialog;
        }
    }
}
