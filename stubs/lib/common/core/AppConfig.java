// Stand-in for the maker's common library's AppConfig (outside code that can't be had here): the
// screen size, the app's settings as static fields, random numbers, the rate counter and drawables
// read from assets.
package lib.common.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class AppConfig {
    public static int screenWidth;
    public static int screenHeight;
    /** Where the promo list is fetched from; a run points it at its own server. */
    public static String adsUrl = "";
    public static String imageBaseUrl = "";
    public static String sharePrefix = "https://play.google.com/store/apps/details?id=";
    public static String feedbackEmail = "feedback@example.com";
    public static String developerId = "CatFaceEditor";

    private static final Random random = new Random();
    private static int rateCount;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /** A random whole number from min to max, both included. */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public static float randomFloat(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /**
     * Counts a rate chance by step and answers 1 each time the count reaches a multiple of every,
     * else 0.
     */
    public static synchronized int checkRate(int step, int every) {
        rateCount += step;
        return rateCount % every == 0 ? 1 : 0;
    }

    /** A drawable from the app's assets by its path, such as "ecoticon/heart1"; null if missing. */
    public static Drawable getDrawableByName(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            return null;
        }
    }
}
