package com.veltatix.libbase.utils;

import com.veltatix.photo.utils.AssetsManager;

public class MSUtils {

    /**
     * Installs an asset package of the given engine type and returns its package id, or null when
     * the install fails.
     */
    public static StringBuilder installAssetPackage(String packagePath, String licPath, int type) {
        StringBuilder packageId = new StringBuilder();
        return AssetsManager.installPackageAsset(packagePath, licPath, type, packageId) ? packageId : null;
    }
}
