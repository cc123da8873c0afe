/*
 * Shows a saved image whose path arrives as an intent extra and lets the user share it to
 * Facebook, to Instagram or through a general share, alongside ads. onCreate reads the path, fills
 * the toolbar and preview, wires the three share buttons and ends with loadAds. loadAds reads the
 * ad list kept in MyApplication, which SplashActivity fills, and picks one promoted app to show.
 * onClick hands sharing to inherited share helpers and does nothing while no path was received.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.JalnoLia.CatFace.PhotoEditor.base.BaseActivity;
import com.JalnoLia.CatFace.PhotoEditor.base.MyApplication;
import com.JalnoLia.CatFace.PhotoEditor.ui.ToolbarView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;

import lib.common.core.AppConfig;
import app.common.core.ads.AdItem;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity implements View.OnClickListener, ToolbarView.NavigationListener {
    /**
     * Path of the image to show and share; null when the extra is absent, and the share buttons
     * then do nothing.
     */
    private String filePath;

    // Shows the banner ad and, if available, an ad for another app
    private void loadAds() {
        loadBannerAd(R.id.admobBanner, AdSize.SMART_BANNER);

        ImageView imgAds = findViewById(R.id.imgAds);

        ArrayList<AdItem> ads = ((MyApplication) getApplicationContext()).getAds();
        // With an empty list the loop is skipped, selectedAd stays null and the ad views are
        // hidden below.
        if (ads.size() > 0) {
            // Take the last active ad that does not point to this app
            for (int i = ads.size() - 1; i >= 0; i--) {
                AdItem ad = ads.get(i);

                if (!ad.getAppPackage().equals(getPackageName())
                        && ad.isEnabled()) {
                    selectedAd = ad;
                    break;
                }
            }
        }

        View includeMain = findViewById(R.id.includeMain);
        // Without a qualifying ad, both the ad image and the includeMain block are set to GONE, so
        // they take no layout space.
        if (selectedAd != null) {
            Glide.with(this)
                    .load(AppConfig.imageBaseUrl + selectedAd.getImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgAds);

            // The listener reads selectedAd when clicked and opens the store page for that ad's
            // package.
            imgAds.setOnClickListener(v -> openMarketPage(selectedAd.getAppPackage()));
        } else {
            imgAds.setVisibility(View.GONE);
            includeMain.setVisibility(View.GONE);
        }
    }

    /**
     * Set only by loadAds; the click listener on imgAds reads it.
     */
    private AdItem selectedAd;

    @Override
    protected void onCreate(Bundle bundle) {
        // AppConfig is initialised before super.onCreate and before its screenWidth and
        // sharePrefix values are read in this class.
        AppConfig.init(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_preview);
        ToolbarView mainToolbar = findViewById(R.id.mMainToolbar);
        mainToolbar.setNavigationListener(this);
        mainToolbar.setTitleText(getString(R.string.preview_activity));
        mainToolbar.setActionText(getString(R.string.strSave));
        mainToolbar.setTextBack(getString(R.string.icon_back_md));
        mainToolbar.refresh();
        RelativeLayout playerLayout = findViewById(R.id.rlPlayerVideo);
        // Both sides are half the screen width, so the box is square: a 1080-pixel-wide screen
        // gives 540 by 540.
        playerLayout.getLayoutParams().height = AppConfig.screenWidth / 2;
        playerLayout.getLayoutParams().width = AppConfig.screenWidth / 2;

        ImageView imgPreview = findViewById(R.id.imagePreview);
        TextView tvPath = findViewById(R.id.tvPath);
        Intent intent = getIntent();
        if (intent != null) {
            this.filePath = intent.getStringExtra(AppConstants.pathExtraKey);
            Glide.with(this).load(this.filePath).into(imgPreview);
            // The label ends with the save folder and a slash, giving the description followed by
            // "/CatFaceEditor/".
            tvPath.setText(getString(R.string.video_save_des) + AppConstants.saveFolderPath + "/");
        }
        findViewById(R.id.btnShareFace).setOnClickListener(this);
        findViewById(R.id.btnShareInsta).setOnClickListener(this);
        findViewById(R.id.btnShareMore).setOnClickListener(this);
        rateIfNeeded(2);
        loadAds();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // These locals shadow the field filePath; each share case copies the field in and fills
        // the rest.
        String filePath = null, text = null, title = null, packageName = null;
        switch (v.getId()) {
            case R.id.btnShareFace:
                if (this.filePath != null) {
                    filePath = this.filePath;
                    title = getString(R.string.app_name);
                    // The share text is AppConfig.sharePrefix followed by this app's package name.
                    text = AppConfig.sharePrefix + getPackageName();
                    packageName = AppConstants.facebookPackage;
                } else
                    return;
                break;
            case R.id.btnShareInsta:
                if (this.filePath != null) {
                    filePath = this.filePath;
                    title = getString(R.string.app_name);
                    text = AppConfig.sharePrefix + getPackageName();
                    packageName = AppConstants.instagramPackage;
                } else
                    return;
                break;
            case R.id.btnShareMore:
                if (this.filePath != null) {
                    filePath = this.filePath;
                    title = getString(R.string.app_name);
                    text = AppConfig.sharePrefix + getPackageName();
                    // The general share goes through shareFileWithText with no target package, and
                    // the return below keeps control from reaching shareFileToPackage.
                    shareFileWithText(filePath, title, text);
                }
                return;
            default:
                return;
        }
        // Only the Facebook and Instagram cases get here, each with all four values set.
        shareFileToPackage(filePath, title, text, packageName);
    }

    @Override
    public void onNavigationClick() {
        // The toolbar back control reuses the back-key behaviour, which finishes the activity.
        onBackPressed();
    }
}
