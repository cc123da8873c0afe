/*
 * Manages the app's folder under external storage, whose relative path comes from
 * AppConstants.saveFolderPath, and deletes files or whole folder trees.
 */
package com.JalnoLia.CatFace.PhotoEditor.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.JalnoLia.CatFace.PhotoEditor.AppConstants;

import java.io.File;

public class StorageUtil {

    public static final String DIR_PATH = AppConstants.saveFolderPath;

    public static void createAppDir() {
        File localPathDir = new File(Environment.getExternalStorageDirectory() + DIR_PATH);
        if (!localPathDir.exists()) {
            // mkdirs also creates missing parent folders, and its result is not checked.
            localPathDir.mkdirs();
        }
    }


    public static void deleteRecursively(File file) {
        // Null, missing or unwritable entries are skipped without error.
        if (file == null || !file.canWrite() || !file.exists()) {
            return;
        }
        // Children go first because a directory must be empty before delete removes it; listFiles
        // may return null.
        if (file.isDirectory()) {
            final File[] files = file.listFiles();
            if (files != null) {
                for (final File recursiveFile : files) {
                    deleteRecursively(recursiveFile);
                }
            }
        }
        file.delete();
    }
    public static void deleteByPath(String path) {
        // A null or empty path does nothing.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        deleteRecursively(new File(path));
    }
    public static String getAppDir() {
        File localPathDir = new File(Environment.getExternalStorageDirectory() + AppConstants.saveFolderPath);
        if (!localPathDir.exists()) {
            // mkdir creates only the last folder level, unlike createAppDir.
            localPathDir.mkdir();
        }
        // The path is rebuilt and returned whether or not the folder now exists.
        return Environment.getExternalStorageDirectory() + AppConstants.saveFolderPath;
    }
}
