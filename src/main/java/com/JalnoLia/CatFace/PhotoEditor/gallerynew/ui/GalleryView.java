/*
 * Contract a presenter drives while loading the gallery: photos together with their albums, an
 * error, a loading flag, or an empty state.
 */
package com.JalnoLia.CatFace.PhotoEditor.gallerynew.ui;

import com.JalnoLia.CatFace.PhotoEditor.gallery.model.Category;
import com.JalnoLia.CatFace.PhotoEditor.gallery.model.StickerItem;

import java.util.List;

/**
 * What GalleryPresenter shows, always on the main thread.
 */
public interface GalleryView extends MvpView {
    void showImages(List<StickerItem> images, List<Category> albums);

    void showError(Throwable error);

    void setLoading(boolean loading);

    void showEmpty();
}
