/*
 * Shows device photos in a grid for picking, either as an album grid that opens into a photo grid
 * or as one flat photo grid. It is the GalleryView for a GalleryPresenter and reloads on every
 * resume. It is also the click listener for ImageAdapter, where taps either toggle multi-selection
 * or open a single image in an editing screen. albumsEnabled chooses the mode and must be set
 * before onCreateView, because initComponents copies it into options at that point. Column counts
 * depend on orientation, and the host must be a PickImageActivity, whose toolbar and selected
 * count are updated here.
 */
package com.JalnoLia.CatFace.PhotoEditor.picker.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.CatFace.PhotoEditor.AppConstants;
import com.JalnoLia.CatFace.PhotoEditor.MainActivity;
import com.JalnoLia.CatFace.PhotoEditor.MyAlbumActivity.GridSpacingItemDecoration;
import com.JalnoLia.CatFace.PhotoEditor.PickImageActivity;
import com.JalnoLia.CatFace.PhotoEditor.R;
import com.JalnoLia.CatFace.PhotoEditor.SnapPicActivity;
import com.JalnoLia.CatFace.PhotoEditor.gallery.adapter.FolderAdapter;
import com.JalnoLia.CatFace.PhotoEditor.gallery.adapter.ImageAdapter;
import com.JalnoLia.CatFace.PhotoEditor.gallery.data.GalleryLoader;
import com.JalnoLia.CatFace.PhotoEditor.gallery.data.GalleryPresenter;
import com.JalnoLia.CatFace.PhotoEditor.gallery.data.PickerOptions;
import com.JalnoLia.CatFace.PhotoEditor.gallerynew.ui.GalleryView;
import com.JalnoLia.CatFace.PhotoEditor.gallery.listener.ItemClickListener;
import com.JalnoLia.CatFace.PhotoEditor.gallery.listener.SectionListener;
import com.JalnoLia.CatFace.PhotoEditor.gallery.model.Category;
import com.JalnoLia.CatFace.PhotoEditor.gallery.model.StickerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryPickerFragment extends Fragment implements GalleryView, ItemClickListener {

    /**
     * Read only in initComponents, so a later change has no effect until the view is created
     * again.
     */
    boolean albumsEnabled = true;

    private GridLayoutManager layoutManager;
    private GridSpacingItemDecoration spacingDecoration;

    public PickerOptions options;
    private GalleryPresenter presenter;

    /**
     * Scroll position of the album grid, saved when an album is opened so the album grid can
     * return to it.
     */
    private Parcelable savedLayoutState;

    RecyclerView recyclerView;

    public ImageAdapter adapter;
    private FolderAdapter albumAdapter;
    private int photoColumns;
    private int albumColumns;
    private PickImageActivity pickActivity;

    /**
     * Must be set before any image tap in single mode, since launchCrop calls equals on it.
     */
    public String targetType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gallery_picker, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);

        // initComponents must run before setupLayout, which reads options through isShowingAlbums.
        initComponents();
        setupLayout(getResources().getConfiguration().orientation);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is released and then the view detached, so any result still posted to the
        // main thread finds no view and is dropped.
        if (presenter != null) {
            presenter.release();
            presenter.detachView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so the grid reflects images that changed while the fragment was
        // away.
        reloadImages();
    }

    @Override
    public void onItemClick(View view, int position) {
        toggleSelection(position);
    }

    public void setPickActivity(PickImageActivity pickActivity) {
        this.pickActivity = pickActivity;
    }

    public void onAlbumSelected(Category folder) {
        // Saved before the adapter is swapped, so setAlbums can restore the album grid's scroll
        // position.
        savedLayoutState = recyclerView.getLayoutManager().onSaveInstanceState();
        displayImages(folder.getItems());
        pickActivity.toolbarView.setTitleText(folder.getName());
    }



    @Override
    public void showError(Throwable error) {
        // A NullPointerException is what GalleryLoader reports for a null cursor, hence the
        // specific message; any other error, including null, gets the generic one.
        String msg = "Unknown Error";
        if(error != null){
            if(error instanceof NullPointerException){
                msg = "Images not exist";
            }
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void setAlbums(List<Category> folders) {
        if (folders != null)
            albumAdapter.setFolders(folders);

        updateSpacing(albumColumns);

        recyclerView.setAdapter(albumAdapter);

        // The span count is set before restoring, so the saved position is applied to a layout
        // with album columns.
        if (savedLayoutState != null) {
            layoutManager.setSpanCount(albumColumns);
            recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
        }
    }

    @Override
    public void showImages(List<StickerItem> images, List<Category> albums) {
        if (options.isShowAlbums()) {
            setAlbums(albums);
        } else {
            // In flat mode the albums go to the activity, and the grid shows every image.
            pickActivity.setFolders(new ArrayList<Category>(albums));
            displayImages(images);
            pickActivity.toolbarView.setTitleText("All photos");
        }
    }

    @Override
    public void setLoading(boolean loading) {
        recyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    public void setTargetType(String targetType){
        this.targetType = targetType;
    }
    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
    }

    public void setAlbumsEnabled(boolean enabled) {
        albumsEnabled = enabled;
    }

    public boolean isShowingAlbums() {
        // True when albums are enabled and the grid shows the folder list or has no adapter yet,
        // as at the first layout.
        return options.isShowAlbums() && (recyclerView.getAdapter() == null || recyclerView.getAdapter() instanceof FolderAdapter);
    }


    private void launchCrop(StickerItem image) {
        Intent iActivity = null;
        // MODE_SNAP and MODE_SQUARE both open SnapPicActivity with the image path; any other
        // target type starts nothing.
        if(targetType.equals(MainActivity.MODE_SNAP)){
            iActivity = new Intent(getActivity(), SnapPicActivity.class);
        }else if(targetType.equals(MainActivity.MODE_SQUARE)){
            iActivity = new Intent(getActivity(), SnapPicActivity.class);
        }
        if(iActivity != null){
            iActivity.putExtra(AppConstants.pathExtraKey, image.getPath());
            startActivity(iActivity);
        }
    }

    /**
     * Matches by path rather than by object identity, since each load builds new StickerItem
     * objects. Returns the position within the selected list, or -1.
     */
    private int indexOfImage(StickerItem image) {
        List<StickerItem> images = adapter.getSelectedItems();
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getPath().equals(image.getPath())) return i;
        }
        return -1;
    }

    private void displayImages(List<StickerItem> images) {
        adapter.setItems(images);
        updateSpacing(photoColumns);
        recyclerView.setAdapter(adapter);
    }

    /**
     * index is a position in the adapter's current items, while selectedIndex is a position in its
     * selected list; removeSelectedAt gets both.
     */
    private void toggleSelection(int index) {

        StickerItem image = adapter.getItem(index);
        int selectedIndex = indexOfImage(image);

        File file = new File(image.getPath());

        // select mode 2 allows several images, otherwise one image is opened directly
        if (options.getSelectMode() == 2) {
            if (selectedIndex == -1) {
                // With maxCount 9 and nine images selected, a tenth tap shows strMaxPhotoCount
                // formatted with 9 and selects nothing.
                if (adapter.getSelectedItems().size() < options.getMaxCount()) {
                    // file.length() is 0 for a missing or empty file, so such images are refused
                    // with a message.
                    if(file.length() != 0){
                        adapter.addSelected(image);
                    }else{
                        Toast.makeText(getActivity(),
                                R.string.strImageNotAvailable, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(), String.format(getString(R.string.strMaxPhotoCount), options.getMaxCount()),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                adapter.removeSelectedAt(selectedIndex, index);
            }

        } else {

            // In single mode, tapping an unselected image clears any earlier selection and opens
            // that image directly; tapping a selected one deselects it.
            if(selectedIndex == -1){
                if(adapter.getSelectedItems().size() > 0){
                    adapter.clearSelected();
                }
                if(file.length() != 0){
                    launchCrop(image);
                }else{
                    Toast.makeText(getActivity(), R.string.strImageNotAvailable, Toast.LENGTH_SHORT).show();
                }
            }else{
                adapter.removeSelectedAt(selectedIndex, index);
            }
        }

        // The count is refreshed after every tap, whichever branch ran; the host must be a
        // PickImageActivity for this cast.
        PickImageActivity pickImageActivity = (PickImageActivity) getActivity();
        pickImageActivity.updateSelectedCount();
    }


    private void setupLayout(int orientation) {

        // Portrait uses 3 photo columns and 2 album columns; landscape uses 5 and 4.
        photoColumns = orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5;
        albumColumns = orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 4;

        boolean showingAlbums = isShowingAlbums();
        int columnCount = showingAlbums ? albumColumns : photoColumns;

        layoutManager = new GridLayoutManager(getActivity(), columnCount);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        updateSpacing(columnCount);
    }

    /**
     * The old decoration is removed first, otherwise each call would add another and the spacing
     * would pile up. The span count and decoration change together, so the gaps match the columns.
     */
    private void updateSpacing(int columnCount) {
        layoutManager.setSpanCount(columnCount);
        if (spacingDecoration != null) {
            recyclerView.removeItemDecoration(spacingDecoration);
        }
        spacingDecoration = new GridSpacingItemDecoration(columnCount, getResources().getDimensionPixelSize(R.dimen.padding_1dp), false);
        recyclerView.addItemDecoration(spacingDecoration);
    }

    /**
     * release shuts down the loader's current executor, and loadImages then creates a new one on
     * demand.
     */
    private void reloadImages() {
        presenter.release();
        presenter.loadImages(options.isShowAlbums());
    }

    private void initComponents() {

        options = new PickerOptions(getActivity());
        options.setPreviewEnabled(false);
        options.setShowAlbums(albumsEnabled);
        // Albums on means multiple selection (mode 2); albums off means single selection (mode 1),
        // where a tap opens the image.
        options.setSelectMode(albumsEnabled ? 2 : 1);
        // Caps multiple selection at 9, replacing the default of 50.
        options.setMaxCount(9);

        ArrayList<StickerItem> images = new ArrayList<>();

        adapter = new ImageAdapter(getActivity(), images, this);

        albumAdapter = new FolderAdapter(getActivity(), new SectionListener() {
            @Override
            public void onSectionSelected(Category album) {
                // Opening an album from the folder grid switches the grid to that album's images.
                GalleryPickerFragment.this.onAlbumSelected(album);
            }
        });

        presenter = new GalleryPresenter(new GalleryLoader(getActivity()));
        presenter.attachView(this);
    }
}
