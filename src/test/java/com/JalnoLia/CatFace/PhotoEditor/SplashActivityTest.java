/*
 * Exercises the splash screen's promo list under Robolectric. When online, the list is fetched
 * from a local PromoServer, its raw JSON is stored under the "data_AdsApp" preference, and the
 * parsed items are handed to the application. A failed fetch, an empty list or no network falls
 * back to the stored copy. In every case home opens after a delay. Both tests share the one
 * application object, whose ad list setUp empties, and a stored copy written in a test stays in
 * place across that test's later splash runs.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.JalnoLia.CatFace.PhotoEditor.base.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import app.common.core.AdsPreferences;
import app.common.core.ads.AdItem;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * A one-app list written as the stored copy, so a fallback that reads it leaves names() as
     * "Stored;".
     */
    private static final String STORED = "{\"apps\":[{\"name\":\"Stored\",\"package\":\"com.example.stored\"}]}";
    private MyApplication app;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Starts each test with no ads, so names() and the wait on a non-empty list see only what
        // the splash under test produced.
        app.setAds(new ArrayList<>());
    }

    /** Starts the splash and waits until it opens the next screen; answers that screen's intent. */
    private Intent runSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The deadline is wall time. Each pass moves the paused main looper's clock 100 ms so the
        // delayed launch can come due. idleUntil with a condition that already holds just idles
        // once more, running anything worker threads posted meanwhile.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TestUtil.idleUntil(() -> true);
        }
        // If the loop ran out of time, nothing was started and the splash has not finished, so
        // this assertion fails first.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        // Enabled ads end with ";" and disabled ones with "(off);", e.g. "Cat Stickers;Old
        // Game(off);".
        for (AdItem ad : app.getAds()) names.append(ad.getName()).append(ad.isEnabled() ? ";" : "(off);");
        return names.toString();
    }

    @Test
    public void onlineTheListIsFetchedStoredAndHandedOnThenHomeOpensASecondLater() throws Exception {
        // setup() runs the spinner's frames, each moving the clock 15 ms; a fetch done meanwhile
        // (a cold first run) would start the delay early. The fetch waits until they are over.
        Semaphore hold = new Semaphore(0);
        // The queued task holds AsyncTask's serial executor until the semaphore is released, so
        // any work queued behind it stays blocked until then.
        AsyncTask.SERIAL_EXECUTOR.execute(hold::acquireUninterruptibly);
        try (PromoServer server = new PromoServer().serveList("ads.json")) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Released only after setup() has returned, so the fetch starts once the spinner
            // frames are done.
            hold.release();
            TestUtil.idleUntil(() -> !app.getAds().isEmpty());
            assertEquals("Cat Stickers;Video Slides;Old Game(off);", names());
            // The second item's icon is expected as the server's base address followed by the icon
            // file name.
            assertEquals(server.base + "icon_video.png", app.getAds().get(1).getIconUrl());
            assertTrue(new AdsPreferences(app).get("data_AdsApp", "").contains("\"Old Game\""));
            // 990 ms then 10 ms pins the delay to one second counted from when the list arrived:
            // nothing at 990 ms, home at 1000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(990));
            assertNull(shadowOf(splash).peekNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aFailedFetchAnEmptyListOrOfflineFallBackToTheStoredCopy() throws Exception {
        // A temporary folder that the server below serves files from, here holding an empty list.
        File folder = Files.createTempDirectory("promo").toFile();
        Files.write(new File(folder, "empty.json").toPath(), "{\"apps\":[]}".getBytes());
        try (PromoServer server = new PromoServer(folder)) {
            // Nothing stored and nothing fetched: home opens with the empty list.
            server.serveList("missing.json");
            // A file the server lacks counts as a failed fetch. With nothing stored yet, the list
            // stays empty and home still opens.
            assertEquals(MainActivity.class.getName(), runSplash().getComponent().getClassName());
            assertEquals("", names());

            // The server still serves the missing file, so this run fails again and must take the
            // stored copy.
            new AdsPreferences(app).put("data_AdsApp", STORED);
            runSplash();
            assertEquals("Stored;", names());

            // An empty list is stored raw before it is found empty, so the fallback reads it back.
            server.serveList("empty.json");
            assertEquals(MainActivity.class.getName(), runSplash().getComponent().getClassName());
            assertEquals("", names());
            // The stored value is the empty list itself, so a later fallback would also find it
            // empty.
            assertEquals("{\"apps\":[]}", new AdsPreferences(app).get("data_AdsApp", ""));

            new AdsPreferences(app).put("data_AdsApp", STORED);
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, this run gets its list from the stored copy.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            runSplash();
            assertEquals("Stored;", names());
        }
    }
}
