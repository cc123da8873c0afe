/*
 * Decodes images from the media store or from a file path into bitmaps no larger than needed,
 * rotates them upright, and can return a mutable copy for editing. Each loader first decodes only
 * the bounds, picks a power-of-two sample size with calculateInSampleSize, decodes again at that
 * size, then rotates with rotateBitmap and recycles any bitmap it replaces. The memory helpers
 * estimate how large a square image, or each of several images, may be given the free heap, and
 * getAngle turns a point into a direction around a pivot.
 */
package com.JalnoLia.CatFace.PhotoEditor.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Estimates the bytes still free: the heap limit, minus the Java heap in use (total minus
     * free), minus the allocated native heap. The result can be zero or negative when memory is
     * tight.
     */
    public static double getAvailableMemory() {
        double maxMemory = (double) (Runtime.getRuntime().maxMemory());
        double allocatedMemory = (double) (Runtime.getRuntime().totalMemory());
        double nativeMemory = (double) (Debug.getNativeHeapAllocatedSize());
        double freeMemory = (double) (Runtime.getRuntime().freeMemory());
        return (maxMemory - (allocatedMemory - freeMemory) - nativeMemory);
    }

    /**
     * Returns the direction of (x1, y1) from the pivot in whole degrees. The quadrant is picked
     * first so that atan only sees a non-negative ratio. With y growing downward, right is 0,
     * below is 90, left is 180 and above is 270. For example, a point one unit right and one unit
     * below gives atan(1) = 45. A point equal to the pivot matches no case and throws.
     */
    public static int getAngle(float x1, float y1, float px, float py) {
        if (x1 >= px && y1 < py) {
            return (int) Math.toDegrees(Math.atan((x1 - px) / (py - y1))) + 270;
        }
        if (x1 > px && y1 >= py) {
            return (int) Math.toDegrees(Math.atan((y1 - py) / (x1 - px))) + 0;
        }
        if (x1 <= px && y1 > py) {
            return (int) Math.toDegrees(Math.atan((px - x1) / (y1 - py))) + 90;
        }
        if (x1 < px && y1 <= py) {
            return (int) Math.toDegrees(Math.atan((py - y1) / (px - x1))) + 180;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Splits a pixel budget among count images by area: with maxPixels 1000 and count 4, each side
     * gets 1000 / 2 = 500.
     */
    private static int scaleByCount(int count, float maxPixels) {

        return (int) (maxPixels / Math.sqrt(count));
    }

    /**
     * Divides the memory estimate by 120 on API 11 and below, or by 30 otherwise, and takes the
     * square root, capped at maxPixels. For example, 120,000,000 / 30 gives a root of 2000, capped
     * to 1500 when maxPixels is 1500. A negative estimate gives NaN, which casts to 0, so the
     * result falls back to maxPixels.
     */
    public static int getSampleSize(Context context, float maxPixels) {
        float op = ((Build.VERSION.SDK_INT <= 11) ? 120 : 30);
        int res = (int) Math.sqrt(getAvailableMemory() / op);
        return (res > 0) ? (int) Math.min(res, maxPixels) : (int) (maxPixels);
    }

    /**
     * Applies the same estimate shared among count images and never returns more than
     * scaleByCount's share. For example, 120,000,000 / (30 * 4) gives 1000, and maxPixels 2000
     * with count 4 also gives 1000.
     */
    public static int getSampleSizeFor(Context context, int count, float maxPixels) {
        float op = ((Build.VERSION.SDK_INT <= 11) ? 120 : 30);
        int res = (int) Math.sqrt(getAvailableMemory() / (op * count));
        res = (res <= 0) ? scaleByCount(count, maxPixels) : res;
        return Math.min(res, scaleByCount(count, maxPixels));
    }

    /**
     * Expects options filled by a bounds-only decode. It doubles the sample size while half the
     * image still exceeds the request, so the decoded size stays at or above it. For example,
     * 4000x3000 against 1000x1000: the halves 2000x1500 exceed the request at size 1 but not at
     * size 2, so 2 is returned and the decode yields 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2,
                    halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight || halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    @SuppressLint("NewApi")
    public static Bitmap loadMediaBitmap(Context context, long id, int rotate, int maxSize, boolean makeMutable) {
        // The id is appended to the external images content URI; an entry that cannot be opened
        // yields null instead of an exception.
        Uri mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(id));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        AssetFileDescriptor is = null;
        try {
            is = context.getContentResolver().openAssetFileDescriptor(mediaUri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (is == null) {
            return null;
        }
        BitmapFactory.decodeFileDescriptor(is.getFileDescriptor(), null, options);
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = calculateInSampleSize(options, maxSize, maxSize);

        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) && makeMutable) {
            options2.inMutable = true;
        }
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(is.getFileDescriptor(), null, options2);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return null;
        }
        Bitmap rotatedBitmap = rotateBitmap(bitmap, rotate);
        // rotateBitmap returns the same instance for 0 degrees, so the source is recycled only
        // when a new bitmap has replaced it.
        if (rotatedBitmap != null && bitmap != rotatedBitmap) {
            // recycle unused bitmap
            bitmap.recycle();
        }
        // If the bitmap is still immutable but a mutable one was requested, an ARGB_8888 copy is
        // returned and the immutable bitmap is recycled.
        if (!rotatedBitmap.isMutable() && makeMutable) {
            Bitmap mutable = rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (mutable != rotatedBitmap) {
                rotatedBitmap.recycle();
            }
            return mutable;
        }
        return rotatedBitmap;
    }

    /**
     * Only 90, 180 and 270 add a rotation, and 0 returns the input unchanged. Any other value
     * still goes through createBitmap, with an identity matrix.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int exifRotation) {
        Matrix matrix = new Matrix();
        if (exifRotation == 90) {
            matrix.postRotate(90);
        } else if (exifRotation == 180) {
            matrix.postRotate(180);

        } else if (exifRotation == 270) {
            matrix.postRotate(270);
        }
        if (exifRotation == 0) {
            return bitmap;
        } else {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
    }

    @SuppressLint("NewApi")
    public static Bitmap loadFileBitmap(String path, int maxSize, boolean makeMutable) {
        try {

            File file = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds decode consumes this stream, so a second FileInputStream is opened for
            // the real decode.
            FileInputStream boundsStream = new FileInputStream(file);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();

            BitmapFactory.Options options2 = new BitmapFactory.Options();

            if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) && makeMutable) {
                options2.inMutable = true;
            }

            options2.inSampleSize = calculateInSampleSize(options, maxSize, maxSize);

            FileInputStream stream = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options2);
            stream.close();
            if (bitmap == null) {
                return null;
            }
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            int orientation = exif == null ? 0 : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            // The tag holds an orientation code, not degrees, so it is turned into the angle.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            Bitmap rotatedBitmap = rotateBitmap(bitmap, degrees);
            if (!rotatedBitmap.isMutable() && makeMutable) {
                Bitmap mutableBitmap = rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (mutableBitmap != rotatedBitmap) {
                    rotatedBitmap.recycle();
                }
                return mutableBitmap;
            }
            return rotatedBitmap;

        } catch (IOException e) {
        }
        // Reached on any IOException, including a missing file raised by the stream constructors.
        return null;
    }
}
