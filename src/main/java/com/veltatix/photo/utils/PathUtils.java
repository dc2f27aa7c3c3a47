package com.veltatix.photo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.veltatix.libbase.base.MSBaseApp;

import java.io.File;

/**
 * Folder helpers for drafts. ExternalCacheDir is the app's external cache folder (the internal
 * cache folder when there is no external storage).
 */
public class PathUtils {
    private static final String TAG = "PathUtils";

    public static String ExternalCacheDir = getCacheDir();

    private static String getCacheDir() {
        Context context = MSBaseApp.getApp();
        if (context == null) {
            return "";
        }
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Makes parentDir/childName (childName may hold several levels) and returns its absolute
     * path, or null when it cannot be made.
     */
    public static String getFolderDirectory(String parentDir, String childName) {
        if (TextUtils.isEmpty(parentDir) || TextUtils.isEmpty(childName)) {
            return null;
        }
        File dir = new File(parentDir, childName);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "fail to create " + dir.getAbsolutePath());
            return null;
        }
        return dir.getAbsolutePath();
    }

    public static boolean deleteFolder(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteFolder(new File(path));
    }

    /**
     * Deletes a folder with everything in it (or a single file).
     */
    public static boolean deleteFolder(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
