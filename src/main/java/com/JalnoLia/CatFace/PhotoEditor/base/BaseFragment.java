/*
 * Base activity built on FragmentActivity that repeats part of the BaseActivity helpers:
 * main-thread posting, banner and interstitial ads, the toggling progress dialog, the error
 * dialog, media scanning and the storage-permission result. runTask goes through postRunnable to
 * FragmentTaskStarter, which swaps task and runs the callback's work. onCreate sets up AppConfig,
 * the ads SDK and the initial TaskRunner. loadInterstitialAd must run before showInterstitial.
 */
package com.JalnoLia.CatFace.PhotoEditor.base;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.JalnoLia.CatFace.PhotoEditor.AppConstants;
import com.JalnoLia.CatFace.PhotoEditor.R;
import com.JalnoLia.CatFace.PhotoEditor.utils.StorageUtil;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import lib.common.core.AppConfig;
import lib.common.core.prefs.PreferenceHelper;
import lib.common.core.task.TaskCallback;
import lib.common.core.task.TaskRunner;
import lib.common.core.task.UiAction;

/**
 * It is an activity, not a fragment, so findViewById and the dialogs use its own window.
 */
public class BaseFragment extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Accessed only inside posted actions, so only on the main thread.
     */
    private ProgressDialog progressDialog;
    private AdView adView;

    /**
     * Replaced by FragmentTaskStarter on each runTask; its isCancelled is read when a task
     * finishes.
     */
    public TaskRunner task;

    /**
     * Any thread may call this; the action runs later on the handler's thread, in posting order.
     */
    public void postRunnable(UiAction runnable) {
        Message message = handler.obtainMessage(0, runnable);
        handler.sendMessage(message);
    }

    // Runs posted actions on the main thread
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // postRunnable puts a UiAction in obj, with what set to 0.
            UiAction runnable = (UiAction) msg.obj;
            runnable.run();
        }
    };

    /**
     * Rounds up: at density 3, 10.2 dp becomes 30.6 and returns 31.
     */
    public int dpToPx(float dp) {
        return (int) Math.ceil(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Each call creates and stores a new AdView and adds it to the LinearLayout with the given id
     * when one exists; the listener only logs.
     */
    public void loadBannerAd(int layoutId, AdSize adSize) {
        LinearLayout banner = findViewById(layoutId);
        adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId(AppConstants.adMobBannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                Log.e("", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                Log.e("", "onAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                Log.e("", "onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Log.e("", "onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                Log.e("", "onAdOpened");
            }
        });
        if (banner != null) {
            banner.addView(adView);
        }
    }

    /**
     * Null until loadInterstitialAd runs; showInterstitial needs it set first.
     */
    private InterstitialAd interstitialAd;

    public interface Callback {
        void onDone();
    }

    /**
     * Swaps in a listener that reloads and then calls onDone when the ad closes; if no ad has
     * loaded yet, onDone runs immediately.
     */
    public void showInterstitial(Callback callback) {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
                callback.onDone();
                super.onAdClosed();
            }
        });

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            callback.onDone();
        }
    }

    /**
     * Because the starter is posted, the runner is replaced on the handler's thread, not the
     * caller's.
     */
    public void runTask(TaskCallback callback) {
        FragmentTaskStarter starter = new FragmentTaskStarter(this, callback);
        postRunnable(starter);
    }

    // Shows the dialog if none is shown, otherwise dismisses the current one
    public void showProgressDialog(final String desc) {
        // Posted, so calls from background threads toggle the dialog in order with
        // dismissProgressDialog.
        postRunnable(new UiAction() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                } else {
                    progressDialog = new ProgressDialog(BaseFragment.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("Processing...");
                    progressDialog.setMessage(desc);
                    progressDialog.show();
                }
            }
        });
    }

    public void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
        toast.show();
    }

    /**
     * Null MIME types let the scanner infer the type from the file extension.
     */
    public void scanMediaFile(final String filePath) {
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{filePath}, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.init(this);
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, AppConstants.adMobAppId);
        FirebaseAnalytics.getInstance(this);
        new PreferenceHelper(this);

        // Makes task non-null before the first runTask.
        task = new TaskRunner();
    }

    public void showErrorDialog(int error) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(error);
        builder.positiveText(R.string.ok);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        // Only the last banner stored by loadBannerAd is destroyed.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single granted result starts directory creation; anything else, including an empty
        // array, shows the error dialog.
        if (requestCode == 222) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBackgroundWork();
            } else {
                showErrorDialog(R.string.request_permission_storage);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs StorageUtil.createAppDir on a plain thread, with no result reported back.
     */
    public void startBackgroundWork() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StorageUtil.createAppDir();
            }
        }).start();
    }

    /**
     * Runs after any earlier posted show, and does nothing when no dialog is open.
     */
    public void dismissProgressDialog() {
        postRunnable(new UiAction() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * onAdClosed calls this method again, so a fresh interstitial starts loading after each close
     * and replaces the field.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppConstants.adMobInterstitialId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
