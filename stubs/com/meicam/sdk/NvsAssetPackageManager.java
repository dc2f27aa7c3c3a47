// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Installed asset packages, remembered for the process. A package's id is its file name up to the first '.'
 * (files are named UUID.version.ext). Licence files are not read; of the content only the word "sound" is looked
 * for, which marks a placeholder sticker package that carries a sound.
 */
public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_TYPE_VIDEOFX = 0;

    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NAME = 1;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED = 2;

    private final Context mContext;
    /** package id -> package type */
    private final Map<String, Integer> mInstalled = new HashMap<>();
    private final Set<String> mWithSound = new HashSet<>();

    NvsAssetPackageManager(Context context) {
        mContext = context;
    }

    /** Writes the package id into outPackageId (replacing its contents) and returns 0, 2 if installed before, else 1. */
    public int installAssetPackage(String assetPackageFilePath, String licenseFilePath, int type, boolean synchronous,
                                   StringBuilder outPackageId) {
        if (outPackageId != null) {
            outPackageId.setLength(0);
        }
        if (!MediaFiles.exists(mContext, assetPackageFilePath)) {
            return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        }
        String id = MediaFiles.leadingName(assetPackageFilePath);
        if (outPackageId != null) {
            outPackageId.append(id);
        }
        if (mInstalled.containsKey(id)) {
            return ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED;
        }
        mInstalled.put(id, type);
        try (InputStream in = MediaFiles.open(mContext, assetPackageFilePath)) {
            byte[] head = new byte[256];
            int n = Math.max(0, in.read(head));
            if (new String(head, 0, n, StandardCharsets.UTF_8).contains("sound")) {
                mWithSound.add(id);
            }
        } catch (IOException e) {
            // unreadable: no sound
        }
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }

    boolean hasSound(String packageId) {
        return mWithSound.contains(packageId);
    }

    /** The placeholder AR scene packages carry no prompt text. */
    public String getARSceneAssetPackagePrompt(String packageId) {
        return "";
    }
}
