package com.veltatix.photo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.RomUtils;

/**
 * Device ROM and app version queries.
 */
public class RoomUtil {

    /**
     * The app's version name, "" when it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isLenovo() {
        return RomUtils.isLenovo();
    }
}
