/*
 * Keeps the promoted-app ad list for the whole process: SplashActivity stores it with setAds and
 * PreviewActivity reads it with getAds. It starts as an empty list, and each set replaces the
 * reference rather than copying the list.
 */
package com.JalnoLia.CatFace.PhotoEditor.base;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import java.util.ArrayList;

import app.common.core.ads.AdItem;

public class MyApplication extends Application {
    private ArrayList<AdItem> ads = new ArrayList<>();
    public Context context = null;

    public MyApplication() {
        new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
    }

    /**
     * Returns this so calls can be chained.
     */
    public MyApplication setAds(ArrayList<AdItem> ads) {
        this.ads = ads;
        return this;
    }

    public ArrayList<AdItem> getAds() {
        return this.ads;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // context holds the application context once onCreate has run; before that it is null.
        this.context = getApplicationContext();
        new Handler(this.context.getMainLooper());
    }
}
