/*
 * Queries the device's external image store on a background thread, turns each row into an image
 * item and groups the items into albums by bucket. loadImages submits a QueryTask to a lazily
 * created single-thread executor, so queries run one at a time in the order they were submitted.
 * The task reports through LoadCallback on that worker thread, not on the main thread. release
 * shuts the executor down and clears it, and the next loadImages builds a new one.
 */
package com.JalnoLia.CatFace.PhotoEditor.gallery.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.JalnoLia.CatFace.PhotoEditor.gallery.model.Category;
import com.JalnoLia.CatFace.PhotoEditor.gallery.model.StickerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GalleryLoader {

    private Context context;

    /**
     * The column order matters: the query loop reads each column by its position in this array.
     */
    private final String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.ORIENTATION
    };

    private ExecutorService executor;

    public GalleryLoader(Context context) {
        this.context = context;
    }

    /**
     * Created on first use, and created again after release has cleared it.
     */
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public void release(){
        if (executor != null){
            executor.shutdown();
            executor = null;
        }
    }

    public void loadImages(boolean includeAlbums, LoadCallback callback) {
        getExecutor().execute(new QueryTask(includeAlbums, callback));
    }

    private class QueryTask implements Runnable {

        private LoadCallback callback;

        public QueryTask(boolean includeAlbums, LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {

            // newest images first
            String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

            // With no selection or arguments, every image row is returned, sorted newest first.
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    sortOrder);

            // A null cursor is reported as a NullPointerException, which the picker screen turns
            // into an "Images not exist" message.
            if (cursor == null){
                callback.onError(new NullPointerException());
                return;
            }

            List<StickerItem> images = new ArrayList<>(cursor.getCount());
            List<Category> albums = new ArrayList<>();
            // albumIds runs parallel to albums: the bucket id at index i belongs to the album at
            // index i. For rows with buckets 7, 9 and 7, albumIds ends as [7, 9], and the first of
            // the two albums holds two images.
            List<Integer> albumIds = new ArrayList<>();

            while (cursor.moveToNext()) {

                long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
                String name = cursor.getString(cursor.getColumnIndex(projection[1]));
                String path = cursor.getString(cursor.getColumnIndex(projection[2]));
                int bucketId = cursor.getInt(cursor.getColumnIndex(projection[3]));
                String bucketName = cursor.getString(cursor.getColumnIndex(projection[4]));
                int orientation = cursor.getInt(cursor.getColumnIndex(projection[5]));

                // Rows whose file is gone from disk are skipped, so they appear neither in the
                // flat list nor in any album.
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }

                StickerItem image = new StickerItem(id, name, path, orientation, false);

                images.add(image);

                // contains and indexOf scan the id list linearly, once for each row.
                if (albumIds.contains(bucketId)) {
                    albums.get(albumIds.indexOf(bucketId)).getItems().add(image);
                } else {
                    albumIds.add(bucketId);
                    Category album = new Category(bucketName);
                    album.setName(bucketName);
                    album.getItems().add(image);
                    albums.add(album);
                }

            }

            cursor.close();

            // Because rows arrive newest first, images and each album's items keep that order, and
            // albums are ordered by their newest image.
            callback.onLoaded(images, albums);
        }
    }

}
