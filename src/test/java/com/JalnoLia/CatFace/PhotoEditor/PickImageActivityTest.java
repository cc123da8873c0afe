/*
 * Tests the photo picker against a MediaStoreStub over a temporary folder whose files, ids and
 * album names are known in advance. setUp writes the folders and registers the stub before any
 * activity is built. open launches the picker in a given mode. grid waits until the shared
 * RecyclerView holds a given adapter type with a given item count, which is how the tests detect a
 * switch between the album list and a photo grid. tap scrolls to a position, lets layout run, and
 * clicks the row or one of its children.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.CatFace.PhotoEditor.gallery.adapter.FolderAdapter;
import com.JalnoLia.CatFace.PhotoEditor.gallery.adapter.ImageAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {
    /**
     * A fresh temporary folder for each test, served as the device's whole image store.
     */
    private File photos;

    /** Album "cats" holds ten photos (ids 1-10), "dogs" one photo (11) and an empty file (12). */
    @Before
    public void setUp() throws Exception {
        photos = Files.createTempDirectory("photos").toFile();
        for (int i = 0; i < 10; i++) {
            TestUtil.writePng(new File(photos, "cats/c" + i + ".png"), 8, 8, Color.GRAY);
        }
        TestUtil.writePng(new File(photos, "dogs/d0.png"), 8, 8, Color.BLUE);
        // The zero-byte file has an image extension, so the stub lists it (id 12), but it cannot
        // be decoded. It is used to reach the "not available" paths.
        new File(photos, "dogs/empty.png").createNewFile();
        // Registered before any activity exists, so the picker's first query already reaches this
        // stub.
        MediaStoreStub.serve(photos);
    }

    private PickImageActivity open(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickImageActivity.class);
        intent.putExtra(MainActivity.MODE_EXTRA, mode);
        // Collage mode also passes is_scrap_book as false; the test later checks that the flag is
        // forwarded.
        if (mode.equals(MainActivity.MODE_COLLAGE)) intent.putExtra("is_scrap_book", false);
        return Robolectric.buildActivity(PickImageActivity.class, intent).setup().get();
    }

    private RecyclerView grid(PickImageActivity activity, Class<?> adapter, int count) {
        // Matching both adapter class and count keeps the 2-entry album list apart from the
        // 2-photo dogs grid.
        TestUtil.idleUntil(() -> {
            RecyclerView grid = activity.findViewById(R.id.recyclerView);
            return grid != null && adapter.isInstance(grid.getAdapter()) && grid.getAdapter().getItemCount() == count;
        });
        return activity.findViewById(R.id.recyclerView);
    }

    private void tap(RecyclerView list, int position, int childId) {
        // After scrolling, the looper must run so the holder at that position is laid out;
        // otherwise findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A childId of 0 means the whole row is clicked.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? item : item.findViewById(childId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(PickImageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void collageModePicksFromAlbumsAndSendsTheSelectionInOrder() {
        PickImageActivity activity = open(MainActivity.MODE_COLLAGE);
        // The album list has two entries in the stub's sorted order, cats first. Tapping it opens
        // its ten photos.
        tap(grid(activity, FolderAdapter.class, 2), 0, 0);
        RecyclerView grid = grid(activity, ImageAdapter.class, 10);
        assertEquals("cats", text(activity, R.id.tvTitle));
        // Tapping from last to first selects c9 down to c1, nine photos. The tenth tap, on c0,
        // hits the limit and only shows the toast.
        for (int i = 9; i >= 0; i--) tap(grid, i, 0);
        assertEquals("You can select up to 9 photos", ShadowToast.getTextOfLatestToast());
        assertEquals("Selected 9 image(s)", text(activity, R.id.tv_selected_title));
        // Tapping c9 again unselects it, so the strip shows eight photos, c8 down to c1.
        tap(grid, 9, 0);
        RecyclerView strip = activity.findViewById(R.id.rc_selected_photos);
        assertEquals(8, strip.getAdapter().getItemCount());
        // Removing the strip's first entry (c8) leaves seven, with c7 first. The grid adapter's
        // own selection must follow the same change.
        tap(strip, 0, R.id.imgDelete);
        assertEquals(7, activity.selectedItems.size());
        assertEquals("c7.png", new File(activity.selectedItems.get(0).getPath()).getName());
        assertEquals(7, ((ImageAdapter) grid.getAdapter()).getSelectedItems().size());

        // Clear empties the strip and resets the count. Next then refuses with a toast and starts
        // nothing.
        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selected_photos_empty).getVisibility());
        assertEquals("Selected 0 image(s)", text(activity, R.id.tv_selected_title));
        assertNotNull(((ImageView) activity.findViewById(R.id.ivNext)).getDrawable());
        TestUtil.tapOnScreen(activity.findViewById(R.id.ivNext));
        assertEquals("Please select at least one photo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Position 5 is c5, whose store id is 6.
        tap(grid, 5, 0);
        // Back from a photo grid returns to the album list and keeps the selection.
        activity.onBackPressed();
        assertEquals("Pick images", text(activity, R.id.tvTitle));
        tap(grid(activity, FolderAdapter.class, 2), 1, 0);
        grid = grid(activity, ImageAdapter.class, 2);
        // In dogs, position 1 is empty.png, which is refused with a toast. Position 0 is d0.png,
        // id 11.
        tap(grid, 1, 0);
        assertEquals("This image is not available", ShadowToast.getTextOfLatestToast());
        tap(grid, 0, 0);
        activity.findViewById(R.id.ivNext).performClick();
        Intent collage = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        // Ids are sent in selection order, 6 then 11, with the orientations from the stub's
        // column.
        assertArrayEquals(new long[]{6, 11}, collage.getLongArrayExtra("photo_id_list"));
        assertArrayEquals(new int[]{0, 0}, collage.getIntArrayExtra("photo_orientation_list"));
        assertFalse(collage.getBooleanExtra("is_scrap_book", true));

        // The first back leaves the photo grid for the album list; the second finishes the
        // activity.
        activity.onBackPressed();
        grid(activity, FolderAdapter.class, 2);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singleModeShowsAllPhotosWithFoldersInTheDrawerAndOpensTheEditor() {
        // Both single-photo modes should behave the same, so each runs on its own freshly built
        // activity.
        for (String mode : new String[]{MainActivity.MODE_SNAP, MainActivity.MODE_SQUARE}) {
            PickImageActivity activity = open(mode);
            // These modes start on All photos with all twelve store rows.
            grid(activity, ImageAdapter.class, 12);
            assertEquals("All photos", text(activity, R.id.tvTitle));
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            // Here the next button opens the folder drawer instead of moving on.
            activity.findViewById(R.id.ivNext).performClick();
            TestUtil.settleDrawer(drawer);
            assertTrue(drawer.isDrawerOpen(Gravity.END));

            ListView folders = activity.findViewById(R.id.lvFolder);
            assertEquals(2, folders.getAdapter().getCount());
            // Entry 1 is dogs. Choosing it loads its two photos, retitles the screen and closes
            // the drawer.
            folders.performItemClick(folders.getAdapter().getView(1, null, folders), 1, 1);
            RecyclerView grid = grid(activity, ImageAdapter.class, 2);
            assertEquals("dogs", text(activity, R.id.tvTitle));
            TestUtil.settleDrawer(drawer);
            assertFalse(drawer.isDrawerOpen(Gravity.END));
            // The undecodable file starts nothing. d0.png opens SnapPicActivity with its absolute
            // path.
            tap(grid, 1, 0);
            assertNull(shadowOf(activity).getNextStartedActivity());
            tap(grid, 0, 0);
            Intent edit = shadowOf(activity).getNextStartedActivity();
            assertEquals(SnapPicActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals(new File(photos, "dogs/d0.png").getAbsolutePath(), edit.getStringExtra(AppConstants.pathExtraKey));

            // Back from a grid that was reached through the drawer finishes the activity at once.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void anEmptyStoreHidesTheGridAndNoAnswerSaysImagesNotExist() throws Exception {
        // A stub over an empty folder answers with an empty cursor: the title still reads All
        // photos, but the grid is hidden.
        MediaStoreStub.serve(Files.createTempDirectory("none").toFile());
        PickImageActivity activity = open(MainActivity.MODE_SNAP);
        TestUtil.idleUntil(() -> text(activity, R.id.tvTitle).equals("All photos"));
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());

        // With a null folder the query returns null, which the picker reports with a toast.
        MediaStoreStub.serve(null);
        open(MainActivity.MODE_COLLAGE);
        TestUtil.idleUntil(() -> "Images not exist".equals(ShadowToast.getTextOfLatestToast()));
    }
}
