/*
 * Drives the app one screen at a time. show builds and resumes an activity from an intent and
 * prints its visible texts, and next waits for the activity that screen starts. run repeats this
 * from the launcher intent until MainActivity appears, then answers its last permission request as
 * granted, both in the shadow application and through the activity's own callback. The photo
 * source and promo server are set up before the first screen, and the server is closed when the
 * run ends.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host, Robolectric, from its launcher activity, the host's part played by
 * stand-ins: the media store serves the photos under the folder -Dphotos names, the promo server
 * runs on 127.0.0.1, and the storage permission is granted when the app asks for it. Prints each
 * screen reached, splash to home.
 * Not a test of the suite: run it with  mvn -B test -Dtest=AppRun -Dphotos=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // Without -Dphotos, the folder is photos under the working directory.
        MediaStoreStub.serve(new File(System.getProperty("photos", "photos")).getAbsoluteFile());
        try (PromoServer server = new PromoServer().serveList("ads.json")) {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = show(intent);
            while (!(screen instanceof MainActivity)) {
                screen = show(next(screen));
            }
            // Null when the home screen asked for no permission, and then there is nothing to
            // grant.
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // A grant in the shadow alone would not reach the activity, so its callback is
                // called directly with the result.
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
                System.out.println("   (storage permission granted)");
            }
        }
    }

    private Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume until it is visible; idling
        // the main looper then runs what those steps posted.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
        return activity;
    }

    /** Runs the app's clock until the screen starts another; fails after 15 s. */
    private Intent next(Activity screen) {
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(screen).peekNextStartedActivity() == null
                || shadowOf(screen).peekNextStartedActivity().getComponent() == null) {
            // Intents without a component are taken off the queue so the loop can see the next
            // one.
            if (shadowOf(screen).peekNextStartedActivity() != null) shadowOf(screen).getNextStartedActivity();
            if (System.currentTimeMillis() > end) throw new AssertionError("stuck on " + screen.getLocalClassName());
            // Each round moves the paused main-looper clock 100 ms ahead, so app delays pass
            // faster than real time; the 15 s limit is measured on the wall clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getLocalClassName() + ": " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view and everything below it are skipped; texts are gathered depth-first in
        // view order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
