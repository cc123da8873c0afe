/*
 * Draws a TextView on top of a filled rounded rectangle that covers the whole measured view.
 * onMeasure records the rectangle's bounds. onDraw paints it in the label color, then lets
 * TextView draw the text over it. The setters change the color or corner radius and request a
 * redraw, and the color can also come from the view's styleable attributes.
 */
package com.JalnoLia.CatFace.PhotoEditor.photosquare;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.JalnoLia.CatFace.PhotoEditor.Styleable;

public class TextViewLabel extends TextView {

    private float cornerRadius;
    private int labelColor;
    private RectF bounds;
    private Paint paint;

    public TextViewLabel(Context context) {
        super(context);
        // Integer.MIN_VALUE marks the radius as unset, so onDraw derives it from the width.
        cornerRadius = Integer.MIN_VALUE;
        labelColor = 0;
        bounds = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.initAttributes(context, null);
    }

    public TextViewLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = Integer.MIN_VALUE;
        labelColor = 0;
        bounds = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.initAttributes(context, attrs);
    }

    public TextViewLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = Integer.MIN_VALUE;
        labelColor = 0;
        bounds = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.TextViewLabel);

            // Index 0 of the styleable set is read as a color state list, and only its default
            // color is kept, so colors for other states are not applied.
            ColorStateList labelColor = a.getColorStateList(0);

            if (labelColor != null) {
                this.setLabelColor(labelColor.getDefaultColor());
            }
        }

        // If any one side has zero padding, all four sides are replaced by 4dp. At a density of 2
        // that is 8 pixels each, and it overwrites the sides that were set too.
        if (this.getPaddingLeft() == 0 || this.getPaddingRight() == 0
                || this.getPaddingBottom() == 0 || this.getPaddingTop() == 0) {
            int defaultPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    4, metrics);
            setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        }
    }

    private void drawLabel(Canvas canvas, float cornerRadius) {
        paint.setColor(this.labelColor);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }

    public int getLabelColor() {
        return labelColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fallback uses integer division of the width: 100 pixels gives 5, and any width under
        // 20 gives 0, which draws square corners.
        float cornerRadius = this.cornerRadius != Integer.MIN_VALUE
                ? this.cornerRadius
                : getWidth() / 20;
        this.drawLabel(canvas, cornerRadius);

        // Calling super after the background is drawn keeps the text above the rectangle.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The bounds are refreshed on every measure pass, so drawLabel fills whatever size
        // TextView last measured.
        this.bounds.left = 0;
        this.bounds.right = getMeasuredWidth();
        this.bounds.top = 0;
        this.bounds.bottom = getMeasuredHeight();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setLabelColor(int color) {
        labelColor = color;
        invalidate();
    }
}
