// Stand-in for a progress-view library (not served by the registry): a ring of triangles or kites,
// one per angle, in one colour, that turns while the view is on screen.
package com.moviemaker.mylibs.progressview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class GeometricProgressView extends View {
    public enum Type {TRIANGLE, KITE}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator turn = ValueAnimator.ofFloat(0f, 360f);
    private int angles = 6;
    private Type type = Type.TRIANGLE;
    private float rotation;

    public GeometricProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        turn.setDuration(2000);
        turn.setRepeatCount(ValueAnimator.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        turn.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setNumberOfAngles(int angles) {
        this.angles = angles;
        invalidate();
    }

    public void setType(Type type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        turn.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        turn.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        double step = 2 * Math.PI / angles;
        canvas.save();
        canvas.rotate(rotation, cx, cy);
        for (int i = 0; i < angles; i++) {
            // Each piece spans most of one step of the ring from the centre: a triangle has two
            // corners on the rim, a kite two sides at 0.6 of the radius and its tip on the rim.
            double a = i * step, b = a + step * 0.9;
            float side = type == Type.KITE ? 0.6f * r : r;
            Path path = new Path();
            path.moveTo(cx, cy);
            path.lineTo(cx + side * (float) Math.cos(a), cy + side * (float) Math.sin(a));
            if (type == Type.KITE) {
                path.lineTo(cx + r * (float) Math.cos((a + b) / 2), cy + r * (float) Math.sin((a + b) / 2));
            }
            path.lineTo(cx + side * (float) Math.cos(b), cy + side * (float) Math.sin(b));
            path.close();
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }
}
