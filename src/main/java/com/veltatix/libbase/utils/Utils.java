package com.veltatix.libbase.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * The name with its first letter in upper case, e.g. "lip" gives "Lip".
     */
    public static String upperCaseName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        return name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1);
    }

    /**
     * A colour written either as "#RRGGBB"/"#AARRGGBB" or as comma-separated "r,g,b[,a]" channels,
     * each 0..1 (as the engine's NvsColor) or, when any channel is above 1, 0..255.
     */
    public static int splitColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        color = color.trim();
        if (color.startsWith("#")) {
            return Color.parseColor(color);
        }
        String[] parts = color.split(",");
        float[] channels = {0, 0, 0, 1};
        boolean byteScale = false;
        for (int i = 0; i < parts.length && i < 4; i++) {
            channels[i] = parseString2Float(parts[i].trim());
            byteScale |= channels[i] > 1;
        }
        if (parts.length < 4 && byteScale) {
            channels[3] = 255;
        }
        float scale = byteScale ? 1 : 255;
        return Color.argb(Math.round(channels[3] * scale), Math.round(channels[0] * scale),
                Math.round(channels[1] * scale), Math.round(channels[2] * scale));
    }

    /**
     * The text of the file, or null when it cannot be read.
     */
    public static String readJsonInfoFromPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        return FileIOUtils.readFile2String(filePath);
    }

    /**
     * The number in the string, or 0 when it is empty or not a number.
     */
    public static float parseString2Float(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Unzips the archive into the directory that holds it.
     */
    public static boolean unZipFile(String zipPath) {
        File zipFile = new File(zipPath);
        try {
            return ZipUtils.unzipFile(zipFile, zipFile.getParentFile()) != null;
        } catch (IOException e) {
            Log.e(TAG, "unZipFile failed: " + zipPath, e);
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return FileUtils.delete(path);
    }
}
