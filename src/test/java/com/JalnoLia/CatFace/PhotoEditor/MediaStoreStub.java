/*
 * Serves a folder's image files to code that queries the platform media store during host tests.
 * serve registers the provider with Robolectric under the media authority and then sets the
 * folder. query and openFile each rebuild the photo list by walking the folder afresh, so an id
 * from a query still names the same file only while the folder's contents stay unchanged. A null
 * folder makes query return null and openFile throw for every uri.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the device's media store (MediaStore.Images.Media.EXTERNAL_CONTENT_URI): serves
 * the image files under one folder, its subfolders being the albums (buckets). Ids are 1, 2, ... in
 * path order and rows come in that order (the sort asked for is not applied). query answers the six
 * columns GalleryLoader asks for; openFile/openAssetFile give a photo by id
 * (content://media/external/images/media/ID).
 */
public class MediaStoreStub extends ContentProvider {
    /**
     * Set only by serve, after Robolectric has created the instance; null until then.
     */
    private File folder;

    /** Registers a stand-in serving the folder's photos; a null folder answers every query with null. */
    public static MediaStoreStub serve(File folder) {
        // setupContentProvider builds the provider itself, so the folder can only be assigned
        // after the call returns.
        MediaStoreStub stub = Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
        stub.folder = folder;
        return stub;
    }

    /** The served photos; a photo's id is its index plus one. */
    public List<File> photos() {
        // Walked anew on every call, so adding or removing a file shifts the ids of every photo
        // that sorts after it.
        List<File> photos = new ArrayList<>();
        collect(folder, photos);
        return photos;
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        // listFiles gives null for a path that is not a readable directory, so a missing folder
        // yields an empty list rather than an error.
        if (files == null) return;
        // Sorting by path fixes the ids. For example, cats/c0..c9 get 1-10, then dogs/d0.png gets
        // 11 and dogs/empty.png gets 12.
        java.util.Arrays.sort(files);
        for (File file : files) {
            // Recursing in place puts a subfolder's photos where its name sorts among its
            // siblings.
            if (file.isDirectory()) collect(file, out);
            else if (file.getName().toLowerCase().matches(".*\\.(png|jpe?g|webp|gif|bmp)")) out.add(file);
        }
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up; the folder arrives later through serve.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A null cursor stands for no answer from the store, as opposed to an empty one.
        if (folder == null) return null;
        // The projection, selection and sort are ignored; every answer has these six columns.
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<File> photos = photos();
        for (int i = 0; i < photos.size(); i++) {
            File file = photos.get(i);
            File bucket = file.getParentFile();
            // The id is index plus one, so the first photo is 1. The bucket id is the hash of the
            // lower-cased parent path, so photos in one folder share it. Orientation is always 0.
            cursor.addRow(new Object[]{i + 1L, file.getName(), file.getAbsolutePath(),
                    bucket.getAbsolutePath().toLowerCase().hashCode(), bucket.getName(), 0});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // With no folder, the list is empty and every id falls out of range.
        List<File> photos = folder == null ? new ArrayList<>() : photos();
        int index;
        try {
            index = Integer.parseInt(uri.getLastPathSegment()) - 1;
        } catch (NumberFormatException e) {
            index = -1;
        }
        // Ids below 1 or past the last photo are reported as missing files.
        if (index < 0 || index >= photos.size()) throw new FileNotFoundException(uri.toString());
        // The requested mode is ignored; files are always opened read-only.
        return ParcelFileDescriptor.open(photos.get(index), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // One type is reported for every uri.
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes change nothing: insert returns null, and delete and update report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
