package com.veltatix.photo.captureAndEdit.utils;

import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.veltatix.libbase.base.MSBaseApp;

import java.io.File;
import java.util.List;

/**
 * Tells the media store about new files so they show in the gallery. A directory is scanned file by
 * file, at any depth.
 */
public class MediaScannerUtil {

    public static void scanFile(String path, String mimeType) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String[] paths;
        if (new File(path).isDirectory()) {
            List<String> files = PathUtil.getAllFiles(path);
            paths = files.toArray(new String[0]);
        } else {
            paths = new String[]{path};
        }
        if (paths.length == 0) {
            return;
        }
        String[] mimeTypes = new String[paths.length];
        for (int i = 0; i < paths.length; i++) {
            mimeTypes[i] = mimeType;
        }
        MediaScannerConnection.scanFile(MSBaseApp.getApp(), paths, mimeTypes, null);
    }
}
