/*
 * Drives CollageActivity under Robolectric through intents, touch events, tab selections and
 * dialog buttons, then checks the editor view's state: its layouts, cells, background paint, blur,
 * stickers and the saved picture. Before each test, setUp writes four 80 px single-colour PNGs to
 * a temp folder and hands that folder to MediaStoreStub. open and openPath build an intent, and
 * start waits until the editor view is attached to rlMainMirror or the activity is finishing. tap,
 * selectTab and press end with frames(), so their assertions run after posted layout and drawing.
 * The DeviceGraphics decoder and scaler shadows apply to every test here.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.CatFace.PhotoEditor.editor.PhotoCell;
import com.JalnoLia.CatFace.PhotoEditor.editor.layout.CollageLayout;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.sticker.StickerView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceGraphics.Decoder.class, DeviceGraphics.Scaler.class})
public class CollageActivityTest {
    // Root of the external storage from TestUtil; the save test checks that saved paths lie under
    // its save folder.
    private File external;
    // Temp folder holding p0.png to p3.png and, in one test, turned.jpg and broken.png.
    private File photos;

    @Before
    public void setUp() throws Exception {
        external = TestUtil.useExternalStorage();
        // Makes the save folder exist ahead of time; the last save test points storage at a folder
        // without it to make saving fail.
        new File(external, AppConstants.saveFolderPath).mkdirs();
        // Creates the app's data directory path on the host file system before any activity
        // starts.
        new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()).mkdirs();
        photos = Files.createTempDirectory("photos").toFile();
        // The order matters to assertions: the blur and crop checks expect red, the colour of the
        // first photo opened.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < colors.length; i++) {
            // Every photo is 80 x 80 px, which the blur test relies on: a third of 80, rounded, is
            // 27 px.
            TestUtil.writePng(new File(photos, "p" + i + ".png"), 80, 80, colors[i]);
        }
        MediaStoreStub.serve(photos);
    }

    // Builds the intent CollageActivity reads for photos picked by id, with the scrapbook flag;
    // the activity returned may already be finishing if no photo loaded.
    private CollageActivity open(boolean scrapBook, long... ids) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class);
        intent.putExtra("photo_id_list", ids);
        // An array of zeros gives every photo orientation 0.
        intent.putExtra("photo_orientation_list", new int[ids.length]);
        intent.putExtra("is_scrap_book", scrapBook);
        return start(intent);
    }

    private CollageActivity start(Intent intent) {
        // The editor view may appear only after setup returns, hence the wait below before
        // editor(activity) can be used.
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        // Stops once the editor view exists, or once the activity gives up and finishes, as the
        // tests expect when no photo loads.
        TestUtil.idleUntil(() -> editor(activity) != null || activity.isFinishing());
        frames();
        return activity;
    }

    /** Lets layout passes and posted frames run. */
    private static void frames() {
        // idleFor advances the paused looper's clock, so posts delayed by up to 500 ms also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    // The editor view is the first child of rlMainMirror; null until it has been added.
    private static CollageActivity.EditorView editor(CollageActivity activity) {
        ViewGroup mirror = activity.findViewById(R.id.rlMainMirror);
        return mirror.getChildCount() == 0 ? null : (CollageActivity.EditorView) mirror.getChildAt(0);
    }

    // currentStyle indexes editor.layouts, so these are the cells of the layout now shown.
    private static PhotoCell[] cells(CollageActivity activity) {
        CollageActivity.EditorView editor = editor(activity);
        return editor.layouts.get(editor.currentStyle).cells;
    }

    // One pointer at view-local (x, y), with down and event time 0; it does not idle, so callers
    // that need posted work done call frames() themselves.
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // A down and up at one point with no move between them, which the editor handles as a tap.
    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        frames();
    }

    private static void tapCell(CollageActivity activity, int index) {
        // Cell bounds are in the editor view's coordinates, so their centre is passed to the
        // editor unchanged.
        RectF bounds = cells(activity)[index].bounds;
        tap(editor(activity), bounds.centerX(), bounds.centerY());
    }

    /** Two fingers on the row y, spread apart from x by each of the given distances. */
    private static void pinch(View view, float x, float y, float... spreads) {
        // Pointer 0 goes down first and pointer 1 second.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        props[0].id = 0;
        int[] actions = new int[spreads.length];
        // The first two-pointer event is a pointer-down for index 1, the index shifted into the
        // action's upper bits; the rest are moves. Example: spreads 100, 120 and 240 put the
        // fingers 200, 240 and 480 px apart.
        actions[0] = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int i = 1; i < spreads.length; i++) {
            actions[i] = MotionEvent.ACTION_MOVE;
        }
        // The first finger goes down alone, as on a device, before the second finger's
        // pointer-down.
        touch(view, MotionEvent.ACTION_DOWN, x - spreads[0], y);
        for (int i = 0; i < spreads.length; i++) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = x - spreads[i];
            coords[1].x = x + spreads[i];
            coords[0].y = coords[1].y = y;
            // Event times step by 20 ms while the down time stays 0, so every event belongs to the
            // gesture begun by the down above.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, actions[i], 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    // select() on a tab that is not yet selected runs the tab listener as a tap would; selecting
    // the tab already selected only reselects it.
    private static void selectTab(CollageActivity activity, int tabsId, int position) {
        ((TabLayout) activity.findViewById(tabsId)).getTabAt(position).select();
        frames();
    }

    private static AlertDialog latestDialog() {
        // The most recently shown dialog of any kind, cast to AlertDialog; callers use it right
        // after the step that opens one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        // button is AlertDialog.BUTTON_POSITIVE, NEGATIVE or NEUTRAL; getButton gives null until
        // the dialog is shown.
        latestDialog().getButton(button).performClick();
        frames();
    }

    private static float[] values(PhotoCell cell) {
        // Nine matrix values read through readMatrix, indexed with Matrix's constants such as
        // MTRANS_X.
        float[] values = new float[9];
        cell.readMatrix(values);
        return values;
    }

    @Test
    public void opensThePhotosInTheFirstPresetAndTheStylePickerSwitchesPresets() {
        // Three photos get as many layouts as CollageLayout.create lists for three photos at 100 x
        // 100, start at style 0, and the picker's count is checked against presets[2].
        CollageActivity activity = open(false, 1, 2, 3);
        CollageActivity.EditorView editor = editor(activity);
        assertEquals(CollageLayout.create(3, 100, 100, false).items.size(), editor.layouts.size());
        assertEquals(3, cells(activity).length);
        assertEquals(0, editor.currentStyle);
        RecyclerView picker = activity.findViewById(R.id.recycler_style);
        assertEquals(CollageLayout.presets[2].length, picker.getAdapter().getItemCount());
        // getChildAt(2) needs at least three picker items laid out, which the frames() inside open
        // allows for.
        picker.getChildAt(2).performClick();
        assertEquals(2, editor.currentStyle);
    }

    private CollageActivity openPath(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class);
        intent.putExtra("selected_image_path", file.getPath());
        return start(intent);
    }

    @Test
    public void photosThatFailAreDroppedNoneLoadedFinishesAndOnePathOpensTurnedAsItsExifSays() throws Exception {
        // Id 99 fails to load and its cell is dropped, leaving two of the three.
        assertEquals(2, cells(open(false, 1, 99, 2)).length);

        // With every id failing, the activity shows the strloadFail toast and finishes instead of
        // showing an editor.
        CollageActivity none = open(false, 98, 99);
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.strloadFail), ShadowToast.getTextOfLatestToast());

        // A 40 x 20 photo whose EXIF orientation says: turn by 90 degrees.
        File turned = new File(photos, "turned.jpg");
        // The JPEG is 40 wide and 20 high, so after the 90 degree turn the cell's bitmap must be
        // 20 wide and 40 high.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", turned);
        ExifInterface exif = new ExifInterface(turned.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // openPath sends only selected_image_path, so the turn comes from the file's EXIF tag, not
        // from an orientation extra.
        PhotoCell[] one = cells(openPath(turned));
        assertEquals(1, one.length);
        assertEquals(20, one[0].getBitmap().getWidth());
        assertEquals(40, one[0].getBitmap().getHeight());

        // As on a device, a file that holds no image decodes to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(photos, "broken.png");
        // Three bytes that form no image; with invalid data refused, the decode yields null and
        // the activity finishes with the same load-fail toast.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        CollageActivity unreadable = openPath(broken);
        assertTrue(unreadable.isFinishing());
        assertEquals(unreadable.getString(R.string.strloadFail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backgroundTakesAColourAPatternOrTheFirstPhotoBlurred() {
        CollageActivity activity = open(false, 1, 2);
        CollageActivity.EditorView editor = editor(activity);
        // Tab 2 shows the colour row.
        TestUtil.tapOnScreen(((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).view);
        frames();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lineColorPickLL).getVisibility());
        View picker = activity.findViewById(R.id.lineColorPick);
        int[] colors = activity.getResources().getIntArray(R.array.color_items);
        // Only an ACTION_UP is sent; x at 3.5 slot widths lands in the middle of slot 3 of the
        // evenly split strip. Example: 10 colours on a 500 px picker give x = 175, inside 150 to
        // 200.
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() * 3.5f / colors.length, 1);
        assertEquals(colors[3], editor.fillPaint.getColor());

        // Tab 1 opens a grid dialog; clicking item 0 sets a BitmapShader on the fill paint.
        selectTab(activity, R.id.tabs, 1);
        ((GridView) latestDialog().findViewById(R.id.gridPageFragment)).performItemClick(null, 0, 0);
        assertTrue(editor.fillPaint.getShader() instanceof BitmapShader);

        // Tab 3 sets blur mode 1 and builds the blurred first photo, 80 px at a third of its size:
        // Math.round(26.67) = 27 px wide.
        selectTab(activity, R.id.tabs, 3);
        assertEquals(1, editor.blurMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSeekbarBlur).getVisibility());
        Bitmap blurred = editor.blurBitmap;
        assertEquals(Math.round(80 / 3f), blurred.getWidth());
        SeekBar strength = activity.findViewById(R.id.seekbarBlur);
        // setProgress alone does not call onStopTrackingTouch, so the test calls the listener
        // itself; strength 0 must give a new bitmap that keeps the first photo's red.
        strength.setProgress(0);
        shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
        assertNotSame(blurred, editor.blurBitmap);
        assertEquals(Color.RED, editor.blurBitmap.getPixel(0, 0));
    }

    @Test
    public void spaceSlidersAndRatiosResizeTheCollage() {
        CollageActivity activity = open(false, 1, 2);
        CollageActivity.EditorView editor = editor(activity);
        ((SeekBar) activity.findViewById(R.id.sb_padding)).setProgress(40);
        // Expected padding for progress p is weights[0] / 250 * p past the collage's left offset.
        // Example: weight 500 at progress 40 gives 80 px, so cell 0 starts at offsetX + 80.
        assertEquals(editor.offsetX + editor.weights.get(0) / 250 * 40, cells(activity)[0].bounds.left, 0.01);
        ((SeekBar) activity.findViewById(R.id.sb_round)).setProgress(30);
        // Round progress maps one to one onto the corner radius, 30 to 30.
        assertEquals(30, editor.cornerRadius, 0);
        ((SeekBar) activity.findViewById(R.id.sb_size)).setProgress(100);
        // Size progress 100 gives a base scale of 0.5.
        assertEquals(0.5f, editor.baseScale, 0);

        // Tab 5 shows the ratio list; item 2 must give a collage half as wide as it is high,
        // centred, so the left offset is (width - width / 2) / 2 = width / 4.
        selectTab(activity, R.id.tabs, 5);
        ((RecyclerView) activity.findViewById(R.id.recycler_ratio)).getChildAt(2).performClick();
        assertEquals(0.5f, editor.fitScaleX, 0);
        assertEquals(1f, editor.fitScaleY, 0);
        int width = editor.getWidth();
        assertEquals(width / 4, editor.offsetX);
        // The allowed area is width / 2 wide and width high from the offsets, widened by 0.01 px
        // for float rounding; every cell of every layout, not only the shown one, must fit.
        RectF area = new RectF(editor.offsetX, editor.offsetY, editor.offsetX + width / 2f, editor.offsetY + width);
        area.inset(-0.01f, -0.01f);
        for (int i = 0; i < editor.layouts.size(); i++) {
            for (PhotoCell cell : editor.layouts.get(i).cells) {
                assertTrue(area.contains(cell.bounds));
            }
        }
    }

    @Test
    public void aTapSelectsACellAgainDeselectsDragMovesPinchScalesAndTwoCellsSwapAtOnce() {
        CollageActivity activity = open(false, 1, 2);
        View tools = activity.findViewById(R.id.itemTabsTools);
        // A first tap on a cell shows the tools tab row; a second tap on the same cell hides it.
        tapCell(activity, 1);
        assertEquals(View.VISIBLE, tools.getVisibility());
        tapCell(activity, 1);
        assertEquals(View.INVISIBLE, tools.getVisibility());

        PhotoCell cell = cells(activity)[0];
        // Dragging from cell 0's centre by 15 px to the right must add exactly 15 to the x
        // translation of its matrix.
        float x = values(cell)[Matrix.MTRANS_X];
        touch(editor(activity), MotionEvent.ACTION_DOWN, cell.bounds.centerX(), cell.bounds.centerY());
        touch(editor(activity), MotionEvent.ACTION_MOVE, cell.bounds.centerX() + 15, cell.bounds.centerY());
        touch(editor(activity), MotionEvent.ACTION_UP, cell.bounds.centerX() + 15, cell.bounds.centerY());
        assertEquals(x + 15, values(cell)[Matrix.MTRANS_X], 0.01);

        float scale = cell.getScale();
        // The fingers end 200, 240 and then 480 px apart, and the cell's scale must end at twice
        // its start, the ratio of the last two distances.
        pinch(editor(activity), cell.bounds.centerX(), cell.bounds.centerY(), 100, 120, 240);
        assertEquals(2 * scale, cell.getScale(), 0.01);

        // with two cells, Swap needs no second tap
        Bitmap second = cells(activity)[1].getBitmap();
        selectTab(activity, R.id.itemTabsTools, 1);
        assertSame(second, cells(activity)[0].getBitmap());
    }

    @Test
    public void toolTabsDeleteSwapAndTransformTheSelectedCell() {
        CollageActivity activity = open(false, 1, 2, 3);
        PhotoCell[] cells = cells(activity);
        Bitmap first = cells[0].getBitmap();
        Bitmap last = cells[2].getBitmap();
        // Tabs 7 and 8 act on the selected cell: afterwards its skew y, then its skew x, equals
        // its scale, a ratio of 1.
        tapCell(activity, 2);
        selectTab(activity, R.id.itemTabsTools, 7);
        assertEquals(1, values(cells[2])[Matrix.MSKEW_Y] / cells[2].getScale(), 0.01);
        selectTab(activity, R.id.itemTabsTools, 8);
        assertEquals(1, values(cells[2])[Matrix.MSKEW_X] / cells[2].getScale(), 0.01);

        // With three cells, Swap first asks for a second cell by toast; the next tapped cell
        // trades bitmaps with cell 2, seen through the same cells array.
        selectTab(activity, R.id.itemTabsTools, 1);
        assertEquals(activity.getString(R.string.strSWAP), ShadowToast.getTextOfLatestToast());
        tapCell(activity, 0);
        assertSame(last, cells[0].getBitmap());
        assertSame(first, cells[2].getBitmap());

        // Deleting cell 1 after confirming rebuilds the layouts for two photos, and the remaining
        // bitmaps keep their order: last, then first.
        tapCell(activity, 1);
        selectTab(activity, R.id.itemTabsTools, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        CollageActivity.EditorView editor = editor(activity);
        assertEquals(CollageLayout.create(2, 100, 100, false).items.size(), editor.layouts.size());
        assertSame(last, cells(activity)[0].getBitmap());
        assertSame(first, cells(activity)[1].getBitmap());

        // A collage of one photo refuses deletion with the strCanNotDel toast.
        CollageActivity single = open(false, 1);
        tapCell(single, 0);
        selectTab(single, R.id.itemTabsTools, 0);
        assertEquals(single.getString(R.string.strCanNotDel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterAndCropDialogsWriteTheirResultIntoTheCell() {
        CollageActivity activity = open(false, 1, 2);
        tapCell(activity, 0);
        Bitmap photo = cells(activity)[0].getBitmap();
        selectTab(activity, R.id.itemTabsTools, 4);
        // Filter item 3 is chosen and accepted; the cell must then hold a new bitmap that is cyan
        // at its corner.
        AlertDialog filter = latestDialog();
        ((RecyclerView) filter.findViewById(R.id.recycler_filter)).getChildAt(3).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        Bitmap filtered = cells(activity)[0].getBitmap();
        assertNotSame(photo, filtered);
        assertEquals(Color.CYAN, filtered.getPixel(0, 0));

        // Tab 5 opens the crop dialog; accepting it unchanged must give another new bitmap, red at
        // its corner.
        selectTab(activity, R.id.itemTabsTools, 5);
        press(AlertDialog.BUTTON_POSITIVE);
        Bitmap cropped = cells(activity)[0].getBitmap();
        assertNotSame(filtered, cropped);
        assertEquals(Color.RED, cropped.getPixel(0, 0));
    }

    @Test
    public void iconAddsTheTappedStickerAndTextAddsTheTypedTextUnlessEmpty() {
        CollageActivity activity = open(false, 1, 2);
        ViewGroup stickers = activity.findViewById(R.id.rlMainSticker);
        // Tab 6 opens the icon grid; item 0 adds one StickerView to rlMainSticker.
        selectTab(activity, R.id.tabs, 6);
        ((GridView) latestDialog().findViewById(R.id.gridPageFragment)).performItemClick(null, 0, 0);
        assertEquals(1, stickers.getChildCount());
        assertTrue(stickers.getChildAt(0) instanceof StickerView);

        selectTab(activity, R.id.tabs, 7);
        AlertDialog text = latestDialog();
        ViewGroup samples = text.findViewById(R.id.llListText);
        // The text dialog offers four sample texts; sample 2 fills the field with today's date as
        // dd/MM/yyyy, and accepting adds a second sticker.
        assertEquals(4, samples.getChildCount());
        samples.getChildAt(2).performClick();
        EditText edit = text.findViewById(R.id.edtMain);
        assertEquals(DateFormat.format("dd/MM/yyyy", new Date()).toString(), edit.getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, stickers.getChildCount());

        // Tab 7 is still selected, so selecting 6 first makes the next selection of 7 a fresh one
        // that opens the text dialog again.
        selectTab(activity, R.id.tabs, 6);
        selectTab(activity, R.id.tabs, 7);
        // An empty text adds no sticker, so the count stays at 2.
        edit.setText("");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, stickers.getChildCount());
    }

    @Test
    public void scrapbookFramesComeToTheTopMoveTurnAndDelete() {
        CollageActivity activity = open(true, 1, 2, 3);
        // Scrapbook mode does not show the style tabs.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.tabsStyle).getVisibility());
        View editor = editor(activity);
        PhotoCell frame = cells(activity)[0];
        // getAnchors gives the frame's anchor in view coordinates; tapping there moves this frame
        // from index 0 to index 2, the last place.
        float[] anchor = frame.getAnchors();
        tap(editor, anchor[0], anchor[1]);
        assertSame(frame, cells(activity)[2]);

        // The drag starts 5 px right of the anchor and ends 25 right and 10 down, so the anchor
        // moves by the 20 x 10 difference and does not jump to the finger.
        touch(editor, MotionEvent.ACTION_DOWN, anchor[0] + 5, anchor[1]);
        touch(editor, MotionEvent.ACTION_MOVE, anchor[0] + 25, anchor[1] + 10);
        touch(editor, MotionEvent.ACTION_UP, anchor[0] + 25, anchor[1] + 10);
        assertEquals(anchor[0] + 20, frame.getAnchors()[0], 0.01);
        assertEquals(anchor[1] + 10, frame.getAnchors()[1], 0.01);

        // Maps the frame's bottom-right corner through its matrix to where it shows; dragging from
        // there 30 px outward must enlarge the frame.
        Matrix m = new Matrix();
        m.setValues(values(frame));
        float[] corners = {frame.rect.right, frame.rect.bottom};
        m.mapPoints(corners);
        float scale = frame.getScale();
        touch(editor, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        touch(editor, MotionEvent.ACTION_MOVE, corners[0] + 30, corners[1] + 30);
        touch(editor, MotionEvent.ACTION_UP, corners[0] + 30, corners[1] + 30);
        assertTrue(frame.getScale() > scale);

        m.setValues(values(frame));
        // Pressing and releasing on the mapped top-left corner opens a delete dialog; confirming
        // it leaves two frames.
        corners = new float[]{frame.rect.left, frame.rect.top};
        m.mapPoints(corners);
        touch(editor, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        touch(editor, MotionEvent.ACTION_UP, corners[0], corners[1]);
        frames();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, cells(activity).length);
    }

    /** A view painting an 8 px square of the colour at (x, y): legacy graphics copy a drawn bitmap's pixels, unscaled. */
    private static View mark(CollageActivity activity, int color, int x, int y) {
        // The square is made once per view; onDraw only copies it at (x, y).
        Bitmap square = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        square.eraseColor(color);
        return new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawBitmap(square, x, y, null);
            }
        };
    }

    // MatrixCanvas is added to this class's Decoder and Scaler shadows for this test only, so a
    // canvas scaled through setMatrix places drawn bitmaps scaled.
    @Test
    @Config(shadows = DeviceGraphics.MatrixCanvas.class)
    public void theSavedPictureTakesTheStickerLayerWhereItShowsAtAnySizeOnAnyScreenButNotTheScreensEditorView() {
        // Legacy graphics paint no photo, so marks stand for what the screen's editor view and a sticker show.
        CollageActivity activity = open(false, 1, 2);
        ((SeekBar) activity.findViewById(R.id.sb_size)).setProgress(60);
        // The blue square sits in rlMainMirror beside the editor view, and the saved picture must
        // not contain it.
        CollageActivity.EditorView editor = editor(activity);
        ((ViewGroup) activity.findViewById(R.id.rlMainMirror)).addView(mark(activity, Color.BLUE, editor.offsetX + 20, editor.offsetY + 20));
        Bitmap saved = saveWithSticker(activity);
        // The saved width is a whole multiple of the editor's width; factor is that multiple and
        // must exceed 1 at the default screen.
        int factor = saved.getWidth() / editor.getWidth();
        assertTrue(factor > 1);
        // The sticker's 8 px square shows at (60, 20) from the collage's corner, so it is saved at that times the factor.
        assertEquals(Color.MAGENTA, saved.getPixel(60 * factor, 20 * factor));
        // The square's last pixel must be magenta and the pixel just left of its first column must
        // not be, so the sticker is scaled exactly and not shifted.
        assertEquals(Color.MAGENTA, saved.getPixel(68 * factor - 1, 28 * factor - 1));
        assertNotEquals(Color.MAGENTA, saved.getPixel(60 * factor - 1, 20 * factor));
        assertNotEquals(Color.BLUE, saved.getPixel(20 * factor, 20 * factor));

        // A collage wider than the export limit (1500 px) is saved at its own size.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp-xhdpi");
        CollageActivity wide = open(false, 1, 2);
        saved = saveWithSticker(wide);
        assertEquals(editor(wide).getWidth(), saved.getWidth());
        assertEquals(Color.MAGENTA, saved.getPixel(60, 20));
    }

    /** Puts an 8 px magenta sticker at (60, 20) from the collage's corner, saves and reads the picture. */
    private static Bitmap saveWithSticker(CollageActivity activity) {
        // tvAction saves; the preview starts only once the file is written, so the wait ends on a
        // recorded activity start whose path extra names the file.
        CollageActivity.EditorView editor = editor(activity);
        ((ViewGroup) activity.findViewById(R.id.rlMainSticker)).addView(mark(activity, Color.MAGENTA, editor.offsetX + 60, editor.offsetY + 20));
        frames();
        activity.findViewById(R.id.tvAction).performClick();
        TestUtil.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra(AppConstants.pathExtraKey));
    }

    @Test
    public void saveWritesTheCollageAndOpensThePreviewAndBackAsksThenLeavesSavesOrDiscards() throws Exception {
        CollageActivity activity = open(false, 1, 2);
        activity.findViewById(R.id.tvAction).performClick();
        TestUtil.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        String path = preview.getStringExtra(AppConstants.pathExtraKey);
        // The path given to the preview lies in the save folder under external storage and was
        // also handed to the media scanner.
        assertTrue(path, path.startsWith(new File(external, AppConstants.saveFolderPath + "/" + AppConstants.saveFolderName).getPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        // Only the bounds are decoded: the saved picture must be square, its width a whole
        // multiple of the editor view's width.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int width = editor(activity).getWidth();
        assertEquals(bounds.outWidth, bounds.outHeight);
        assertEquals(0, bounds.outWidth % width);

        // After a save, back asks first, and the positive button then leaves.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // Without a save, the positive button saves instead: the activity stays open and the
        // preview starts.
        CollageActivity unsaved = open(false, 1, 2);
        unsaved.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(unsaved.isFinishing());
        TestUtil.idleUntil(() -> shadowOf(unsaved).peekNextStartedActivity() != null);
        assertEquals(PreviewActivity.class.getName(), shadowOf(unsaved).getNextStartedActivity().getComponent().getClassName());

        // The neutral button discards the collage and leaves.
        CollageActivity discarded = open(false, 1, 2);
        discarded.onBackPressed();
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(discarded.isFinishing());

        // Storage without the save folder: the save fails, says so, opens no preview and counts as unsaved.
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("no-save-folder"));
        CollageActivity failed = open(false, 1, 2);
        failed.findViewById(R.id.tvAction).performClick();
        // The wait ends on the strSaveFail toast; no start is recorded, and back still offers to
        // save instead of leaving.
        TestUtil.idleUntil(() -> failed.getString(R.string.strSaveFail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(failed).peekNextStartedActivity());
        failed.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(failed.isFinishing());
    }
}
