/*
 * Runs one loading pass for an attached GalleryView: it shows the loading state, asks
 * GalleryLoader for images and moves the result onto the main thread through a Handler before
 * touching the view. Each posted step checks isViewAttached again, so a result that arrives after
 * detachView is dropped.
 */
package com.JalnoLia.CatFace.PhotoEditor.gallery.data;

import android.os.Handler;
import android.os.Looper;

import com.JalnoLia.CatFace.PhotoEditor.gallerynew.ui.GalleryView;
import com.JalnoLia.CatFace.PhotoEditor.gallery.model.Category;
import com.JalnoLia.CatFace.PhotoEditor.gallery.model.StickerItem;

import java.util.List;

public class GalleryPresenter extends BasePresenter<GalleryView> {

    private GalleryLoader loader;

    /**
     * Bound to the main looper so view calls run on the UI thread, even though the loader calls
     * back from its worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public GalleryPresenter(GalleryLoader loader) {
        this.loader = loader;
    }

    public void loadImages(boolean includeAlbums) {

        // With no view attached nothing is loaded, so attachView must come first.
        if (!isViewAttached()) return;

        getView().setLoading(true);

        loader.loadImages(includeAlbums, new LoadCallback() {

            @Override
            public void onLoaded(List<StickerItem> images, List<Category> albums) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            getView().showImages(images, albums);
                            boolean isEmpty;
                            // Emptiness is judged by albums when they are present, otherwise by
                            // images. Only a non-empty result clears the loading state; an empty
                            // one goes to showEmpty instead.
                            if(albums != null){
                                isEmpty = albums.isEmpty();
                            }else{
                                isEmpty = images.isEmpty();
                            }
                            if(isEmpty){
                                getView().showEmpty();
                            }else{
                                getView().setLoading(false);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(final Throwable error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            getView().showError(error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shuts down the loader's executor; a later loadImages starts a fresh one.
     */
    public void release(){
        loader.release();
    }

}
