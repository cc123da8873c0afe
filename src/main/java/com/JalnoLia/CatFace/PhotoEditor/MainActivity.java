/*
 * Builds the app's home screen: it binds the toolbar, drawer and navigation view, asks for storage
 * permission, and sets up ads and the exit dialog. The square, snap and collage buttons each open
 * PickImageActivity, passing a mode string under MODE_EXTRA, but only once storage permission is
 * held; otherwise they repeat the permission request. Toolbar callbacks open the two drawer sides,
 * and the back key closes an open drawer before the exit dialog is shown. setupAds creates
 * exitDialog, so it must run in onCreate before any back press can reach onBackPressed.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.JalnoLia.CatFace.PhotoEditor.ads.AdsAdapter;
import com.JalnoLia.CatFace.PhotoEditor.base.BaseActivity;
import com.JalnoLia.CatFace.PhotoEditor.base.MyApplication;
import com.JalnoLia.CatFace.PhotoEditor.dialog.ConfirmDialogListener;
import com.JalnoLia.CatFace.PhotoEditor.dialog.ExitConfirmDialog;
import com.JalnoLia.CatFace.PhotoEditor.ui.ToolbarView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.navigation.NavigationView;

import lib.common.core.AppConfig;
import app.common.core.ads.AdItem;

import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends BaseActivity implements
        ToolbarView.NavigationListener,
        ToolbarView.DrawerMenuListener,
        NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.mMainToolbar)
    ToolbarView mToolbarView;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    @BindView(R.id.nav_view)
    NavigationView navigationView;

    /**
     * PickImageActivity reads MODE_EXTRA and compares its value with these mode strings: SNAP and
     * SQUARE give single-image picking, and any other value gives multi-select collage picking.
     */
    public static String MODE_EXTRA = "isSingle";
    public static String MODE_SQUARE = "SQUARE";
    public static String MODE_SNAP = "SNAP";
    public static String MODE_COLLAGE = "COLLAGE";

    /**
     * Created in setupAds and reused by every back press that finds both drawers closed.
     */
    private ExitConfirmDialog exitDialog;
    /**
     * Stays null when setupAds finds no usable ad entry, and that null hides the includeMain
     * block.
     */
    private AdItem selectedAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and well before setupAds, which reads AppConfig.screenWidth
        // and AppConfig.imageBaseUrl.
        AppConfig.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Fills the @BindView fields and wires the @OnClick methods, so the toolbar and drawer
        // calls below depend on it running after setContentView.
        ButterKnife.bind(this);

        mToolbarView.setTitleText(getString(R.string.app_name));
        mToolbarView.setNavigationListener(this);
        mToolbarView.setDrawerMenuListener(this);

        navigationView.setNavigationItemSelectedListener(this);

        // If permission is missing, this only sends the request; startBackgroundWork is reached
        // here only when permission is already held.
        checkPermissionAndStart();
        setupAds();
    }

    @OnClick(R.id.btnSquare)
    public void onClickSquare() {
        // Without permission, the request is repeated instead of launching the picker, and the tap
        // is not replayed.
        if (hasStoragePermission()) {
            Intent intent = new Intent(this, PickImageActivity.class);
            intent.putExtra(MODE_EXTRA, MODE_SQUARE);
            startActivity(intent);
        } else
            checkPermissionAndStart();
    }

    @OnClick(R.id.btnSnapPic)
    public void onClickSnapPic() {
        if (hasStoragePermission()) {
            Intent intent = new Intent(this, PickImageActivity.class);
            intent.putExtra(MODE_EXTRA, MODE_SNAP);
            startActivity(intent);
        } else
            checkPermissionAndStart();
    }

    @OnClick(R.id.btnCollage)
    public void onClickCollage() {
        if (hasStoragePermission()) {
            Intent intent = new Intent(this, PickImageActivity.class);
            intent.putExtra(MODE_EXTRA, MODE_COLLAGE);
            // PickImageActivity stores this flag and forwards it to CollageActivity along with the
            // chosen photos.
            intent.putExtra("is_scrap_book", false);
            startActivity(intent);
        } else
            checkPermissionAndStart();
    }

    @OnClick(R.id.btnAlbumMain)
    public void onClickAlbum() {
        startActivity(new Intent(this, MyAlbumActivity.class));
    }

    @OnClick(R.id.btnMakeVideo)
    public void onClickMakeVideo() {
        openMarketPage(AppConstants.videoSlidePackage);
    }

    @OnClick(R.id.btnBestApp)
    public void onClickBestApp() {
        openDeveloperPage();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.nav_rate) {
            openMarketPage(getPackageName());
        } else if (id == R.id.nav_share) {
            shareText(getString(R.string.app_name), getPackageName());
        } else if (id == R.id.nav_send) {
            sendEmail(AppConfig.feedbackEmail, getString(R.string.app_name), "");
        }

        // Runs after any menu choice, including ids that match none of the three branches, and the
        // click is always reported as handled.
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onDrawerMenuClick() {
        // The drawer-menu button uses the END side and the navigation button uses the START side
        // of the same DrawerLayout.
        drawer.openDrawer(Gravity.END);
    }

    @Override
    public void onNavigationClick() {
        drawer.openDrawer(Gravity.START);
    }


    @Override
    public void onBackPressed() {
        // An open drawer takes the back press, and START is closed first if both report open; only
        // with both closed does the exit dialog appear.
        if (drawer.isDrawerOpen(Gravity.START) || drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(drawer.isDrawerOpen(Gravity.START) ? Gravity.START : Gravity.END);
        } else {
            ConfirmDialogListener listener = new ConfirmDialogListener() {
                @Override
                public void onSave() {
                    finish();
                }

                @Override
                public void onDiscard() {
                    finish();
                }
            };

            // Both dialog outcomes call finish(), so save and discard both simply close the
            // screen.
            exitDialog.setListener(listener);
            exitDialog.show();
        }
    }

    private void setupAds() {
        // Multiplies before dividing so integer division loses less, e.g. a screenWidth of 1080
        // gives 480 * 1080 / 720 = 720 before pxToDp converts it.
        int bannerHeight = 480 * AppConfig.screenWidth / 720;
        bannerHeight = (int) pxToDp(bannerHeight, this);
        // Math.max keeps the banner height from dropping below 250 on narrow screens.
        AdSize adSize = new AdSize(AdSize.FULL_WIDTH, Math.max(bannerHeight, 250));
        loadBannerAd(R.id.admobBanner, adSize, new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Hides the my_banner view once the AdMob banner has actually loaded.
                findViewById(R.id.my_banner).setVisibility(View.GONE);
            }
        });

        exitDialog = new ExitConfirmDialog(this);
        exitDialog.setExitMode(true);
        ImageView ivAds = (ImageView) findViewById(R.id.imgAds);

        // Scans in list order and keeps the first entry that is enabled and whose package differs
        // from this app's.
        final ArrayList<AdItem> ads = ((MyApplication) getApplicationContext()).getAds();

        // pick the first enabled ad that does not point to this app
        if (ads.size() > 0) {
            for (int x = 0; x < ads.size(); x++) {
                AdItem ad = ads.get(x);
                if (!ad.getAppPackage().equals(getPackageName()) && ad.isEnabled()) {
                    selectedAd = ad;
                    break;
                }
            }
        }

        View includeMain = (View) findViewById(R.id.includeMain);

        // With an ad chosen, its image is loaded by Glide from imageBaseUrl plus its path, with a
        // half-size thumbnail and full disk caching, and tapping it opens that app's store page.
        if (selectedAd != null) {
            RequestBuilder requestBuilder = Glide.with(this).load(AppConfig.imageBaseUrl + selectedAd
                    .getImagePath());
            requestBuilder.thumbnail(0.5f);
            ((RequestBuilder) requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)).into(ivAds);

            ivAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMarketPage(selectedAd.getAppPackage());
                }
            });

            // Reverses the list in place before it is handed to AdsAdapter, so the adapter
            // receives the entries last to first; the whole list is shown, not only the chosen ad.
            Collections.reverse(ads);
            ListView lvAds = (ListView) findViewById(R.id.lvApps);
            lvAds.setAdapter(new AdsAdapter(this, ads));
        } else {

            includeMain.setVisibility(View.GONE);
        }
    }

    public void checkPermissionAndStart() {
        // Runtime permission checks apply only from Android M; on older versions the code goes
        // straight to startBackgroundWork.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
                return;
            }
        }

        startBackgroundWork();
    }
}
