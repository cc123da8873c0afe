/*
 * Lets the user choose photos from the gallery in one of two modes taken from the launching
 * intent's mode extra. In single mode (SNAP or SQUARE) the toolbar action opens a folder drawer,
 * and choosing a folder loads that album into the gallery fragment. In multi mode the drawer is
 * locked shut, selected photos collect in selectedItems and are shown in a horizontal strip, and
 * the action sends their ids and orientations to CollageActivity. GalleryPickerFragment calls back
 * into addSelectedItem, removeSelectedItem, updateSelectedCount and setFolders, so this activity
 * and the fragment's adapter share the selection state.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.JalnoLia.CatFace.PhotoEditor.base.BaseActivity;
import com.JalnoLia.CatFace.PhotoEditor.picker.adapter.FolderArrayAdapter;
import com.JalnoLia.CatFace.PhotoEditor.picker.adapter.PagerFragmentAdapter;
import com.JalnoLia.CatFace.PhotoEditor.picker.adapter.SelectedPhotoAdapter;
import com.JalnoLia.CatFace.PhotoEditor.picker.adapter.SpacingItemDecoration;
import com.JalnoLia.CatFace.PhotoEditor.gallery.model.Category;
import com.JalnoLia.CatFace.PhotoEditor.gallery.model.StickerItem;
import com.JalnoLia.CatFace.PhotoEditor.picker.type.PickerType;
import com.JalnoLia.CatFace.PhotoEditor.picker.ui.GalleryPickerFragment;
import com.JalnoLia.CatFace.PhotoEditor.ui.ToolbarView;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.HashSet;

public class PickImageActivity extends BaseActivity implements ToolbarView.ToolbarActionListener, ToolbarView.NavigationListener, DrawerLayout.DrawerListener {
    ViewPager viewPager;

    Button clearButton;

    RecyclerView selectedRecycler;

    TextView emptyText;

    TextView titleText;

    public ToolbarView toolbarView;
    private SelectedPhotoAdapter selectedAdapter;

    /**
     * Only Gallery changes the pages, since createFragmentList checks for that entry alone.
     */
    private HashSet<PickerType> pickerTypes = new HashSet<>();
    /**
     * Kept in the order photos were picked, which sets the order of the ids and orientations sent
     * to CollageActivity.
     */
    public ArrayList<StickerItem> selectedItems = new ArrayList<>();

    private GalleryPickerFragment galleryFragment;
    public DrawerLayout drawerLayout;
    private ListView folderList;
    /**
     * Chooses between the folder drawer and the collage launch in onActionClick.
     */
    boolean singleMode = false;
    /**
     * The raw mode string, passed to the gallery fragment as its target type in single mode.
     */
    public String pickMode;
    public boolean isScrapBook;

    /**
     * Yields the pager's pages, which is a single page holding galleryFragment when Gallery is in
     * pickerTypes and an empty list otherwise.
     */
    private ArrayList<Fragment> createFragmentList() {
        ArrayList<Fragment> fragments = new ArrayList<>();

        if (pickerTypes.contains(PickerType.Gallery))
            fragments.add(galleryFragment);

        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pick_image);

        // The types must be added before setupViews, which builds the pager from them.
        pickerTypes.add(PickerType.Gallery);
        pickerTypes.add(PickerType.Photo);
        pickerTypes.add(PickerType.Video);

        Intent intent = getIntent();

        if (intent != null) {
            String mode = intent.getStringExtra(MainActivity.MODE_EXTRA);

            pickMode = mode;

            // setupViews runs only when a mode extra is present; SNAP and SQUARE select single
            // mode, and any other value such as COLLAGE selects multi-select.
            if (mode != null) {
                if (mode.equals(MainActivity.MODE_SNAP) || pickMode
                        .equals(MainActivity.MODE_SQUARE)) {
                    setupViews(true);
                } else {
                    setupViews(false);
                }
            }

            // Defaults to false when the extra is absent, as it is for the square and snap
            // launches.
            isScrapBook = intent.getBooleanExtra("is_scrap_book", false);
        }
    }

    @Override
    public void onActionClick() {
        // Single mode turns the action into a drawer toggle: it closes an open drawer and opens
        // the END side otherwise.
        if (singleMode) {
            if (drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END))
                drawerLayout.closeDrawer(Gravity.END);
            else
                drawerLayout.openDrawer(Gravity.END);
        } else {
            int selectedCount = selectedItems.size();

            if (selectedCount > 0) {
                // Builds two parallel arrays from selectedItems, so index i in each refers to the
                // same photo.
                long[] photoIds = new long[selectedCount];

                for (int x = 0; x < photoIds.length; x++)
                    photoIds[x] = selectedItems.get(x).getId();

                int[] photoOrientations = new int[selectedCount];

                for (int x = 0; x < photoOrientations.length; x++)
                    photoOrientations[x] = selectedItems.get(x).getOrientation();

                startCollage(photoIds, photoOrientations, isScrapBook);
            } else
                showToast(getString(R.string.strMinPhotoCount));
        }
    }

    @Override
    public void onNavigationClick() {
        onBackPressed();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        toolbarView.setNextIcon(R.drawable.ic_drawer_off);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        toolbarView.setNextIcon(R.drawable.ic_drawer_on);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns the pager to page 0, then leaves a single
        // album for the album list, and only then leaves the screen.
        if (drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            } else if (galleryFragment.options.isShowAlbums() && !galleryFragment.isShowingAlbums()) {
                galleryFragment.setAlbums(null);
                toolbarView.setTitleText(this.getString(R.string.pick_images_activity));
            } else {
                super.onBackPressed();
            }
        }
    }

    public void closeDrawerIfOpen() {
        if (drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(Gravity.END);
    }

    /**
     * Clears both this activity's list and the gallery adapter's own selection so the two stay
     * consistent, then shows the empty label and resets the count.
     */
    private void clearSelection() {
        selectedItems.clear();
        selectedAdapter.setItems(selectedItems);
        galleryFragment.adapter.clearSelection();
        emptyText.setVisibility(View.VISIBLE);
        updateSelectedCount();
    }

    private void startCollage(long[] photoIds, int[] orientations, boolean isScrapBook) {
        Intent intent = new Intent(this, CollageActivity.class);
        intent.putExtra("photo_id_list", photoIds);
        intent.putExtra("photo_orientation_list", orientations);
        intent.putExtra("is_scrap_book", isScrapBook);
        startActivity(intent);
    }

    /**
     * Runs once from onCreate and assigns every view field. Single mode disables album browsing,
     * passes pickMode as the fragment's target type and hides the action button container; multi
     * mode locks the drawer closed.
     */
    private void setupViews(boolean isSingle) {
        singleMode = isSingle;
        toolbarView = (ToolbarView) findViewById(R.id.mMainToolbar);

        toolbarView.setNavigationListener(this);
        toolbarView.setActionListener(this);

        toolbarView.setTitleText(this.getString(R.string.pick_images_activity));
        toolbarView.setTextBack(this.getString(R.string.icon_back_md));
        toolbarView.applyPickerStyle();

        folderList = (ListView) findViewById(R.id.lvFolder);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(this);

        if (!isSingle) {
            galleryFragment = new GalleryPickerFragment();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            galleryFragment = new GalleryPickerFragment();
            galleryFragment.setAlbumsEnabled(false);
            galleryFragment.setTargetType(pickMode);
            findViewById(R.id.action_btn_contianer).setVisibility(View.GONE);
            toolbarView.setNextIcon(R.drawable.ic_drawer_on);
        }

        galleryFragment.setPickActivity(PickImageActivity.this);
        emptyText = (TextView) findViewById(R.id.selected_photos_empty);
        titleText = (TextView) findViewById(R.id.tv_selected_title);
        // Must follow the titleText lookup just above, because setSelectedCount writes into that
        // view.
        setSelectedCount(0);

        selectedRecycler = (RecyclerView) findViewById(R.id.rc_selected_photos);
        viewPager = (ViewPager) findViewById(R.id.mMainViewPager);

        clearButton = (Button) findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });

        // The fragment list comes from pickerTypes, so the pager here holds galleryFragment as its
        // only page.
        PagerFragmentAdapter pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), createFragmentList());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        selectedRecycler.setLayoutManager(layoutManager);
        // dpToPixels turns 5 dp into pixels for the gap between strip items.
        selectedRecycler.addItemDecoration(new SpacingItemDecoration(dpToPixels(this, 5), RecyclerView.HORIZONTAL));
        selectedRecycler.setHasFixedSize(true);

        // R.mipmap.icon_delete is passed to the adapter together with this activity.
        selectedAdapter = new SelectedPhotoAdapter(this, R.mipmap.icon_delete);
        selectedAdapter.setItems(selectedItems);
        selectedRecycler.setAdapter(selectedAdapter);


        loadBannerAd(R.id.admobBanner, AdSize.SMART_BANNER);
    }

    private void setSelectedCount(int count) {
        // Masking with 0xFFFFFF drops the alpha byte so the color fits #RRGGBB, e.g. 0xFF336699
        // becomes "#336699".
        String mainColor = String
                .format("#%06X", new Object[]{ContextCompat.getColor(this, R.color.textColorMain) & 16777215});
        String accentColor = String
                .format("#%06X", new Object[]{ContextCompat.getColor(this, R.color.colorAccent) & 16777215});
        String html = "<font color='" + mainColor + "'>Selected </font><b><font color='" +
                accentColor + "'>" + count + "</font></b><font color='" + mainColor +
                "'> image(s)</font>";

        // The two-argument fromHtml exists only from Android N, and older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.titleText.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            this.titleText.setText(Html.fromHtml(html));
        }
    }

    /**
     * The count shown comes from the gallery adapter's selection, not from selectedItems; the
     * ternary gives the same number either way.
     */
    public void updateSelectedCount() {
        setSelectedCount(!galleryFragment.adapter.getSelectedItems().isEmpty() ? galleryFragment.adapter
                .getSelectedItems().size() : 0);
    }

    /**
     * The item is added on the caller's thread, while the view updates are posted to the UI
     * thread.
     */
    public void addSelectedItem(StickerItem item) {
        selectedItems.add(item);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PickImageActivity.this.selectedItems.size() >= 1) {
                    PickImageActivity.this.emptyText.setVisibility(View.GONE);
                }

                PickImageActivity.this.selectedAdapter.setItems(PickImageActivity.this.selectedItems);
                // Scrolls to the last index so the newest pick is visible; getItemCount() - 1 is
                // that last position.
                PickImageActivity.this.selectedRecycler
                        .smoothScrollToPosition(PickImageActivity.this.selectedAdapter.getItemCount() - 1);
            }
        });
    }

    public void removeSelectedItem(StickerItem item) {
        // Removes the first entry equal to item, then refreshes the strip and shows the empty
        // label when nothing is left.
        selectedItems.remove(item);
        selectedAdapter.setItems(selectedItems);

        if (selectedItems.size() == 0)
            emptyText.setVisibility(View.VISIBLE);

        // Entries with id -1L are not passed to the gallery adapter's deselect.
        if (item.getId() != -1L)
            galleryFragment.adapter.deselect(item);

        updateSelectedCount();
    }

    /**
     * Removes by index; unlike removeSelectedItem, it does not touch the gallery adapter's
     * selection or the count label.
     */
    public void removeSelectedAt(int position) {
        selectedItems.remove(position);
        selectedAdapter.setItems(selectedItems);

        if (selectedItems.size() == 0)
            emptyText.setVisibility(View.VISIBLE);
    }

    /**
     * folders is final so the click listener can map the clicked row index straight to a folder,
     * load that album into the fragment and close the drawer.
     */
    public void setFolders(final ArrayList<Category> folders) {
        folderList.setAdapter(new FolderArrayAdapter(this, folders));
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                galleryFragment.onAlbumSelected(folders.get(index));
                closeDrawerIfOpen();
            }
        });
    }
}
