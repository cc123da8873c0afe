/*
 * Tests the square photo editor SnapPicActivity end to end under Robolectric. photo writes a
 * 200x100 three-colour PNG whose layout lets pixel checks tell how the image was turned or
 * flipped. open launches the activity with or without a path and settles the main looper. Helpers
 * switch tool tabs, read the bitmap shown in the CropperView, and send touch sequences to the 320
 * px square. The tests cover loading and blur, the fit, rotate and flip tools, the caption label
 * and its frame, stickers added and edited by touch, dragging the photo, and saving with the back
 * dialog.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.CatFace.PhotoEditor.photosquare.CropperView;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.TextViewLabel;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SnapPicActivityTest {
    /**
     * Short names for the colours used in pixel checks.
     */
    private static final int GREEN = Color.GREEN, RED = Color.RED, BLUE = Color.BLUE;
    /**
     * Root of the test's external storage; both the source photo and saved edits live under it.
     */
    private File external;
    /**
     * The activity most recently built by open; view, tab, shown and back all act on it.
     */
    private SnapPicActivity activity;

    @Before
    public void setUp() throws Exception {
        external = TestUtil.useExternalStorage();
        // The app copies each sticker to /data/data/<package>/temp.png, as on a device.
        new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()).mkdirs();
    }

    /** 200x100: the left half red with its top quarter green, the right half blue. */
    private String photo() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        int[] px = new int[200 * 100];
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 200; x++) {
                // Pixels are stored row by row (index y*200+x), matching the stride of 200 passed
                // to setPixels.
                px[y * 200 + x] = x >= 100 ? BLUE : (y < 50 ? GREEN : RED);
            }
        }
        b.setPixels(px, 0, 200, 0, 0, 200, 100);
        // The DCIM folder may not exist yet, so its parent is created before writing.
        File file = new File(external, "DCIM/photo.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colours read back exactly in the getPixel checks.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private SnapPicActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapPicActivity.class);
        if (path != null) {
            intent.putExtra(AppConstants.pathExtraKey, path);
        }
        // Replaces the field, so opening a second activity in one test redirects every helper to
        // it.
        activity = Robolectric.buildActivity(SnapPicActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs posted work and a layout pass. */
    private static void settle() {
        // Advancing 200 ms of looper time lets delayed posts and a layout pass run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void tab(int tabsId, int position) {
        ((TabLayout) view(tabsId)).getTabAt(position).view.performClick();
        settle();
    }

    private Bitmap shown() {
        // The drawable is null until a photo has loaded, so loaded polls this until it is not
        // null.
        BitmapDrawable d = (BitmapDrawable) ((CropperView) view(R.id.image_crop)).getmImageView().getDrawable();
        return d == null ? null : d.getBitmap();
    }

    private void touch(View v, float... points) {
        // Points are x,y pairs with one shared timestamp: down at the first pair, moves for the
        // rest, then up at the last. A single pair is therefore a tap. For six values, the pattern
        // is down (0,1), move (2,3), move (4,5), up (4,5).
        long t = SystemClock.uptimeMillis();
        int last = points.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, points[i], points[i + 1], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, points[last], points[last + 1], 0));
        settle();
    }

    private void loaded() {
        TestUtil.idleUntil(() -> shown() != null);
    }

    @Test
    public void loadsThePhotoHalvedIntoTheSquareOverABlurredSquareCopy() throws Exception {
        open(photo());
        loaded();
        // The 200x100 photo is shown at half size, 100x50.
        assertEquals(100, shown().getWidth());
        assertEquals(50, shown().getHeight());
        Bitmap blur = ((BitmapDrawable) ((ImageView) view(R.id.image_blur)).getDrawable()).getBitmap();
        // The blur is made from the photo's centred square, a tenth of its size.
        assertEquals(5, blur.getWidth());
        assertEquals(5, blur.getHeight());
        View square = view(R.id.rlPlayerVideo);
        // The editing area is kept square whatever the photo's shape.
        assertEquals(square.getWidth(), square.getHeight());
    }

    @Test
    public void withNoPhotoTheScreenStillWorks() {
        open(null);
        // All six tool tabs are clicked with no photo; none may fail, and nothing is shown.
        for (int i = 0; i < 6; i++) {
            tab(R.id.tabsTools, i);
        }
        assertNull(shown());
        // Without a photo, the text tab still drives the label.
        tab(R.id.tabsToolsMenu, 1);
        ((EditText) view(R.id.edtMain)).setText("Hi");
        assertEquals("Hi", ((TextView) view(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void toolsFitRotateAndFlipTheShownPhoto() throws Exception {
        open(photo());
        loaded();
        // Tab 1 fits the longer side (100) to the square, and tab 0 fills it with the shorter side
        // (50). On a 320 px square, the scale is 3.2 and then 6.4.
        tab(R.id.tabsTools, 1);
        float[] m = new float[9];
        ((CropperView) view(R.id.image_crop)).getmImageView().getImageMatrix().getValues(m);
        int side = view(R.id.image_crop).getWidth();
        assertEquals(side / 100f, m[Matrix.MSCALE_X], 0.01f);
        tab(R.id.tabsTools, 0);
        ((CropperView) view(R.id.image_crop)).getmImageView().getImageMatrix().getValues(m);
        assertEquals(side / 50f, m[Matrix.MSCALE_X], 0.01f);

        // Tab 2 turns the shown 100x50 bitmap a quarter turn counter-clockwise into 50x100. The
        // green-over-red half moves to the bottom with green on the left, and blue moves to the
        // top.
        tab(R.id.tabsTools, 2);
        Bitmap left = shown();
        assertEquals(50, left.getWidth());
        assertEquals(100, left.getHeight());
        assertEquals(GREEN, left.getPixel(5, 89));
        assertEquals(RED, left.getPixel(40, 89));
        assertEquals(BLUE, left.getPixel(25, 19));
        // Tab 3 turns it back the other way, restoring 100x50 with green at top left and red below
        // it.
        tab(R.id.tabsTools, 3);
        assertEquals(100, shown().getWidth());
        assertEquals(GREEN, shown().getPixel(10, 5));
        assertEquals(RED, shown().getPixel(10, 40));
        // Tab 4 mirrors left to right: green moves to the top right and blue to the left.
        tab(R.id.tabsTools, 4);
        assertEquals(GREEN, shown().getPixel(89, 5));
        assertEquals(BLUE, shown().getPixel(19, 25));
        // Tab 5 flips the already mirrored bitmap top to bottom: green ends low on the right, red
        // high.
        tab(R.id.tabsTools, 5);
        assertEquals(GREEN, shown().getPixel(89, 44));
        assertEquals(RED, shown().getPixel(89, 5));
    }

    @Test
    public void captionTextFontColourAndSizeReachTheLabel() throws Exception {
        open(null);
        TextViewLabel label = view(R.id.tvStatus);
        EditText edit = view(R.id.edtMain);
        // The picker is split into equal cells, one per colour in this array, in the same order.
        int[] colors = activity.getResources().getIntArray(R.array.color_items);
        // Menu tab 1 opens the text panel; typing in the editor feeds the label directly.
        tab(R.id.tabsToolsMenu, 1);
        assertEquals(View.VISIBLE, view(R.id.viewText).getVisibility());
        edit.setText("Hello");
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Hello", label.getText().toString());

        // The second font entry's typeface must reach both the label and the editor.
        TextView font = ((ViewGroup) ((LinearLayout) view(R.id.llListFont)).getChildAt(1)).findViewById(R.id.txt_name);
        font.performClick();
        assertEquals(font.getTypeface(), label.getTypeface());
        assertEquals(font.getTypeface(), edit.getTypeface());

        // With a selection only that range takes the colour; with none the whole text does.
        view(R.id.imgSetColor).performClick();
        settle();
        View picker = view(R.id.lineColorPickText);
        // A touch at cell*2.5 falls in the middle of the third cell, which is colors[2].
        float cell = picker.getWidth() / (float) colors.length;
        // Characters 1 to 3 of "Hello" are selected, so the span must run from 1 to 3.
        edit.setSelection(1, 3);
        touch(picker, cell * 2.5f, 5);
        ForegroundColorSpan[] spans = ((Spanned) label.getText()).getSpans(0, 5, ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(colors[2], spans[0].getForegroundColor());
        assertEquals(1, ((Spanned) label.getText()).getSpanStart(spans[0]));
        assertEquals(3, ((Spanned) label.getText()).getSpanEnd(spans[0]));
        // Text outside the span keeps the label's starting colour, which is expected to be
        // colors[0].
        assertEquals(colors[0], label.getCurrentTextColor());
        edit.setSelection(5);
        // With only a caret and no selection, colors[3] applies to the whole label and to the
        // editor.
        touch(picker, cell * 3.5f, 5);
        assertEquals(colors[3], label.getCurrentTextColor());
        assertEquals(colors[3], edit.getCurrentTextColor());

        ((SeekBar) view(R.id.sliderAlphaText)).setProgress(30);
        // The size slider's progress becomes the label's text size one for one: 30 gives 30 px.
        assertEquals(30f, label.getTextSize(), 0.01f);

        // Finish hides the panel, tapping the label reopens it, and emptying the text hides the
        // label.
        view(R.id.imgSetFinish).performClick();
        assertEquals(View.GONE, view(R.id.viewText).getVisibility());
        label.performClick();
        assertEquals(View.VISIBLE, view(R.id.viewText).getVisibility());
        edit.setText("");
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void labelFrameColourAlphaCornerGravityAndPadding() {
        open(null);
        TextViewLabel label = view(R.id.tvStatus);
        LinearLayout margin = view(R.id.rlMarginTextView);
        int[] colors = activity.getResources().getIntArray(R.array.color_items);
        // Menu tab 0 opens the colour panel for the label's frame.
        tab(R.id.tabsToolsMenu, 0);
        assertEquals(View.VISIBLE, view(R.id.viewColorPick).getVisibility());
        View picker = view(R.id.lineColorPick);
        // The touch at 4.5 cells picks colors[4]. The frame keeps that colour's RGB with a default
        // alpha of 0x99 (153 of 255, 60 percent).
        touch(picker, picker.getWidth() * 4.5f / colors.length, 5);
        assertEquals((colors[4] & 0xFFFFFF) | 0x99000000, label.getLabelColor());
        ((SeekBar) view(R.id.seekbarAlpha)).setProgress(20);
        // Alpha progress 20 gives 0x33, which is 51 of 255, or 20 percent.
        assertEquals((colors[4] & 0xFFFFFF) | 0x33000000, label.getLabelColor());
        ((SeekBar) view(R.id.seekbarCorner)).setProgress(25);
        // A corner progress of 25 is stored in the label's cornerRadius field, which is read by
        // reflection.
        assertEquals(25f, (float) ReflectionHelpers.getField(label, "cornerRadius"), 0.01f);

        int[][] cases = {
                // tab, layout gravity, label's horizontal gravity, padding left and right for 40
                {2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.CENTER_HORIZONTAL, 40, 40},
                {3, Gravity.CENTER_VERTICAL | Gravity.START, Gravity.START, 0, 80},
                {8, Gravity.BOTTOM | Gravity.END, Gravity.END, 80, 0},
        };
        SeekBar padding = view(R.id.seekbarRatio);
        for (int[] c : cases) {
            // Padding is reset before each gravity tab, so every case starts from the same state.
            padding.setProgress(0);
            tab(R.id.tabsGravity, c[0]);
            assertEquals(c[1], margin.getGravity());
            padding.setProgress(40);
            // Only the horizontal part is compared; the vertical bits are masked off.
            assertEquals(c[2], label.getGravity() & ~Gravity.VERTICAL_GRAVITY_MASK);
            assertEquals(c[3], margin.getPaddingLeft());
            assertEquals(c[4], margin.getPaddingRight());
        }
    }

    @Test
    public void stickersComeFromTheChosenCategoryAndAreEditedMovedTurnedAndDeleted() throws Exception {
        open(null);
        tab(R.id.tabsToolsMenu, 2);
        RecyclerView categories = view(R.id.recycler_sticker);
        GridView grid = view(R.id.gridSticker);
        // The default category holds 32 stickers. Tapping the second category switches the grid to
        // its 20.
        assertEquals(32, grid.getAdapter().getCount());
        TestUtil.tapOnScreen(categories.getChildAt(1));
        assertEquals(20, grid.getAdapter().getCount());
        settle();
        // Picking the third sticker of that category closes the panel and adds one view to the
        // sticker layer. It also copies that sticker's asset byte for byte to temp.png.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        settle();
        assertEquals(View.GONE, view(R.id.viewSticker).getVisibility());
        ViewGroup layer = view(R.id.rlMainSticker);
        assertEquals(1, layer.getChildCount());
        try (InputStream asset = activity.getAssets().open("ecoticon/ears_sticker3")) {
            File temp = new File("/data/data/" + activity.getPackageName() + "/temp.png");
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(temp.toPath()));
        }

        // A 40 px sticker shows 160 px wide, centred on the 320 px square: corners at 80 and 240.
        View square = view(R.id.rlPlayerVideo);
        assertEquals(320, square.getWidth());
        // A tap at the top-left corner (80, 80) deletes the sticker just added, because it is
        // still the edited one.
        touch(square, 80, 80);
        assertEquals(0, layer.getChildCount());

        tab(R.id.tabsToolsMenu, 2);
        // Two default-category stickers are added, the first and then the second. The second is on
        // top and is the edited one.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        tab(R.id.tabsToolsMenu, 2);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        settle();
        View first = layer.getChildAt(0), second = layer.getChildAt(1);
        // Drag the new one 60 px right and up (now 140..300 x 20..180), then tap the first: it
        // takes edit mode.
        touch(square, 160, 160, 190, 130, 220, 100);
        // (100, 200) lies inside the first sticker (80..240) but below the moved second (which
        // ends at 180), so the first is raised to the top.
        touch(square, 100, 200);
        assertEquals(first, layer.getChildAt(1));
        // The second's delete corner no longer deletes it, it only makes it the edited one again.
        touch(square, 140, 20);
        assertEquals(2, layer.getChildCount());
        assertEquals(second, layer.getChildAt(1));
        // Turning its handle (300, 180) a quarter round its centre (220, 100) moves the delete
        // corner to (300, 20).
        touch(square, 300, 180, 240, 200, 140, 180);
        // After the turn, the tap at the new delete corner removes the second sticker and leaves
        // only the first.
        touch(square, 300, 20);
        assertEquals(1, layer.getChildCount());
        assertEquals(first, layer.getChildAt(0));
        // Scaling the first by 1.75 with its handle puts its delete corner at (20, 20).
        touch(square, 100, 200);
        touch(square, 240, 240, 300, 300);
        touch(square, 20, 20);
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void draggingThePhotoMovesItEndsStickerEditingAndClosesPanels() throws Exception {
        open(photo());
        loaded();
        tab(R.id.tabsToolsMenu, 2);
        GridView grid = view(R.id.gridSticker);
        // After a sticker is added, the panel is reopened so the sticker bar is visible before the
        // drag.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        tab(R.id.tabsToolsMenu, 2);
        assertEquals(View.VISIBLE, view(R.id.appBarSticker).getVisibility());
        float[] before = new float[9], after = new float[9];
        ImageView photo = ((CropperView) view(R.id.image_crop)).getmImageView();
        photo.getImageMatrix().getValues(before);
        View square = view(R.id.rlPlayerVideo);
        // The drag runs from (10, 10) through (40, 10) to (60, 30), a total of +50, +20, which
        // must move the photo's translation by the same amount.
        touch(square, 10, 10, 40, 10, 60, 30);
        photo.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 50, after[Matrix.MTRANS_X], 0.01f);
        assertEquals(before[Matrix.MTRANS_Y] + 20, after[Matrix.MTRANS_Y], 0.01f);
        assertEquals(View.GONE, view(R.id.appBarSticker).getVisibility());
        assertEquals(View.GONE, view(R.id.viewSticker).getVisibility());
        // Out of edit mode, the sticker's delete corner only makes it the edited one again.
        ViewGroup layer = view(R.id.rlMainSticker);
        touch(square, 80, 80);
        assertEquals(1, layer.getChildCount());
        // The second tap, now in edit mode, deletes the sticker.
        touch(square, 80, 80);
        assertEquals(0, layer.getChildCount());
    }

    private File savedFile() {
        // Exactly one file is expected in the save folder, named after the folder with digits and
        // .png.
        File[] files = new File(external, AppConstants.saveFolderName).listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches(AppConstants.saveFolderName + "\\d+\\.png"));
        return files[0];
    }

    private Intent preview() {
        // Saving finishes through queued work, so wait until an activity start is recorded.
        TestUtil.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private AlertDialog back() {
        // Clearing first makes the latest dialog the one opened by this back press.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.tvBack).performClick();
        settle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void saveWritesTheSquareScansItOpensThePreviewAndThenBackOffersToLeave() throws Exception {
        open(photo());
        loaded();
        // tvAction is the save action.
        activity.findViewById(R.id.tvAction).performClick();
        Intent intent = preview();
        File file = savedFile();
        assertEquals(file.getAbsolutePath(), intent.getStringExtra(AppConstants.pathExtraKey));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), size);
        // The saved image has the square's size in pixels.
        assertEquals(view(R.id.rlPlayerVideo).getWidth(), size.outWidth);
        assertEquals(view(R.id.rlPlayerVideo).getHeight(), size.outHeight);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));

        AlertDialog dialog = back();
        // After a save, the back dialog hides the discard button and its positive button reads as
        // leave.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertEquals(activity.getString(R.string.leave), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backBeforeASaveOffersSaveOrDiscard() throws Exception {
        open(photo());
        loaded();
        // Before any save, the back dialog's positive button saves and opens the preview; the
        // editor itself does not finish.
        back().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String path = preview().getStringExtra(AppConstants.pathExtraKey);
        assertEquals(savedFile().getAbsolutePath(), path);
        assertFalse(activity.isFinishing());

        // A new editor with no photo is opened; its neutral button discards and finishes.
        open(null);
        back().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }
}
