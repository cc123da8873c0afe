/*
 * Shared base for the app's activities, covering main-thread posting, unit conversion, AdMob
 * banners and interstitials, share and store intents, dialogs, storage permission and a one-time
 * rate prompt. UI work goes through postRunnable into a handler bound to the main thread, so
 * runTask and the progress dialog calls take effect there, in call order. onCreate must run before
 * the other helpers, since it sets up AppConfig, the ads SDK, the preference helper used by the
 * rate dialog, and an initial TaskRunner.
 */
package com.JalnoLia.CatFace.PhotoEditor.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.JalnoLia.CatFace.PhotoEditor.AppConstants;
import com.JalnoLia.CatFace.PhotoEditor.R;
import com.JalnoLia.CatFace.PhotoEditor.utils.StorageUtil;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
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

import java.io.File;
import java.util.List;

/**
 * Implements the permission result callback so that a storage request made by
 * requestStoragePermission comes back to onRequestPermissionsResult.
 */
public class BaseActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private String TAG = BaseActivity.class.getSimpleName();
    /**
     * Non-null only while a dialog is showing; it is read and written only inside posted actions,
     * so all access happens on the main thread.
     */
    private ProgressDialog progressDialog;

    /**
     * Public so ActivityTaskStarter can replace it; onCreate sets the first runner and each
     * runTask swaps in a fresh one.
     */
    public TaskRunner task;
    /**
     * Holds only the most recently created banner, which is the one onDestroy destroys.
     */
    private AdView adView;
    /**
     * Set in onCreate; the rate dialog stores and reads its isShowRate flag through it.
     */
    private PreferenceHelper preferences;

    /**
     * Any thread may call this; the action runs later on the handler's thread, after actions
     * already queued, even when the caller is on that thread.
     */
    public void postRunnable(UiAction runnable) {
        Message message = this.handler.obtainMessage(0, runnable);
        this.handler.sendMessage(message);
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
     * Divides by the density scale densityDpi/160: at 480 dpi the scale is 3, so 300 px gives 100
     * dp.
     */
    public float pxToDp(final float px, Context context) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Rounds up: with density 2.625, 10 dp is 26.25 px and returns 27.
     */
    public int dpToPx(float dp){
        return (int) Math.ceil(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Uses the system display metrics rather than the passed context, and truncates: with density
     * 2.625, 10 dp gives 26.
     */
    public int dpToPixels(Context context, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Creates a new AdView each call, stores it in adView, requests an ad and adds the view to the
     * LinearLayout with the given id. If no such view exists, the ad is still requested but never
     * shown; the listener only logs events.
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

                Log.e(TAG, "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                Log.e(TAG, "onAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                Log.e(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Log.e(TAG, "onAdLoaded");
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
     * Same as the two-argument version, except that the caller's listener receives the ad events.
     */
    public void loadBannerAd(int layoutId, AdSize adSize, AdListener listener) {
        LinearLayout banner = findViewById(layoutId);
        adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId(AppConstants.adMobBannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(listener);
        if (banner != null) {
            banner.addView(adView);
        }
    }

    /**
     * Replaced on each load; showInterstitial needs loadInterstitialAd to have set it first.
     */
    private InterstitialAd interstitialAd;
    /**
     * Builds a new interstitial and starts loading it; its onAdClosed calls this method again, so
     * a fresh ad is loading after each close.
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

    /**
     * Lets callers continue once the interstitial step is over, whether or not an ad was shown.
     */
    public interface Callback {
        void onDone();
    }

    /**
     * Replaces the loading listener with one whose onAdClosed reloads an ad and then calls onDone.
     * If no ad has loaded yet, onDone runs right away and nothing is shown.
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
     * Posts the starter rather than running it directly, so the new TaskRunner is created and
     * executed on the handler's thread whichever thread calls this.
     */
    public void runTask(TaskCallback callback) {
        ActivityTaskStarter starter = new ActivityTaskStarter(this, callback);
        postRunnable(starter);
    }

    public void openMarketPage(final String packet_name) {
        try {
            Intent market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packet_name));
            startActivity(market_intent);
        } catch (Exception error) {
        }
    }

    /**
     * Prepends AppConfig.sharePrefix to the text and opens a chooser; if starting it fails, the
     * error is logged instead of thrown.
     */
    public void shareText(String title, String text) {
        try {
            Intent share_intent = new Intent(Intent.ACTION_SEND);
            share_intent.setType("text/plain");
            share_intent.putExtra(Intent.EXTRA_SUBJECT, title);
            share_intent.putExtra(Intent.EXTRA_TEXT, AppConfig.sharePrefix + text);
            startActivity(Intent.createChooser(share_intent, "Share using"));
        } catch (Exception error) {
            Log.e("", "shareImageAndText error = " + error.toString());
        }
    }

    public void sendEmail(String email, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email, ""});
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);


        intent.setType("text/plain");

        startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    /**
     * Sends the file directly to the first resolving activity whose package name starts with
     * packageName, which is a prefix match. When none matches, it opens that package's market page
     * instead.
     */
    public void shareFileToPackage(String filePath, String title, String param, String packageName) {
        File file = new File(filePath);

        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        // The MIME type comes from the text after the last dot: photo.png yields png and then
        // image/png. For a name with no dot, lastIndexOf returns -1, so the whole name is looked
        // up.
        String newMimeType = myMime.getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType(newMimeType);

        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this, "com.JalnoLia.CatFace.PhotoEditor.provider", file);
        } else {
            photoURI = Uri.fromFile(file);
        }
        Log.e("Kiemtra", "photoURI = " + photoURI);

        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, param);

        boolean found = false;

        PackageManager packageManager = getPackageManager();
        // Queried after setType, so only activities that accept ACTION_SEND with this MIME type
        // are candidates.
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo ri : resInfo) {
            if (ri.activityInfo.packageName.startsWith(packageName)) {

                ComponentName component = new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);

                // Setting the component makes the intent explicit, so no chooser appears; NEW_TASK
                // with RESET_TASK_IF_NEEDED starts the target in its own task.
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(component);

                found = true;
                break;
            }
        }

        if (found == true) {
            startActivity(intent);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(i);
        }
    }

    /**
     * Applies only on Lollipop and later; on older versions the call does nothing.
     */
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (on) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }


    // Shows the dialog if none is shown, otherwise dismisses the current one
    public void showProgressDialog(final String desc) {
        // Posted, so background callers can use it and the toggle happens in order with other
        // posted dialog calls.
        postRunnable(new UiAction() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                } else {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("Processing...");
                    progressDialog.setMessage(desc);
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Uses the same MIME and URI handling as shareFileToPackage, but the user picks the target app
     * from a chooser.
     */
    public void shareFileWithText(String filePath, String title, String param) {
        File file = new File(filePath);

        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        String newMimeType = myMime.getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType(newMimeType);

        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this, "com.JalnoLia.CatFace.PhotoEditor.provider", file);
        } else {
            photoURI = Uri.fromFile(file);
        }

        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, param);

        startActivity(Intent.createChooser(intent, "Share using"));
    }

    public void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
        toast.show();
    }

    public void scanMediaFile(final String filePath) {
        // A null MIME array lets the scanner infer the type from the extension; no completion
        // callback is registered, so the scan result is not observed.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{filePath}, null, null);
    }

    /**
     * Shows the rate prompt only when AppConfig.checkRate(1, count) returns 1, and even then only
     * if the prompt has not been answered before.
     */
    public void rateIfNeeded(int count) {
        int rate = AppConfig.checkRate(1, count);
        if (rate == 1) {
            showRateDialogOnce();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.init(this);
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, AppConstants.adMobAppId);
        FirebaseAnalytics.getInstance(this);
        // Must be set before showRateDialogOnce or showRateDialog runs, since both use it.
        preferences = new PreferenceHelper(this);

        // Gives task a non-null runner before any runTask call replaces it.
        task = new TaskRunner();
    }

    /**
     * error is a string resource id and is passed straight to the dialog content.
     */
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
        // Only the banner from the latest loadBannerAd call is destroyed here.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 222 is the decimal value of the 0xde code used in requestStoragePermission; any other
        // code goes to the superclass.
        if (requestCode == 222) {
            // An empty result, as when the request is interrupted, counts as a denial and shows
            // the error dialog.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBackgroundWork();
            } else {
                showErrorDialog(R.string.request_permission_storage);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Creates the app directory on a plain thread, outside the TaskRunner, with no completion
     * signal back to the activity.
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
     * Runs after any earlier posted show, so a show followed by this call ends with no dialog; it
     * does nothing when no dialog is showing.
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
     * Before Android M, permissions are granted at install time, so this returns true without
     * checking.
     */
    public boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }


    public void requestStoragePermission() {
        // The rationale flag is true after the user has denied once without choosing never to be
        // asked again. In that case an explanation dialog comes first, and the request is made
        // from its positive button.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final Activity activity = this;

            MaterialStyledDialog.Builder dialog = new MaterialStyledDialog.Builder(this);
            dialog.setTitle(R.string.storage);
            dialog.setDescription(R.string.request_permission_storage);
            dialog.setTitleColor(R.color.colorAccent);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setIcon(R.mipmap.img_home_square);
            dialog.setPositiveText(R.string.ok);
            dialog.setNegativeText(R.string.cancel);
            dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0xde);
                }
            });
            dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            });
            dialog.show();


        } else {
            // No rationale is needed, so the system prompt appears at once with the same request
            // code.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0xde);
        }
    }

    /**
     * The positive button only stores the isShowRate flag, while the neutral button opens this
     * app's store page and also stores it. Cancelling or touching outside leaves the flag unset,
     * so the dialog can appear again.
     */
    public void showRateDialog() {
        MaterialStyledDialog.Builder dialog = new MaterialStyledDialog.Builder(this);
        dialog.setTitle(R.string.love_app);
        dialog.setDescription(R.string.love_app_content);
        dialog.setTitleColor(R.color.colorTextButton);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setIcon(R.drawable.ic_rate);
        dialog.setPositiveText(R.string.rate_dialog_no);
        dialog.setNeutralText(R.string.rate_dialog_ok);
        dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                preferences.putBoolean("isShowRate", true);
                dialog.dismiss();
            }
        });
        dialog.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                openMarketPage(getPackageName());
                preferences.putBoolean("isShowRate", true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The flag defaults to false, so the dialog keeps showing until one of its buttons has been
     * pressed.
     */
    public void showRateDialogOnce() {
        if (!preferences.getBoolean("isShowRate", false))
            showRateDialog();
    }

    /**
     * Opens the store's developer page for AppConfig.developerId; any failure to start the intent
     * is ignored.
     */
    public void openDeveloperPage() {
        try {
            startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + AppConfig.developerId)));
        } catch (Exception error) {
        }
    }

}
