// Stand-in for the styled dialog library's builder (it needs the pre-androidx support library): a
// small working replacement on android.app.AlertDialog with a coloured title, an icon, content and
// positive, negative and neutral buttons with their callbacks. With a title colour, the title and icon
// stand in a header of the theme's primary colour.
package e.e.a.a.b;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import e.a.a.b;
import e.a.a.f_2;

public class b_2 {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int titleColorRes;
    private int iconRes;
    private CharSequence title;
    private CharSequence positiveText, negativeText, neutralText;
    private f_2.n positiveCallback, negativeCallback, neutralCallback;

    public b_2(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    /** Title. */
    public b_2 f(int titleRes) {
        title = context.getText(titleRes);
        return this;
    }

    /** Content text. */
    public b_2 a(int contentRes) {
        builder.setMessage(contentRes);
        return this;
    }

    /** Title colour, a colour resource. */
    public b_2 b(int colorRes) {
        titleColorRes = colorRes;
        return this;
    }

    /** Cancelable. */
    public b_2 a(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    /** Closes when touched outside; applied when shown. */
    private boolean cancelOnTouchOutside;

    public b_2 b(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    /** Header icon, a drawable resource. */
    public b_2 a(Integer iconRes) {
        this.iconRes = iconRes;
        builder.setIcon(iconRes);
        return this;
    }

    /** Positive button text. */
    public b_2 e(int textRes) {
        positiveText = context.getText(textRes);
        return this;
    }

    /** Negative button text. */
    public b_2 c(int textRes) {
        negativeText = context.getText(textRes);
        return this;
    }

    /** Neutral button text. */
    public b_2 d(int textRes) {
        neutralText = context.getText(textRes);
        return this;
    }

    /** Positive button callback. */
    public b_2 c(f_2.n callback) {
        positiveCallback = callback;
        return this;
    }

    /** Negative button callback. */
    public b_2 a(f_2.n callback) {
        negativeCallback = callback;
        return this;
    }

    /** Neutral button callback. */
    public b_2 b(f_2.n callback) {
        neutralCallback = callback;
        return this;
    }

    private TextView header() {
        TextView header = f_2.titleView(context, title, context.getColor(titleColorRes));
        header.setGravity(Gravity.CENTER);
        TypedValue primary = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        header.setBackgroundColor(primary.data);
        header.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        header.setPadding(header.getPaddingLeft(), header.getPaddingTop(), header.getPaddingRight(), header.getPaddingTop());
        return header;
    }

    /** Builds and shows the dialog. */
    public f_2 b() {
        if (titleColorRes == 0) {
            f_2.setTitle(context, builder, title, null);
        } else if (title != null) {
            builder.setCustomTitle(header());
        }
        f_2[] holder = new f_2[1];
        f_2.addButton(builder, AlertDialog.BUTTON_POSITIVE, positiveText, positiveCallback, holder, b.POSITIVE);
        f_2.addButton(builder, AlertDialog.BUTTON_NEGATIVE, negativeText, negativeCallback, holder, b.NEGATIVE);
        f_2.addButton(builder, AlertDialog.BUTTON_NEUTRAL, neutralText, neutralCallback, holder, b.NEUTRAL);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        holder[0] = new f_2(dialog, null);
        holder[0].show();
        return holder[0];
    }
}
