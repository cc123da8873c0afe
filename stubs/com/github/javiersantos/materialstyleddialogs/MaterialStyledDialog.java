// Stand-in for the styled dialog library's builder (it needs the pre-androidx support library): a
// small working replacement on android.app.AlertDialog with a coloured title, an icon, content and
// positive, negative and neutral buttons with their callbacks. With a title colour, the title and icon
// stand in a header of the theme's primary colour.
package com.github.javiersantos.materialstyleddialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog {
    public static class Builder {
        private final Context context;
        private final AlertDialog.Builder builder;
        private int titleColorRes;
        private int iconRes;
        private CharSequence title;
        private CharSequence positiveText, negativeText, neutralText;
        private MaterialDialog.SingleButtonCallback positiveCallback, negativeCallback, neutralCallback;

        public Builder(Context context) {
            this.context = context;
            this.builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder setDescription(int contentRes) {
            builder.setMessage(contentRes);
            return this;
        }

        /** A colour resource. */
        public Builder setTitleColor(int colorRes) {
            titleColorRes = colorRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** Applied when shown. */
        private boolean cancelOnTouchOutside;

        public Builder setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        /** A drawable resource, shown in the header. */
        public Builder setIcon(Integer iconRes) {
            this.iconRes = iconRes;
            builder.setIcon(iconRes);
            return this;
        }

        public Builder setPositiveText(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder setNegativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public Builder setNeutralText(int textRes) {
            neutralText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            negativeCallback = callback;
            return this;
        }

        public Builder onNeutral(MaterialDialog.SingleButtonCallback callback) {
            neutralCallback = callback;
            return this;
        }

        private TextView header() {
            TextView header = MaterialDialog.titleView(context, title, context.getColor(titleColorRes));
            header.setGravity(Gravity.CENTER);
            TypedValue primary = new TypedValue();
            context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
            header.setBackgroundColor(primary.data);
            header.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
            header.setPadding(header.getPaddingLeft(), header.getPaddingTop(), header.getPaddingRight(), header.getPaddingTop());
            return header;
        }

        /** Builds and shows the dialog. */
        public MaterialDialog show() {
            // Without a title colour the icon sits beside a plain title and no header is drawn,
            // whereas the library's default style always draws a coloured header with the icon.
            if (titleColorRes == 0) {
                MaterialDialog.setTitle(context, builder, title, null);
            } else if (title != null) {
                builder.setCustomTitle(header());
            }
            MaterialDialog[] holder = new MaterialDialog[1];
            MaterialDialog.addButton(builder, AlertDialog.BUTTON_POSITIVE, positiveText, positiveCallback, holder, DialogAction.POSITIVE);
            MaterialDialog.addButton(builder, AlertDialog.BUTTON_NEGATIVE, negativeText, negativeCallback, holder, DialogAction.NEGATIVE);
            MaterialDialog.addButton(builder, AlertDialog.BUTTON_NEUTRAL, neutralText, neutralCallback, holder, DialogAction.NEUTRAL);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            holder[0] = new MaterialDialog(dialog, null);
            holder[0].show();
            return holder[0];
        }
    }
}
