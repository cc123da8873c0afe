/*
 * Shows a splash screen while downloading the promoted-app ad list, then opens MainActivity.
 * onCreate starts AdsLoadTask when online, otherwise loadCachedAds. The task fetches JSON, stores
 * its text in AdsPreferences and parses it; onPostExecute hands a non-empty list to MyApplication,
 * else falls back to the cached copy. Every path that runs while the activity is not finishing
 * ends in exactly one call to openMainAfterDelay, which opens MainActivity after a one-second wait
 * and closes the splash.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.JalnoLia.CatFace.PhotoEditor.base.BaseActivity;
import com.JalnoLia.CatFace.PhotoEditor.base.MyApplication;
import com.moviemaker.mylibs.progressview.GeometricProgressView;

import app.common.core.AdsPreferences;
import lib.common.core.AppConfig;
import app.common.core.ads.AdItem;
import app.common.core.ads.AdsJsonParser;
import app.common.core.ads.JsonFetcher;
import app.common.core.util.Logger;
import app.common.core.util.NetworkUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    private MyApplication app;
    /**
     * Starts as an empty list; doInBackground writes it from the worker thread and onPostExecute
     * replaces it on the UI thread.
     */
    private ArrayList<AdItem> ads = new ArrayList<>();
    private AdsPreferences adsPreferences;
    /**
     * Preferences key under which the raw ad JSON from the last successful fetch is stored.
     */
    private String adsCacheKey = "data_AdsApp";

    private void openMainAfterDelay() {
        // The Handler is created inside runOnUiThread, so its no-argument constructor binds it to
        // the main looper and the delayed start runs on the UI thread.
        runOnUiThread(() -> new Handler().postDelayed(() -> {
            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
            SplashActivity.this.startActivity(mainIntent);
            SplashActivity.this.finish();
        }, 1000));
    }


    @Override
    protected void onCreate(Bundle bundle) {
        AppConfig.init(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        this.app = (MyApplication) this.getApplicationContext();
        Logger.enabled = false;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setTranslucentStatus(true);
        GeometricProgressView progressView = findViewById(R.id.progressView1);
        progressView.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        progressView.setNumberOfAngles(6);
        findViewById(R.id.imgLogo).getLayoutParams().width = AppConfig.screenWidth / 2;
        // When randomInt returns 1 the progress view draws triangles, otherwise kites.
        progressView.setType(AppConfig.randomInt(1, 2) == 1 ? GeometricProgressView.Type.TRIANGLE : GeometricProgressView.Type.KITE);
        adsPreferences = new AdsPreferences(this);
        if (NetworkUtils.isOnline(this)) {
            // The ads URL is the task's only argument and is read back as urls[0].
            new AdsLoadTask(this).execute(new String[]{AppConfig.adsUrl});
        } else
            loadCachedAds();
    }

    /**
     * Returns null when the text is not valid JSON; callers receive that null as is.
     */
    private ArrayList<AdItem> parseAds(String json) {
        try {
            return AdsJsonParser.parse(new JSONObject(json));
        } catch (JSONException e) {
            Logger.log(TAG, "JSONException jsonObjectToObjectAds");
            return null;
        }
    }

    // Falls back to the ads stored from the last successful download
    private void loadCachedAds() {
        String cachedJson = adsPreferences.get(adsCacheKey, "");
        // The default "" when nothing is stored skips parsing and leaves the application's list
        // untouched, but the main screen still opens.
        if (cachedJson.length() != 0) {
            this.ads = parseAds(cachedJson);
            this.app.setAds(this.ads);
        }
        openMainAfterDelay();
    }

    private class AdsLoadTask extends AsyncTask<String, Void, ArrayList<AdItem>> {
        // Error raised while loading, if any
        Throwable error;
        /**
         * Holds the activity weakly so the pending task does not keep it alive; onPostExecute
         * checks it with isFinishing before doing anything.
         */
        private final WeakReference<Activity> activityRef;

        private AdsLoadTask(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Any fetch failure is logged and turned into a null result.
         */
        private JSONObject fetchJson(String url) {
            JSONObject jsonObject = null;
            try {
                jsonObject = JsonFetcher.fetch(url);
                return jsonObject;
            } catch (Exception e) {
                Logger.log(SplashActivity.TAG, "" + e.getMessage());
                return jsonObject;
            }
        }

        @Override
        protected ArrayList<AdItem> doInBackground(String... urls) {
            try {
                JSONObject resultObj = fetchJson(urls[0]);
                // Only a non-null response overwrites the cache, so a failed download keeps the
                // previous cached JSON for loadCachedAds.
                if (resultObj != null) {
                    SplashActivity.this.adsPreferences.put(SplashActivity.this.adsCacheKey, resultObj.toString());
                    SplashActivity.this.ads = AdsJsonParser.parse(resultObj);
                } else {
                    Logger.log(SplashActivity.TAG, "doInBackground :jsonObject = null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the fetch failed or parsing threw, this returns whatever the field held before,
            // at first the empty list from its initializer.
            return SplashActivity.this.ads;
        }

        @Override
        protected void onPostExecute(ArrayList<AdItem> result) {
            super.onPostExecute(result);
            if (!(this.activityRef.get()).isFinishing()) {
                if (this.error != null && (this.error instanceof IOException)) {
                    Logger.log(SplashActivity.TAG, "Lỗi Timeout");
                } else if (this.error != null) {
                    Logger.log(SplashActivity.TAG, "Lỗi Null erroe");
                } else {
                    SplashActivity.this.ads = result;
                    if (result == null) {
                        Logger.log(SplashActivity.TAG, "Lỗi result = null");
                    } else if (SplashActivity.this.ads.size() == 0) {
                        Logger.log(SplashActivity.TAG, "Lỗi không có ads");
                    } else {
                        // Only a non-empty result is published to MyApplication and ends the
                        // method early.
                        SplashActivity.this.app.setAds(SplashActivity.this.ads);
                        SplashActivity.this.openMainAfterDelay();
                        return;
                    }
                }
                // Reached on an error, a null result or an empty result; the cached JSON, possibly
                // just written by doInBackground, is used instead.
                SplashActivity.this.loadCachedAds();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
