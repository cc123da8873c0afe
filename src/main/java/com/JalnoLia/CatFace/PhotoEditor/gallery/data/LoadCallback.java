/*
 * Reports a finished gallery query, either all images plus albums or the error that stopped it;
 * GalleryLoader calls it from its worker thread.
 */
package com.JalnoLia.CatFace.PhotoEditor.gallery.data;

import com.JalnoLia.CatFace.PhotoEditor.gallery.model.Category;
import com.JalnoLia.CatFace.PhotoEditor.gallery.model.StickerItem;

import java.util.List;

public interface LoadCallback {

    void onLoaded(List<StickerItem> images, List<Category> albums);

    void onError(Throwable error);

}
