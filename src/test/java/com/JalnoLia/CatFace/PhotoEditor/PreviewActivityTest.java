/*
 * Tests the preview screen for a saved edit. setUp writes a 40x40 red PNG into the app's save
 * folder on Robolectric external storage and gives the application an empty ad list. open launches
 * PreviewActivity with or without the path extra and lets queued work run. Share buttons are
 * checked against the shadow package manager: an installed receiver gets a direct send, a missing
 * app opens its store page, and the more button wraps the send in a chooser. The remaining tests
 * choose the promo from AdItem lists and drive the rate prompt through rateIfNeeded and shared
 * preferences.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.JalnoLia.CatFace.PhotoEditor.base.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.common.core.ads.AdItem;
import lib.common.core.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    private File saved;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // The file sits in a CatFaceEditor folder, which the path label should show as
        // "/CatFaceEditor/".
        saved = TestUtil.writePng(new File(TestUtil.useExternalStorage(), "CatFaceEditor/CatFaceEditor1.png"), 40, 40, Color.RED);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Starts with no ads; the promo tests set their own list before opening the screen.
        app.setAds(new ArrayList<>());
    }

    private PreviewActivity open(String path) {
        Intent intent = new Intent(app, PreviewActivity.class);
        // A null path leaves the extra out entirely, which the no-path test relies on.
        if (path != null) {
            intent.putExtra(AppConstants.pathExtraKey, path);
        }
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        TestUtil.idleUntil(() -> true);
        return activity;
    }

    @Test
    public void showsTheSavedImageWithItsFolderAndSharesItToAnInstalledApp() throws Exception {
        // An activity under facebookPackage that accepts ACTION_SEND for image/png makes that app
        // look installed, so the share button can target it directly.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/png");
        ComponentName facebook = new ComponentName(AppConstants.facebookPackage, AppConstants.facebookPackage + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(facebook);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(facebook, filter);

        PreviewActivity activity = open(saved.getAbsolutePath());
        // The preview image appears after queued work runs, so wait for the drawable.
        TestUtil.idleUntil(() -> ((ImageView) activity.findViewById(R.id.imagePreview)).getDrawable() != null);
        assertEquals("Saved in: /CatFaceEditor/", ((TextView) activity.findViewById(R.id.tvPath)).getText().toString());
        assertEquals("Preview", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        activity.findViewById(R.id.btnShareFace).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(facebook, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content uri from the app's file provider, not a file path.
        assertEquals("content", stream.getScheme());
        assertEquals("com.JalnoLia.CatFace.PhotoEditor.provider", stream.getAuthority());
        assertEquals(activity.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(AppConfig.sharePrefix + activity.getPackageName(), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharingToAMissingAppOpensItsStorePageAndMoreOpensTheChooser() {
        PreviewActivity activity = open(saved.getAbsolutePath());
        // No Instagram activity is registered here, so its button should open the store page for
        // that package instead.
        activity.findViewById(R.id.btnShareInsta).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + AppConstants.instagramPackage, market.getDataString());

        activity.findViewById(R.id.btnShareMore).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", inner.getType());
        assertNotNull(inner.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutAPathTheShareButtonsDoNothing() {
        PreviewActivity activity = open(null);
        // With no path, none of the three share buttons may start anything.
        for (int id : new int[]{R.id.btnShareFace, R.id.btnShareInsta, R.id.btnShareMore}) {
            activity.findViewById(id).performClick();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void thePromoImageShowsTheLastEnabledAdOfAnotherApp() {
        // Of these four, "Chosen" is the expected promo: it is the last ad that is both enabled
        // and for another package. "Off" is disabled and "Self" is this app.
        app.setAds(new ArrayList<>(Arrays.asList(
                new AdItem("First", "com.example.first", "", "first.png", true),
                new AdItem("Chosen", "com.example.chosen", "", "chosen.png", true),
                new AdItem("Off", "com.example.off", "", "off.png", false),
                new AdItem("Self", app.getPackageName(), "", "self.png", true))));
        PreviewActivity activity = open(saved.getAbsolutePath());
        View ad = activity.findViewById(R.id.imgAds);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Tapping the promo opens the store page of the chosen package.
        TestUtil.tapOnScreen(ad);
        assertEquals("market://details?id=com.example.chosen", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withNoQualifyingAdThePromoBlockIsHidden() {
        // No ad qualifies here, so both the promo image and its enclosing block must be hidden.
        app.setAds(new ArrayList<>(Arrays.asList(
                new AdItem("Off", "com.example.off", "", "off.png", false),
                new AdItem("Self", app.getPackageName(), "", "self.png", true))));
        PreviewActivity activity = open(saved.getAbsolutePath());
        assertEquals(View.GONE, activity.findViewById(R.id.imgAds).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.includeMain).getVisibility());
    }

    @Test
    public void theRatePromptShowsUntilItIsAnsweredOnce() {
        PreviewActivity activity = open(saved.getAbsolutePath());
        // Drops any dialog from opening, so the check sees only prompts raised by rateIfNeeded.
        ShadowAlertDialog.reset();
        // Calls rateIfNeeded with 2 up to twice and stops once a prompt appears, so the prompt may
        // come on either call.
        for (int i = 0; i < 2 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            activity.rateIfNeeded(2);
        }
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.idleUntil(() -> true);
        // A positive answer stores isShowRate as true in app_preferences.
        assertTrue(activity.getSharedPreferences("app_preferences", 0).getBoolean("isShowRate", false));

        ShadowAlertDialog.reset();
        // Once answered, four more calls must raise no prompt.
        for (int i = 0; i < 4; i++) {
            activity.rateIfNeeded(2);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
