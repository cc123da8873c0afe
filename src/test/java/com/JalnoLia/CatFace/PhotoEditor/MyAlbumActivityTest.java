/*
 * Tests the album screen of saved edits against real PNG files that saved writes into the save
 * folder on Robolectric external storage, each with a chosen modification time. openAlbum launches
 * and shows the activity, then waits until the list has rows or has been hidden. Rows are read and
 * tapped by child index, which matches adapter position only for rows on screen, so the tests use
 * just the first two. Row menus are driven by clicking the overflow view and then searching the
 * latest popup for its ListView.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.common.core.AppConfig;

/** On a 360x800 dp phone, where the list shows its first two rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MyAlbumActivityTest {
    /**
     * setUp only builds this path; in this class, only saved writes anything into it.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        folder = new File(TestUtil.useExternalStorage(), AppConstants.saveFolderName);
    }

    private File saved(String name, long modified) throws Exception {
        File file = TestUtil.writePng(new File(folder, name), 8, 8, Color.BLUE);
        // The modification time sets the listing order (newest first) and is also the text shown
        // in each row's count view.
        file.setLastModified(modified);
        return file;
    }

    private RecyclerView openAlbum(MyAlbumActivity[] holder) {
        // setup runs create, start and resume, and visible attaches the window so the RecyclerView
        // lays out child rows.
        MyAlbumActivity activity = Robolectric.buildActivity(MyAlbumActivity.class).setup().visible().get();
        holder[0] = activity;
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Stops on either outcome, so the empty-folder test ends once the list is hidden instead
        // of waiting for rows that never come.
        TestUtil.idleUntil(() -> list.getChildCount() > 0 || list.getVisibility() == View.GONE);
        return list;
    }

    private String text(RecyclerView list, int row, int id) {
        // The row argument is a child index, valid as adapter position only while the list is at
        // its top.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsSavedFilesNewestFirstAndATapOpensThePreview() throws Exception {
        long older = 1_600_000_000_000L;
        // One hour later (3,600,000 ms), so CatFaceEditor2 must be the first row.
        long newer = older + 3_600_000L;
        File old = saved("CatFaceEditor1.png", older);
        File recent = saved("CatFaceEditor2.png", newer);
        MyAlbumActivity[] activity = new MyAlbumActivity[1];
        RecyclerView list = openAlbum(activity);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("CatFaceEditor2", text(list, 0, R.id.title));
        assertEquals("CatFaceEditor1", text(list, 1, R.id.title));
        // The date is formatted in the default time zone, the same way the screen is expected to
        // format it.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd | HH:mm").format(new Date(newer)), text(list, 0, R.id.count));

        // Tapping row 1, the older file, must start PreviewActivity with that file's path. The
        // newer file still existing shows that the tap deleted nothing.
        TestUtil.tapOnScreen(list.getChildAt(1));
        Intent preview = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(old.getAbsolutePath(), preview.getStringExtra(AppConstants.pathExtraKey));
        assertTrue(recent.exists());
    }

    @Test
    public void anEmptyOrMissingFolderHidesTheList() {
        MyAlbumActivity[] activity = new MyAlbumActivity[1];
        // Nothing is saved in this test, so the folder is missing and the list should be hidden.
        assertEquals(View.GONE, openAlbum(activity).getVisibility());
    }

    @Test
    public void theRowMenuSharesTheFileAndDeletesItAfterAsking() throws Exception {
        // This file is newer, so it is row 0 and the one both menu entries act on.
        File first = saved("CatFaceEditor1.png", 2_000_000L);
        saved("CatFaceEditor2.png", 1_000_000L);
        MyAlbumActivity[] activity = new MyAlbumActivity[1];
        RecyclerView list = openAlbum(activity);

        // Entry 0 shares: the activity starts a chooser that wraps an ACTION_SEND carrying a
        // stream and the share prefix plus the package name.
        chooseFromRowMenu(list, 0, 0);
        Intent chooser = shadowOf(activity[0]).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(AppConfig.sharePrefix + activity[0].getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        // Entry 1 deletes, but only after confirmation, so the file must still exist until the
        // dialog's positive button is clicked.
        chooseFromRowMenu(list, 0, 1);
        assertTrue("asks first", first.exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.idleUntil(() -> true);
        assertFalse(first.exists());
        // After deleting, the path is passed to the media scanner and the adapter drops to one
        // item.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(first.getAbsolutePath()));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Opens a row's overflow menu and taps its entry at the given position. */
    private void chooseFromRowMenu(RecyclerView list, int row, int entry) {
        // Rows may not be laid out yet, so wait until the requested child exists.
        TestUtil.idleUntil(() -> list.getChildCount() > row);
        list.getChildAt(row).findViewById(R.id.overflow).performClick();
        TestUtil.idleUntil(() -> true);
        // The menu shows as a popup window, found through the application's shadow rather than the
        // activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content may wrap the list in other views, so it is searched for.
        ListView menu = findList(popup.getContentView());
        // The adapter supplies the item view and id that performItemClick needs.
        menu.performItemClick(menu.getAdapter().getView(entry, null, menu), entry, menu.getAdapter().getItemId(entry));
        TestUtil.idleUntil(() -> true);
    }

    private ListView findList(View view) {
        // Depth-first search that returns the first ListView found, or null when there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
