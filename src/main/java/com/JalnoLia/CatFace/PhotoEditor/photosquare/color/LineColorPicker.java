/*
 * Draws a strip of colored cells, across or down depending on orientation, and lets the user pick
 * one by touching or dragging. The cell size is the view length divided by the number of colors,
 * recomputed on each size change and in setColors. Drawing and hit testing both step through cells
 * of that size from the start edge. The selected cell is drawn at full thickness and the others
 * are inset. A new selection must be a color in the array and notifies the listener when it
 * changes. The selection, and whether one was ever made, survive state saving.
 */
package com.JalnoLia.CatFace.PhotoEditor.photosquare.color;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.JalnoLia.CatFace.PhotoEditor.Styleable;

public class LineColorPicker extends View {

	private static final int HORIZONTAL = 0;

	private int width;
	private int height;

	private OnColorChangedListener listener;

	private boolean pressed;
	private Paint paint;
	private Rect rect;
	private int selectedColor;
	boolean hasSelection;
	int[] colors;

	private int orientation;

	private int cellSize;

	public LineColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		// enable to preview
		if (isInEditMode()) {
			colors = Palette.DEFAULT;
		} else {
			// Outside the layout preview, a one-entry placeholder array is used so that colors[0]
			// and the cell math work until a palette is supplied.
			colors = new int[1];
		}

		rect = new Rect();
		hasSelection = false;
		selectedColor = colors[0];
		orientation = HORIZONTAL;
		pressed = false;

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		TypedArray colorPicker = context.getTheme().obtainStyledAttributes(
				attrs, Styleable.LineColorPicker, 0, 0);

		try {
			orientation = colorPicker.getInteger(1, HORIZONTAL);

			if (!isInEditMode()) {
				// Index 0 names an int-array resource. A value of 0 or below leaves the
				// placeholder in place.
				int colorsId = colorPicker.getResourceId(0, -1);
				if (colorsId > 0) {
					setColors(context.getResources().getIntArray(colorsId));
				}
			}

			int argb = colorPicker.getInteger(2, -1);
			if (argb != -1) {
				int[] colors = getColors();
				// The value read into argb is used as a cell position and is applied only when it
				// indexes into the current array.
				if (argb < (colors != null ? colors.length : 0)) {
					setSelectedColorPosition(argb);
				}
			}

		} finally {
			colorPicker.recycle();
		}
	}

	private int computeCellSize() {
		// Rounding can make the cells overshoot. A 300-pixel width with 7 colors gives 300/7 =
		// 42.86, rounded to 43, so the cells span 301 pixels. Before the first size change the
		// width is 0, so every cell is 0.
		cellSize = orientation == HORIZONTAL ? Math.round(width
				/ (colors.length * 1f)) : Math.round(height
				/ (colors.length * 1f));
		return cellSize;
	}

	private int colorAt(float x, float y) {

		if (orientation == HORIZONTAL) {
			// Both edges of a cell are inclusive, so a touch exactly on a boundary, such as x = 43
			// with 43-pixel cells, picks the earlier cell. A point past every cell returns the
			// current selection, which makes the caller's update do nothing.
			for (int i = 0, u = 0; i < colors.length; i++, u += cellSize) {
				int v = u + cellSize;
				if (u <= x && v >= x) {
					return colors[i];
				}
			}
		} else {
			for (int i = 0, u = 0; i < colors.length; i++, u += cellSize) {
				int v = u + cellSize;
				if (y >= u && y <= v) {
					return colors[i];
				}
			}
		}

		return selectedColor;
	}

	private void notifyColorChanged(int color) {
		if (listener != null) {
			listener.onColorChanged(color);
		}
	}

	private static final float SELECTED_BAR_PROPORTION = 0.08f;

	private void drawHorizontalBars(Canvas canvas) {

		rect.left = 0;
		rect.top = 0;
		rect.right = 0;
		rect.bottom = canvas.getHeight();

		// margin for bars that are not selected
		int margin = Math
				.round(canvas.getHeight() * SELECTED_BAR_PROPORTION);

		for (int i = 0; i < colors.length; i++) {
			paint.setColor(colors[i]);

			rect.left = rect.right;
			rect.right = rect.left + cellSize;

			// Matching is by color value, so duplicate entries of the selected color are all drawn
			// full height.
			if (hasSelection && colors[i] == selectedColor) {
				rect.top = 0;
				rect.bottom = canvas.getHeight();
			} else {
				rect.top = margin;
				rect.bottom = canvas.getHeight() - margin;
			}
			canvas.drawRect(rect, paint);
		}
	}

    private boolean contains(int[] values, int color) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == color) {
				return true;
			}
		}
		return false;
	}

	private void drawVerticalBars(Canvas canvas) {

		rect.left = 0;
		rect.top = 0;
		rect.right = canvas.getWidth();
		rect.bottom = 0;

		// margin for bars that are not selected
		int margin = Math
				.round(canvas.getWidth() * SELECTED_BAR_PROPORTION);

		for (int i = 0; i < colors.length; i++) {
			paint.setColor(colors[i]);

			rect.top = rect.bottom;
			rect.bottom = rect.top + cellSize;

			if (hasSelection && colors[i] == selectedColor) {
				rect.left = 0;
				rect.right = canvas.getWidth();
			} else {
				rect.left = margin;
				rect.right = canvas.getWidth() - margin;
			}
			canvas.drawRect(rect, paint);
		}
	}

	public int getColor() {
		return selectedColor;
	}

	public int[] getColors() {
		return colors;
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (orientation == HORIZONTAL) {
			drawHorizontalBars(canvas);
		} else {
			drawVerticalBars(canvas);
		}

	}

	@Override protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		selectedColor = ss.selectedColor;
		hasSelection = ss.hasSelection;
	}

	@Override protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.selectedColor = selectedColor;
		ss.hasSelection = hasSelection;
		return ss;
	}

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;

		computeCellSize();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every action keeps the rest of the gesture coming to this view. A
		// down only records the press. Moves and the final lift select the cell under the pointer,
		// and only the lift reports a click.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				break;
			case MotionEvent.ACTION_MOVE:
				int colorMove = colorAt(event.getX(), event.getY());
				setSelectedColor(colorMove);
				break;
			case MotionEvent.ACTION_UP:
				int colorUp = colorAt(event.getX(), event.getY());
				setSelectedColor(colorUp);
				if (pressed) {
					performClick();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				pressed = false;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	public void setColors(int[] colors) {
		this.colors = colors;
		// The selection is kept if the new array still contains it. Otherwise it falls back to the
		// first entry without notifying the listener. An empty array throws at colors[0].
		if (!contains(colors, selectedColor)) {
			selectedColor = colors[0];
		}
		computeCellSize();
		invalidate();
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	public void setSelectedColor(int color) {
		if (!contains(colors, color)) {
			return;
		}
		// The listener fires only on a real change or on the first selection, so dragging within
		// one cell notifies once.
		if (!hasSelection || selectedColor != color) {
			selectedColor = color;
			hasSelection = true;
			invalidate();
			notifyColorChanged(color);
		}
	}

	public void setSelectedColorPosition(final int position) {
		// The position is not range-checked here, so an index outside colors throws.
		setSelectedColor(colors[position]);
	}

	static class SavedState extends BaseSavedState {
		int selectedColor;
		boolean hasSelection;

		private SavedState(Parcel in) {
			super(in);
			selectedColor = in.readInt();
			// Fields are read in the same order writeToParcel writes them, with the boolean
			// carried as 1 or 0. The colors array is not part of the saved state.
			hasSelection = in.readInt() == 1;
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(selectedColor);
			out.writeInt(hasSelection ? 1 : 0);
		}

		public static final Creator<SavedState> CREATOR
				= new Creator<SavedState>() {
			@Override public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
