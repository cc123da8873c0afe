/*
 * Tests collage layouts and PhotoCell geometry. Covered here are layout presets for one to nine
 * photos, grid cells tiling the area, photos fitted inside or covering a cell, tool codes that
 * turn, mirror and zoom, resizing by a gap, and scrapbook frames with their handles and hit tests.
 * A final test checks that Adjustments survive a Parcel. Photo placement is checked by reading a
 * cell's 3x3 matrix and mapping the bitmap's bounds into view coordinates, with EPS as the
 * tolerance for float rounding.
 */
package com.JalnoLia.CatFace.PhotoEditor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;

import com.JalnoLia.CatFace.PhotoEditor.R;
import com.JalnoLia.CatFace.PhotoEditor.editor.filter.FilterState;
import com.JalnoLia.CatFace.PhotoEditor.editor.layout.CellInfo;
import com.JalnoLia.CatFace.PhotoEditor.editor.layout.CollageLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollageModelTest {
    private static final float EPS = 0.01f;

    /**
     * Corners run clockwise from the top left, as a four-point cell shape.
     */
    private static PointF[] square(float l, float t, float r, float b) {
        return new PointF[]{new PointF(l, t), new PointF(r, t), new PointF(r, b), new PointF(l, b)};
    }

    private static PhotoCell gridCell(PointF[] shape, int w, int h) {
        // A cell with the given shape, holding a blank w by h bitmap. The other arguments are held
        // at zero, false or null, with 100 as the last one.
        return new PhotoCell(shape, Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), null, 0, 0, false, 0, false, null, null, 100);
    }

    /** Where the photo's corners land in the view. */
    private static RectF photoRect(PhotoCell cell, Bitmap bitmap) {
        float[] v = new float[9];
        cell.readMatrix(v);
        Matrix m = new Matrix();
        m.setValues(v);
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // mapRect gives the axis-aligned box of the mapped bitmap, so for a turned photo this is
        // its bounding box.
        m.mapRect(r);
        return r;
    }

    private static void assertRect(float l, float t, float r, float b, RectF actual) {
        assertTrue(actual.toString(), Math.abs(actual.left - l) < EPS && Math.abs(actual.top - t) < EPS && Math.abs(actual.right - r) < EPS && Math.abs(actual.bottom - b) < EPS);
    }

    /** Whether the photo covers the cell, give or take rounding. */
    private static boolean covers(PhotoCell cell) {
        RectF inner = new RectF(cell.bounds);
        // Shrinking the cell by EPS on each side keeps rounding at a shared edge from failing the
        // containment check.
        inner.inset(EPS, EPS);
        return photoRect(cell, cell.getBitmap()).contains(inner);
    }

    private static RectF box(PointF[] shape) {
        // Seeded with the first point rather than an empty rect, which would wrongly stretch the
        // box to include the origin.
        RectF r = new RectF(shape[0].x, shape[0].y, shape[0].x, shape[0].y);
        for (PointF p : shape) {
            r.union(p.x, p.y);
        }
        return r;
    }

    @Test
    public void everyCountHasPresetsOfThatManyCellsInsideTheAreaAndOneThumbnailEach() {
        // Set once any item has cells, so the test fails if no preset has masks at all and the
        // checks on them never ran.
        boolean masked = false;
        for (int count = 1; count <= 9; count++) {
            for (boolean scrap : new boolean[]{false, true}) {
                CollageLayout layout = CollageLayout.create(count, 600, 400, scrap);
                // Only grid layouts are held to the preset count; scrapbook layouts are checked
                // just for their shapes.
                if (!scrap) {
                    assertEquals(CollageLayout.presets[count - 1].length, layout.items.size());
                }
                for (CollageLayout.Item item : layout.items) {
                    assertEquals(count, item.points.size());
                    for (PointF[] shape : item.points) {
                        RectF r = box(shape);
                        assertTrue(r.left >= 0 && r.top >= 0 && r.right <= 600 + EPS && r.bottom <= 400 + EPS);
                        assertTrue(r.width() > 0 && r.height() > 0);
                    }
                    for (CellInfo info : item.cells) {
                        masked = true;
                        assertTrue(info.index < count);
                        // A cell entry's value must equal the first mask id the item gives for
                        // that cell's index.
                        assertEquals(info.value, item.getMaskIds(info.index)[0]);
                    }
                }
            }
        }
        assertTrue(masked);
        // The first two-photo item has no mask for cell 0. The third three-photo item selects cell
        // 2 and masks it with the circle.
        assertNull(CollageLayout.create(2, 600, 600, false).items.get(0).getMaskIds(0));
        CollageLayout.Item overlay = CollageLayout.create(3, 600, 600, false).items.get(2);
        assertEquals(2, overlay.getSelected());
        assertEquals(R.drawable.ahihi_mask_circle, overlay.getMaskIds(2)[0]);
    }

    @Test
    public void gridCellsWithoutAnOverlayTileTheAreaWithoutOverlap() {
        for (int count = 1; count <= 9; count++) {
            for (CollageLayout.Item item : CollageLayout.create(count, 600, 400, false).items) {
                // Items with a selected overlay cell are skipped, since that cell lies over the
                // others.
                if (item.getSelected() >= 0) {
                    continue;
                }
                float area = 0;
                for (int i = 0; i < count; i++) {
                    RectF a = box(item.points.get(i));
                    area += a.width() * a.height();
                    for (int j = i + 1; j < count; j++) {
                        RectF both = new RectF();
                        // Only an intersection wider and taller than EPS counts as overlap, so
                        // neighbours that share an edge pass.
                        assertFalse("count " + count, both.setIntersect(a, box(item.points.get(j))) && both.width() > EPS && both.height() > EPS);
                    }
                }
                // With no overlaps, box areas summing to 600 x 400 = 240000 (within 1) show that
                // the cells fill the whole area.
                assertEquals(600 * 400, area, 1);
            }
        }
    }

    @Test
    public void fillCoversTheCellAndInsideFitsTheWholePhoto() {
        PhotoCell cell = gridCell(square(0, 0, 100, 100), 200, 100);
        Bitmap photo = cell.getBitmap();
        // Code 0 fits the whole 200x100 photo inside the 100x100 cell: scale 0.5 gives 100x50,
        // centred at y 25 to 75.
        cell.applyAction(0);
        RectF inside = photoRect(cell, photo);
        assertRect(0, 25, 100, 75, inside);
        // Code 1 covers the cell: scale 1 keeps 200x100, centred so that x runs from -50 to 150.
        cell.applyAction(1);
        RectF fill = photoRect(cell, photo);
        assertTrue(covers(cell));
        assertEquals(100, fill.height(), EPS);
        assertEquals(50, fill.centerX(), EPS);

        // a new photo is fitted to cover the cell again
        cell.applyAction(0);
        Bitmap tall = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888);
        // The 50x100 photo is scaled by 2 to 100x200 and centred, from y -50 to 150, even though
        // the last code was 0.
        cell.setBitmap(tall, false);
        assertRect(0, -50, 100, 150, photoRect(cell, tall));
    }

    @Test
    public void toolCodesTurnFlipAndZoomThePhotoAboutTheCellCentre() {
        PhotoCell cell = gridCell(square(0, 0, 100, 100), 100, 100);
        float[] v = new float[9];
        // Code 2 is a quarter turn: skew x of -1 and skew y of 1 are the sine terms of a 90 degree
        // rotation.
        cell.applyAction(2);
        cell.readMatrix(v);
        assertEquals(-1, v[Matrix.MSKEW_X], EPS);
        assertEquals(1, v[Matrix.MSKEW_Y], EPS);
        cell.applyAction(3);
        cell.applyAction(4);
        // After codes 3 and 4 the matrix is a horizontal mirror about the centre: scale x of -1
        // with a shift of 100 maps x 0..100 onto 100..0.
        cell.readMatrix(v);
        assertEquals(-1, v[Matrix.MSCALE_X], EPS);
        assertEquals(100, v[Matrix.MTRANS_X], EPS);
        cell.applyAction(4);
        cell.applyAction(5);
        cell.readMatrix(v);
        assertEquals(-1, v[Matrix.MSCALE_Y], EPS);
        cell.applyAction(5);
        // Code 8 zooms by 1.1 about the cell centre (50, 50): 100 becomes 110, spanning -5 to 105.
        // Code 9 brings the scale back to 1.
        cell.applyAction(8);
        assertEquals(1.1f, cell.getScale(), EPS);
        assertRect(-5, -5, 105, 105, photoRect(cell, cell.getBitmap()));
        cell.applyAction(9);
        assertEquals(1, cell.getScale(), EPS);
        cell.translate(10, 0);
        cell.scaleAround(2, 2, 0, 0);
        // A shift of 10 puts the photo at x 10..110. Scaling by 2 about (0, 0) then gives x
        // 20..220 and y 0..200.
        assertRect(20, 0, 220, 200, photoRect(cell, cell.getBitmap()));
    }

    @Test
    public void resizeInsetsOuterEdgesByTheGapAndInnerEdgesByHalfKeepingThePhotoCovering() {
        CollageLayout.Item item = CollageLayout.create(2, 200, 100, false).items.get(0);
        PhotoCell left = new PhotoCell(item.points.get(0), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), null, 10, 20, false, 0, false, null, null, 200);
        // With gap 0 the bounds are the shape moved by (10, 20), i.e. 10,20 to 110,120, as the
        // second resize confirms.
        left.setGeometry(item.points.get(0), null, 10, 20, false, 0, 200, 100);
        assertEquals(100, left.getScore(), EPS);
        // Gap 10 moves the outer left, top and bottom edges in by 10 and the shared right edge by
        // half, 5, giving 20,30 to 105,110.
        left.resize(10, 200, 200);
        assertRect(20, 30, 105, 110, left.bounds);
        assertTrue(covers(left));
        // Hit tests follow the resized bounds: (21, 31) is just inside, while x 106 lies past the
        // inner edge at 105.
        assertTrue(left.containsPoint(21, 31));
        assertFalse(left.containsPoint(106, 50));
        left.resize(0, 200, 200);
        assertRect(10, 20, 110, 120, left.bounds);
    }

    @Test
    public void scrapbookFramesMoveTurnAndAnswerHandleAndFrameHits() {
        PhotoCell frame = new PhotoCell(square(0, 0, 200, 200), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), null, 0, 0, true, 0, true, null, null, 200);
        // the frame takes the photo's proportions, centred in its shape
        assertRect(0, 50, 200, 150, frame.rect);
        // The delete handle sits at the frame's top left corner (0, 50) and the rotate handle at
        // its bottom right (200, 150). A point 5 px in from each corner hits the matching handle.
        assertTrue(frame.isDeleteHandle(5, 55));
        assertTrue(frame.isRotateHandle(195, 145));
        assertFalse(frame.isRotateHandle(5, 55));
        assertTrue(frame.containsPoint(100, 60));
        assertFalse(frame.containsPoint(100, 40));

        frame.translate(50, 0);
        // After the move the frame spans x 50..250, so its top left corner and delete handle are
        // at (50, 50).
        assertTrue(frame.isDeleteHandle(50, 50));
        assertFalse(frame.containsPoint(20, 100));
        // The turn is about the frame centre (150, 100). The top left corner, offset (-100, -50)
        // from it, turns to (+50, -100) and lands at (200, 0). The frame then spans x 100..200 and
        // y 0..200.
        frame.rotateBy(90);
        float[] anchor = frame.getAnchors();
        assertEquals(150, anchor[0], EPS);
        assertEquals(100, anchor[1], EPS);
        // turned right, the top left corner sits at the top right
        assertTrue(frame.isDeleteHandle(200, 0));
        assertTrue(frame.containsPoint(150, 10));
        frame.scaleBy(0.5f, 0.5f);
        assertEquals(0.5f, frame.getScale(), EPS);
        // Once the scale reads 0.5, the point (150, 10), inside the turned frame before, is no
        // longer inside.
        assertFalse(frame.containsPoint(150, 10));

        // Built with 1 where the frame above had 0, this frame starts turned, shown by a positive
        // skew y in its matrix.
        PhotoCell tilted = new PhotoCell(square(0, 0, 200, 200), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), null, 0, 0, true, 1, false, null, null, 200);
        float[] v = new float[9];
        tilted.readMatrix(v);
        assertTrue(v[Matrix.MSKEW_Y] > 0);
        // A grid cell has no delete handle, even at its own corner.
        assertFalse(gridCell(square(0, 0, 100, 100), 10, 10).isDeleteHandle(0, 0));
    }

    @Test
    public void adjustmentsWithAFilterStateSurviveAParcel() {
        Adjustments adjustments = new Adjustments();
        adjustments.brightness = 7;
        adjustments.blur = 2.5f;
        adjustments.filterState = new FilterState();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(adjustments, 0);
        // The position must go back to 0 before reading, or the read would start past the written
        // data.
        parcel.setDataPosition(0);
        Adjustments back = parcel.readParcelable(Adjustments.class.getClassLoader());
        parcel.recycle();
        assertEquals(7, back.brightness);
        assertEquals(2.5f, back.blur, 0);
        // The id is carried through the parcel, so the copy still matches the original instance.
        assertEquals(adjustments.instanceId, back.instanceId);
        assertNotNull(back.filterState);
        assertEquals(FilterState.Type.NONE, back.filterState.type);
        // Resetting puts intensity back to 50 and keeps the filter state, still of type NONE.
        back.resetValues();
        assertEquals(50, back.intensity);
        assertEquals(FilterState.Type.NONE, back.filterState.type);
    }
}
