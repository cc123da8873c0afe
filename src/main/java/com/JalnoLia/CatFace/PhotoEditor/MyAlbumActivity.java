/*
 * Shows the pictures stored in the app's own folder as a one-column list. A background thread
 * lists the folder into AlbumItem entries and sorts them, then posts a message to a main-thread
 * Handler. That Handler either builds the RecyclerView or hides it when the folder is missing,
 * empty or unreadable. Tapping an entry shows an interstitial and then opens PreviewActivity with
 * that file's path.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.CatFace.PhotoEditor.album.AlbumAdapter;
import com.JalnoLia.CatFace.PhotoEditor.album.AlbumItem;
import com.JalnoLia.CatFace.PhotoEditor.album.AlbumSorter;
import com.JalnoLia.CatFace.PhotoEditor.base.BaseActivity;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.ItemClickSupport;
import com.JalnoLia.CatFace.PhotoEditor.ui.ToolbarView;
import com.JalnoLia.CatFace.PhotoEditor.utils.StorageUtil;
import com.google.android.gms.ads.AdSize;
import lib.common.core.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyAlbumActivity extends BaseActivity implements ToolbarView.NavigationListener {

    private static final String TAG = MyAlbumActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Filled on the loader thread and read on the main thread only after message 100 is posted, so
     * setupList never sees it half-built.
     */
    private List<Object> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        ToolbarView toolbarView = findViewById(R.id.mMainToolbar);

        toolbarView.setNavigationListener(this);
        toolbarView.setTitleText(getString(R.string.album_activity));
        toolbarView.setActionText(getString(R.string.strSave));
        toolbarView.setTextBack(getString(R.string.icon_back_md));
        toolbarView.applyAlbumStyle();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The banner and interstitial are requested on the main thread while loadItems does its
        // file work on another thread.
        loadBannerAd(R.id.admobBanner, AdSize.SMART_BANNER);
        loadItems();
        loadInterstitialAd();
    }

    @Override
    public void onNavigationClick() {
        onBackPressed();
    }

    /**
     * Tied to the main looper, so setupList and the visibility change always run on the UI thread
     * whatever thread sends the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100: {
                    setupList();
                    break;
                }
                case 101: {
                    recyclerView.setVisibility(View.GONE);
                    break;
                }
            }
        }
    };

    private void setupList() {
        int spacingDp = 5;
        int spanCount = 1;
        // The list row width is the screen width less one 5 dp margin on each side, e.g. 1080 px
        // minus 2 × 15 px = 1050 px on a display where 5 dp is 15 px.
        int width = AppConfig.screenWidth - (toPixels(5) * 2);

        AlbumAdapter adapter = new AlbumAdapter(this, items, true, width);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // spacingDp holds dp; toPixels converts it.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, toPixels(spacingDp), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        ItemClickSupport.of(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // The preview opens only from the interstitial's onDone callback, so the ad step
                // always runs first.
                showInterstitial(new Callback() {
                    @Override
                    public void onDone() {
                        openPreview(position);
                    }
                });
            }
        });
    }

    private int toPixels(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    private void openPreview(int position) {
        Log.e(TAG, "path = " + items.get(position));
        Intent intent = new Intent(MyAlbumActivity.this, PreviewActivity.class);
        // The list holds Object, so the entry is cast to AlbumItem to read its absolute file path
        // for PreviewActivity.
        intent.putExtra(AppConstants.pathExtraKey, ((AlbumItem) items.get(position)).getPath());
        startActivity(intent);
    }

    /**
     * Splits a fixed spacing across the columns so each gap comes out equal. With includeEdge, the
     * outer edges and the space above the first row also get spacing.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // For 3 columns and a spacing of 30, columns 0, 1 and 2 get left/right of 30/10,
                // 20/20 and 10/30, so each inner gap sums to 30. With the single column used here,
                // left and right are both spacing.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get 0, e.g. for 3 columns and 30: columns 0, 1 and
                // 2 get 0/20, 10/10 and 20/0. Only rows after the first get a top offset.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    private void loadItems() {
        // Runs the file listing off the UI thread, and all results are reported back only through
        // handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(StorageUtil.getAppDir());

                    if (dir.isDirectory()) {
                        // A fresh list is made on each load, replacing any earlier one.
                        items = new ArrayList<>();

                        // If list() returns null, the loop throws, and the outer catch sends 101.
                        String[] fileNames = dir.list();

                        for (int i = 0; i < fileNames.length; i++) {
                            try {
                                File file = new File(dir, fileNames[i]);

                                AlbumItem item = new AlbumItem();
                                // resId holds the entry's index in the directory listing, taken
                                // before sorting.
                                item.setResId(i);
                                item.setDate(file.lastModified());
                                item.setTitle(file.getName());
                                item.setPath(file.getAbsolutePath());
                                items.add(item);
                            } catch (Exception ex) {
                                Log.e(TAG, ex.getMessage());
                            }
                        }

                        AlbumSorter.sortByDateDesc(items);

                        if (items.size() > 0) {
                            // Message 100 is sent only when at least one file was read; the early
                            // return skips the 101 below.
                            handler.sendEmptyMessage(100);
                            return;
                        }
                    }

                    // Reached when the folder is not a directory or holds no readable files, and
                    // it hides the list.
                    handler.sendEmptyMessage(101);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                    handler.sendEmptyMessage(101);
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // Back navigation runs here, and the item is still passed on to the superclass
            // afterwards.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
