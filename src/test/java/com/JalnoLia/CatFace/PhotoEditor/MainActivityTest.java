/*
 * Runs MainActivity under Robolectric with an ad list set on the application before launch, and
 * checks where each control leads. It covers the promo block and app list built from the ads, the
 * start and end drawers, the exit dialog, the navigation menu's rate, share and feedback intents,
 * and the mode buttons that need storage permission. open() launches, asserts that storage write
 * is the first permission asked for, and clears the starts made during launch. click() then
 * returns the one intent a control starts.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.JalnoLia.CatFace.PhotoEditor.base.MyApplication;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.common.core.ads.AdItem;
import lib.common.core.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The running application; tests set its ad list before calling open().
     */
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        TestUtil.useExternalStorage();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Each test starts from an empty ad list, which a test replaces or extends before opening.
        app.setAds(new ArrayList<>());
    }

    private MainActivity open() {
        // setup() takes the activity from create through resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition is true from the start, so this wait ends the first time idleUntil checks
        // it.
        TestUtil.idleUntil(() -> true);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drops the starts recorded during launch, so click() sees only what a control starts.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** Clicks the view and answers the screen it started, if any. */
    private Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted before reading the started intent, which is null when nothing
        // was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The intent inside a chooser. */
    private Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the wrapped intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void thePromoBlockShowsTheFirstEnabledOtherAppAndTheReversedList() {
        // Ads in order: this app itself, a disabled one, then two enabled others. The promo image
        // passes over the self and disabled entries and opens the store page of the first that
        // remains.
        app.setAds(new ArrayList<>(Arrays.asList(
                new AdItem("Self", app.getPackageName(), "", "self.png", true),
                new AdItem("Off", "com.example.off", "", "off.png", false),
                new AdItem("First", "com.example.first", "", "first.png", true),
                new AdItem("Second", "com.example.second", "", "second.png", true))));
        MainActivity activity = open();
        assertNotEquals(View.GONE, activity.findViewById(R.id.includeMain).getVisibility());
        assertEquals("market://details?id=com.example.first", click(activity, R.id.imgAds).getDataString());

        ListView apps = activity.findViewById(R.id.lvApps);
        // The list holds all four ads in reverse, so the self entry is last at index 3 and the
        // install button of row 0 opens Second.
        assertEquals(4, apps.getAdapter().getCount());
        assertEquals("Self", ((AdItem) apps.getAdapter().getItem(3)).getName());
        activity.findViewById(R.id.ivMenu).performClick();
        // The list lives in the drawer ivMenu opens; the drawer is settled before a row is tapped
        // on screen.
        TestUtil.settleDrawer(activity.findViewById(R.id.drawer_layout));
        TestUtil.tapOnScreen(apps.getChildAt(0).findViewById(R.id.btnInstall));
        assertEquals("market://details?id=com.example.second", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withNoQualifyingAdThePromoBlockIsHidden() {
        app.setAds(new ArrayList<>(Arrays.asList(
                new AdItem("Self", app.getPackageName(), "", "self.png", true),
                new AdItem("Off", "com.example.off", "", "off.png", false))));
        // With only the self and the disabled ad, no ad qualifies and the promo block is GONE.
        assertEquals(View.GONE, open().findViewById(R.id.includeMain).getVisibility());
    }

    @Test
    public void drawersOpenFromTheToolbarAndBackClosesThemElseAsksBeforeLeaving() {
        app.getAds().add(new AdItem("Other", "com.example.other", "", "other.png", true));
        MainActivity activity = open();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // On this screen the back control reads Menu.
        assertEquals("Menu", ((TextView) activity.findViewById(R.id.tvBack)).getText().toString());
        // Each toolbar control opens its drawer, and back closes that drawer only.
        int[][] openers = {{R.id.tvBack, Gravity.START}, {R.id.ivMenu, Gravity.END}};
        for (int[] opener : openers) {
            activity.findViewById(opener[0]).performClick();
            TestUtil.settleDrawer(drawer);
            assertTrue(drawer.isDrawerOpen(opener[1]));
            activity.onBackPressed();
            TestUtil.settleDrawer(drawer);
            assertFalse(drawer.isDrawerOpen(opener[1]));
            // While a drawer is open, back only closes it and shows no dialog.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }

        // With both drawers closed, back shows an exit dialog and the activity stays until its
        // positive button is pressed.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertFalse(activity.isFinishing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNavigationMenuRatesSharesAndSendsFeedback() {
        MainActivity activity = open();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's selection handling as a tap would.
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // Share and feedback both start choosers: share carries sharePrefix plus the package name
        // as text, feedback the address array feedbackEmail followed by an empty string.
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertEquals(AppConfig.sharePrefix + app.getPackageName(),
                chosen(shadowOf(activity).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
        nav.getMenu().performIdentifierAction(R.id.nav_send, 0);
        assertArrayEquals(new String[]{AppConfig.feedbackEmail, ""},
                chosen(shadowOf(activity).getNextStartedActivity()).getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void theModeButtonsAskForStorageFirstThenOpenThePickerInTheirMode() {
        MainActivity activity = open();
        // Without storage permission, the collage button starts nothing.
        assertNull(click(activity, R.id.btnCollage));

        // Granting on the application shadow makes later permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int[] buttons = {R.id.btnSquare, R.id.btnSnapPic, R.id.btnCollage};
        String[] modes = {MainActivity.MODE_SQUARE, MainActivity.MODE_SNAP, MainActivity.MODE_COLLAGE};
        // Each picker button starts PickImageActivity with its own mode string in MODE_EXTRA.
        for (int i = 0; i < 3; i++) {
            Intent pick = click(activity, buttons[i]);
            assertEquals(PickImageActivity.class.getName(), pick.getComponent().getClassName());
            assertEquals(modes[i], pick.getStringExtra(MainActivity.MODE_EXTRA));
        }
        // Album opens MyAlbumActivity; the video button opens the store page of videoSlidePackage,
        // and the best-apps button the developer page for developerId.
        assertEquals(MyAlbumActivity.class.getName(), click(activity, R.id.btnAlbumMain).getComponent().getClassName());
        assertEquals("market://details?id=" + AppConstants.videoSlidePackage, click(activity, R.id.btnMakeVideo).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=" + AppConfig.developerId,
                click(activity, R.id.btnBestApp).getDataString());
    }
}
