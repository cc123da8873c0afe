/*
 * Checks BaseActivity's storage permission flow on a PreviewActivity built with Robolectric. A
 * grant creates the save folder under the test's external storage, and a denial shows an alert
 * dialog whose message is the storage permission text.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.JalnoLia.CatFace.PhotoEditor.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private BaseActivity activity;
    private File folder;

    @Before
    public void setUp() throws Exception {
        folder = new File(TestUtil.useExternalStorage(), AppConstants.saveFolderName);
        // Removes any folder left by an earlier run, so the assertFalse below shows that the
        // folder comes only from the grant.
        folder.delete();
        activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
    }

    @Test
    public void grantedStoragePermissionCreatesTheSaveFolder() {
        activity.requestStoragePermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(222, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertFalse(folder.exists());

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Polls until the save folder is a directory instead of checking once right after the
        // callback.
        TestUtil.idleUntil(folder::isDirectory);
    }

    @Test
    public void deniedStoragePermissionShowsTheErrorDialog() {
        // Clears earlier dialogs so that getLatestAlertDialog returns the one shown for this
        // result.
        ShadowAlertDialog.reset();
        // No request is made first; the result is delivered directly with code 222.
        activity.onRequestPermissionsResult(222, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.request_permission_storage), message.getText().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
