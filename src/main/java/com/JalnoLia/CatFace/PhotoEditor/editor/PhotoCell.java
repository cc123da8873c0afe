/*
 * Holds one photo of a collage, with the geometry and matrices that place it, and draws it.
 * setGeometry, run by the constructors and public for new presets, derives the cell's area from
 * preset points; resize then insets grid cells by the spacing. Touch and toolbar calls go through
 * touchMatrix. In a grid they move photoMatrix inside a fixed cell; in a scrapbook they move
 * frameMatrix while the photo stays fixed in the frame. Both draw methods and the hit tests read
 * these same rects and matrices, so every change shows in the next draw and touch.
 */
package com.JalnoLia.CatFace.PhotoEditor.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;

/**
 * One photo of a collage. In a grid the cell is a fixed area (a rectangle, rounded by the corner
 * effect, or a mask shape inside it) and the photo moves, turns and scales inside it. In a
 * scrapbook the cell is a free frame of the photo's own shape: the frame itself is moved, turned
 * and scaled, and shows a delete and a resize handle when active.
 */
public class PhotoCell {
    private static final float ZOOM_STEP = 1.1f;
    /** Scrapbook frames lie this many degrees askew, alternately left and right. */
    private static final float TILT = 6.0f;
    /** Handle hit radius when there is no icon to measure. */
    private static final float HANDLE_RADIUS = 30.0f;
    /** The preset's selected cell is drawn over a copy of its shape this much larger, as a rim. */
    private static final float RIM = 1.04f;

    /** The cell's area in view coordinates, after the spacing inset (scrapbook: the frame). */
    public RectF bounds = new RectF();
    /** Where a tap picks this grid cell. */
    public Rect hitRegion = new Rect();
    /** Scrapbook: the frame before it is turned or scaled, in view coordinates. */
    public RectF rect = new RectF();

    /** The preset's shape in view coordinates, without spacing. */
    private final RectF base = new RectF();
    /**
     * Size of the preset area; inset compares the right and bottom edges with it to spot edges on
     * the border.
     */
    private float layoutWidth;
    private float layoutHeight;
    /**
     * Where the preset area starts in the view; base is shifted by it, and inset subtracts it back
     * to test border edges.
     */
    private int offsetX;
    private int offsetY;
    private Bitmap bitmap;
    /**
     * Shape bitmap stretched over the cell; only the constructor that takes it sets it, and while
     * it is null the cell is a plain rectangle.
     */
    private Bitmap mask;
    private boolean scrapBook;
    private final Bitmap deleteIcon;
    private final Bitmap resizeIcon;
    /**
     * Nine-patch drawn under a scrapbook frame; the grid draw never uses it.
     */
    private NinePatchDrawable shadow;
    /** Grid: photo to view. Scrapbook: photo to the frame's own space, 0,0 at rect's top left. */
    private final Matrix photoMatrix = new Matrix();
    /** Scrapbook: turns, scales and moves the frame in the view. */
    private final Matrix frameMatrix = new Matrix();
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch path reused for the rectangle shape and for the active frame's outline, reset before
     * each use.
     */
    private final Path path = new Path();

    public PhotoCell(PointF[] points, Bitmap bitmap, int[] maskIds, int offsetX, int offsetY, Bitmap mask, boolean scrapBook, int index, boolean keepUpright, Bitmap deleteIcon, Bitmap resizeIcon, int canvasSize) {
        // The mask is stored after setGeometry runs, which works because setGeometry never reads
        // it.
        this(points, bitmap, maskIds, offsetX, offsetY, scrapBook, index, keepUpright, deleteIcon, resizeIcon, canvasSize);
        this.mask = mask;
    }

    /**
     * points is the cell's shape in the preset's canvasSize square. A new scrapbook frame lies
     * askew unless keepUpright, as when the caller puts it back where an old frame was.
     */
    public PhotoCell(PointF[] points, Bitmap bitmap, int[] maskIds, int offsetX, int offsetY, boolean scrapBook, int index, boolean keepUpright, Bitmap deleteIcon, Bitmap resizeIcon, int canvasSize) {
        this.bitmap = bitmap;
        this.deleteIcon = deleteIcon;
        this.resizeIcon = resizeIcon;
        // SRC_IN keeps the photo only where the shape drawn before it in the same layer is opaque
        // (see drawPhoto).
        photoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The filter paints every opaque pixel of the shape or mask white, so the rim keeps the
        // shape's outline but none of its colors.
        rimPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(3.0f);
        handlePaint.setColor(Color.WHITE);
        // Geometry comes first: rotateBy pivots on getAnchors, which needs rect and a reset
        // frameMatrix.
        setGeometry(points, maskIds, offsetX, offsetY, scrapBook, index, canvasSize, canvasSize);
        if (scrapBook && !keepUpright) {
            // Index 0 turns by -6 degrees and index 1 by +6, so neighbouring frames lean opposite
            // ways.
            rotateBy(index % 2 == 0 ? -TILT : TILT);
        }
    }

    /**
     * Takes a new shape from a preset of w x h, keeping the photo: a grid cell refits the photo to
     * cover it, a scrapbook frame is laid upright in the shape at the photo's proportions. A
     * cell's mask comes decoded through the constructor, so maskIds and index only name it.
     */
    public void setGeometry(PointF[] points, int[] maskIds, int offsetX, int offsetY, boolean scrapBook, int index, int w, int h) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scrapBook = scrapBook;
        layoutWidth = w;
        layoutHeight = h;
        // base starts at the first point and grows to the bounding box of all points, so any
        // polygon becomes its enclosing rectangle; points must not be empty.
        base.set(points[0].x, points[0].y, points[0].x, points[0].y);
        for (PointF point : points) {
            base.union(point.x, point.y);
        }
        // Moves base into view coordinates; inset later subtracts the same offsets back.
        base.offset(offsetX, offsetY);
        if (scrapBook) {
            // The reset drops any earlier turn, move and scale, so the new frame starts upright.
            frameMatrix.reset();
            fitFrame(base);
        } else {
            // A gap of 0 makes bounds equal base, so any spacing set by resize is dropped until
            // resize runs again.
            inset(0.0f);
            fit(true);
        }
    }

    /** Lays the frame, at the photo's proportions, as large as fits in area and centred there. */
    private void fitFrame(RectF area) {
        // Largest uniform scale that fits: an 800 x 400 photo in a 400 x 300 area takes min(0.5,
        // 0.75) = 0.5, giving a 400 x 200 frame centred in the area.
        float scale = Math.min(area.width() / bitmap.getWidth(), area.height() / bitmap.getHeight());
        float halfW = bitmap.getWidth() * scale / 2;
        float halfH = bitmap.getHeight() * scale / 2;
        rect.set(area.centerX() - halfW, area.centerY() - halfH, area.centerX() + halfW, area.centerY() + halfH);
        // In a scrapbook, bounds and hitRegion mirror the unturned frame; containsPoint does not
        // use them there.
        bounds.set(rect);
        rect.round(hitRegion);
        // Refits the photo in the frame's own space, where it covers the frame exactly because
        // both have the photo's proportions.
        fit(true);
    }

    /**
     * Edges on the preset's border move in by the whole gap and inner edges by half, so that the
     * gaps between cells and along the border come out equal.
     */
    private void inset(float gap) {
        float half = gap / 2;
        // With layoutWidth 600, offsetX 0 and gap 10, a cell spanning 0..300 becomes 10..295 and
        // one spanning 300..600 becomes 305..590: 10 at each border and 5 + 5 between them. The
        // 0.5 tolerance absorbs float error in the preset points.
        bounds.set(base.left + (base.left - offsetX < 0.5f ? gap : half),
                base.top + (base.top - offsetY < 0.5f ? gap : half),
                base.right - (base.right - offsetX > layoutWidth - 0.5f ? gap : half),
                base.bottom - (base.bottom - offsetY > layoutHeight - 0.5f ? gap : half));
        // The hit region is bounds rounded to whole pixels.
        bounds.round(hitRegion);
    }

    /**
     * Insets a grid cell by the spacing gap. The photo keeps its place in the cell, scaled so that
     * it still covers it.
     */
    public void resize(float gap, int w, int h) {
        if (scrapBook) {
            return;
        }
        // Copied because inset overwrites bounds.
        RectF old = new RectF(bounds);
        // inset measures from base, so the gap is absolute: resize(10) and then resize(20) leave a
        // 20-pixel gap, not 30.
        inset(gap);
        // Takes the larger ratio: from 300 x 200 to 290 x 190 gives max(0.967, 0.95) = 0.967. The
        // photo is scaled about the old centre, and the next line moves it onto the new centre.
        float scale = Math.max(bounds.width() / old.width(), bounds.height() / old.height());
        photoMatrix.postScale(scale, scale, old.centerX(), old.centerY());
        photoMatrix.postTranslate(bounds.centerX() - old.centerX(), bounds.centerY() - old.centerY());
    }

    /** The shorter side of the preset's shape. */
    public float getScore() {
        return Math.min(base.width(), base.height());
    }

    public void setCornerEffect(CornerPathEffect effect) {
        shapePaint.setPathEffect(effect);
        rimPaint.setPathEffect(effect);
    }

    public void setShadow(NinePatchDrawable shadow) {
        this.shadow = shadow;
    }

    /** The area the photo is fitted to, in the photo matrix's space. */
    private RectF area() {
        // The grid case returns the live bounds, not a copy, so callers only read it.
        return scrapBook ? new RectF(0, 0, rect.width(), rect.height()) : bounds;
    }

    /** Scales the photo to cover the area, or to lie wholly inside it, centred. */
    private void fit(boolean cover) {
        RectF area = area();
        float scaleX = area.width() / bitmap.getWidth();
        float scaleY = area.height() / bitmap.getHeight();
        // For a 300 x 200 area and a 600 x 600 photo, cover takes 0.5 (a 300 x 300 photo
        // overhanging 50 above and below) and inside takes 0.333 (200 x 200, with 50 spare on each
        // side).
        float scale = cover ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        // setScale replaces the whole matrix, so fitting also undoes earlier turns, flips and
        // moves.
        photoMatrix.setScale(scale, scale);
        photoMatrix.postTranslate(area.centerX() - bitmap.getWidth() * scale / 2, area.centerY() - bitmap.getHeight() * scale / 2);
    }

    /** What a touch moves: the frame in a scrapbook, the photo in a grid. */
    private Matrix touchMatrix() {
        return scrapBook ? frameMatrix : photoMatrix;
    }

    public void translate(float dx, float dy) {
        touchMatrix().postTranslate(dx, dy);
    }

    /** Scales about the frame's centre, or about the grid cell's centre. */
    public void scaleBy(float sx, float sy) {
        float[] anchor = getAnchors();
        touchMatrix().postScale(sx, sy, anchor[0], anchor[1]);
    }

    public void scaleAround(float sx, float sy, float px, float py) {
        touchMatrix().postScale(sx, sy, px, py);
    }

    public void rotateBy(float degrees) {
        float[] anchor = getAnchors();
        touchMatrix().postRotate(degrees, anchor[0], anchor[1]);
    }

    public void readMatrix(float[] values) {
        touchMatrix().getValues(values);
    }

    /** The scale of what a touch moves, whatever its turn. */
    public float getScale() {
        float[] values = new float[9];
        readMatrix(values);
        // With a uniform scale s and turn t, the cells hold s·cos t and s·sin t, so their
        // hypotenuse is s: scale 2 turned 90 degrees gives 0 and 2, so 2. A flip gives 1, not -1.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * 0 fits the whole photo inside, 1 fills the cell, 2 and 3 turn right and left by 90 degrees,
     * 4 and 5 flip horizontally and vertically, 8 and 9 zoom in and out. A scrapbook frame turns
     * and zooms as a whole; the rest acts on the photo.
     */
    public void applyAction(int action) {
        RectF area = area();
        float[] anchor = getAnchors();
        switch (action) {
            case 0:
                fit(false);
                break;
            case 1:
                fit(true);
                break;
            case 2:
            case 3:
                // A scrapbook turns the frame about its centre in the view; a grid turns the photo
                // about the cell centre, the same point getAnchors gives.
                touchMatrix().postRotate(action == 2 ? 90 : -90, scrapBook ? anchor[0] : area.centerX(), scrapBook ? anchor[1] : area.centerY());
                break;
            case 4:
                // Flips always act on photoMatrix in area space, so in a scrapbook they mirror the
                // photo inside the frame and leave the frame as it is.
                photoMatrix.postScale(-1, 1, area.centerX(), area.centerY());
                break;
            case 5:
                photoMatrix.postScale(1, -1, area.centerX(), area.centerY());
                break;
            case 8:
                // Zoom goes to touchMatrix through scaleBy; 1.1 followed by 1/1.1 returns the
                // scale to where it was, up to float rounding.
                scaleBy(ZOOM_STEP, ZOOM_STEP);
                break;
            case 9:
                scaleBy(1 / ZOOM_STEP, 1 / ZOOM_STEP);
                break;
            // Any other number, 6 and 7 among them, changes nothing.
            default:
                break;
        }
    }

    /**
     * A new photo in the cell. fitFrame lays a scrapbook frame anew at the photo's proportions;
     * otherwise the photo is fitted to cover the cell as it is.
     */
    public void setBitmap(Bitmap bitmap, boolean fitFrame) {
        this.bitmap = bitmap;
        if (fitFrame && scrapBook) {
            // The new frame is centred on the old unturned frame and fits inside it, and
            // frameMatrix is kept, so the turn and position stay. A 400 x 200 frame given a 300 x
            // 600 photo takes min(1.33, 0.33) and becomes 100 x 200.
            fitFrame(new RectF(rect));
        } else {
            // In a grid, or when the frame is kept, the new photo covers the cell and whatever
            // overflows is cropped.
            fit(true);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private void drawShape(Canvas canvas, RectF area, Paint paint) {
        if (mask != null) {
            // The mask is stretched to the area whatever its proportions; its alpha defines the
            // shape.
            canvas.drawBitmap(mask, null, area, paint);
        } else {
            path.reset();
            path.addRect(area, Path.Direction.CW);
            // The paint's corner effect, if set, rounds this rectangle path.
            canvas.drawPath(path, paint);
        }
    }

    /** The photo through the cell's shape, in its own layer. */
    private void drawPhoto(Canvas canvas, RectF area) {
        // The layer isolates SRC_IN; without it, the photo would be kept wherever anything drawn
        // earlier on the canvas, such as another cell, is opaque.
        int layer = canvas.saveLayer(area, null);
        drawShape(canvas, area, shapePaint);
        canvas.drawBitmap(bitmap, photoMatrix, photoPaint);
        canvas.restoreToCount(layer);
    }

    /**
     * Grid drawing, inside the collage's layer (saveCount): the photo clipped to the rounded or
     * masked shape. The preset's selected cell, which lies over others, gets a white rim.
     */
    public void draw(Canvas canvas, int w, int h, int saveCount, boolean selected) {
        // A missing or recycled bitmap draws nothing, not even the rim.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (selected) {
            canvas.save();
            // The rim is drawn 4% larger about the centre and before the photo, so only a thin
            // white margin shows past the photo's edge.
            canvas.scale(RIM, RIM, bounds.centerX(), bounds.centerY());
            drawShape(canvas, bounds, rimPaint);
            canvas.restore();
        }
        drawPhoto(canvas, bounds);
    }

    /**
     * Scrapbook drawing: the turned frame over its shadow; when active, its outline and the delete
     * (top left) and resize (bottom right) handles.
     */
    public void draw(Canvas canvas, int w, int h, boolean active) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.save();
        // Shadow and photo are drawn inside the frame matrix, so they turn and scale with the
        // frame.
        canvas.concat(frameMatrix);
        if (shadow != null) {
            Rect pad = new Rect();
            shadow.getPadding(pad);
            // The shadow reaches past rect by the nine-patch's padding on each side, so its
            // content area lines up with the frame.
            shadow.setBounds((int) rect.left - pad.left, (int) rect.top - pad.top, (int) rect.right + pad.right, (int) rect.bottom + pad.bottom);
            shadow.draw(canvas);
        }
        // photoMatrix works in frame space with 0,0 at rect's top left, so the canvas is moved
        // there first.
        canvas.translate(rect.left, rect.top);
        drawPhoto(canvas, area());
        canvas.restore();
        // The outline and handles come after restore, from corners mapped by hand, so the stroke
        // width and the icons keep their size and stay upright.
        if (active) {
            // Corners run top left, top right, bottom right, bottom left; the delete handle sits
            // on the first and the resize handle on the third.
            float[] corners = {rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
            frameMatrix.mapPoints(corners);
            path.reset();
            path.moveTo(corners[0], corners[1]);
            for (int i = 2; i < 8; i += 2) {
                path.lineTo(corners[i], corners[i + 1]);
            }
            path.close();
            canvas.drawPath(path, handlePaint);
            drawHandle(canvas, deleteIcon, corners[0], corners[1]);
            drawHandle(canvas, resizeIcon, corners[4], corners[5]);
        }
    }

    private void drawHandle(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null) {
            // The icon is centred on the corner point.
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
        }
    }

    /** The pivot for turning and scaling: the frame's centre (scrapbook) or the cell's centre. */
    public float[] getAnchors() {
        if (!scrapBook) {
            return new float[]{bounds.centerX(), bounds.centerY()};
        }
        float[] centre = {rect.centerX(), rect.centerY()};
        // A new array on each call; the scrapbook centre is rect's centre carried through
        // frameMatrix, so it follows moves and scales.
        frameMatrix.mapPoints(centre);
        return centre;
    }

    private boolean onHandle(Bitmap icon, float cornerX, float cornerY, float x, float y) {
        float[] corner = {cornerX, cornerY};
        frameMatrix.mapPoints(corner);
        // The hit radius is half the icon's longer side: a 60 x 48 icon gives 30.
        float radius = icon != null ? Math.max(icon.getWidth(), icon.getHeight()) / 2f : HANDLE_RADIUS;
        // A grid cell never reports a handle hit.
        return scrapBook && Math.hypot(x - corner[0], y - corner[1]) <= radius;
    }

    public boolean isRotateHandle(float x, float y) {
        // Tests the bottom-right corner, where the resize icon is drawn.
        return onHandle(resizeIcon, rect.right, rect.bottom, x, y);
    }

    public boolean isDeleteHandle(float x, float y) {
        return onHandle(deleteIcon, rect.left, rect.top, x, y);
    }

    /** Whether the point lies on the turned frame (scrapbook) or in the cell (grid). */
    public boolean containsPoint(float x, float y) {
        if (!scrapBook) {
            // The coordinates are truncated to int before the test against the rounded hitRegion.
            return hitRegion.contains((int) x, (int) y);
        }
        Matrix inverse = new Matrix();
        frameMatrix.invert(inverse);
        float[] point = {x, y};
        // Carries the touch back into the unturned frame, so a plain rect test works for any turn
        // and scale.
        inverse.mapPoints(point);
        return rect.contains(point[0], point[1]);
    }
}
