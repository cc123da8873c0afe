/*
 * Static helpers for the Robolectric tests. They pump the paused main looper while worker threads
 * finish, pin external storage to one folder for the whole run, step a drawer's slide and a tap by
 * hand, and write plain-colour PNG files. The private constructor keeps the class from being
 * instantiated.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for the app's worker threads, and writes photos for the screens to open. */
public final class TestUtil {
    private TestUtil() {
    }

    /**
     * Kept in a static field so every call reuses the folder made on the first call.
     */
    private static File externalStorage;

    /**
     * Points external storage at one folder for the whole run, as on a device: FileProvider keeps
     * the roots it saw first, and Robolectric would give each test a new folder. The save folder is
     * emptied.
     */
    public static File useExternalStorage() throws IOException {
        if (externalStorage == null) {
            externalStorage = Files.createTempDirectory("external-storage").toFile();
        }
        ShadowEnvironment.setExternalStorageDirectory(externalStorage.toPath());
        File saveFolder = new File(externalStorage, AppConstants.saveFolderName);
        // listFiles answers null while the save folder does not exist yet, so the first run skips
        // the loop. Only files directly inside are removed, and a failed delete is ignored.
        File[] old = saveFolder.listFiles();
        if (old != null) {
            for (File file : old) {
                file.delete();
            }
        }
        return externalStorage;
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // The five-second limit is wall time, not the looper's clock, because the wait is on real
        // threads.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idle() runs only tasks already due and does not advance the clock. The 5 ms sleep
            // gives worker threads time to finish and post their results.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The last idle runs even when the condition already held on entry, so idleUntil(() ->
        // true) amounts to one idle of the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a drawer's slide run to its end (nothing draws here, so its scroll is stepped by hand). */
    public static void settleDrawer(DrawerLayout drawer) {
        // A second of looper time carries the slide past its end, and computeScroll then applies
        // the final position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the middle of the view as laid out: the window hands it to whatever shows on top there. */
    public static void tapOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a 100x50 view placed at (10, 20) is tapped at (60, 45).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp and are sent to the root view. The window's own hit test
        // picks the target, so a view covered by another is not the one tapped.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A PNG of the given size and colour. */
    public static File writePng(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
