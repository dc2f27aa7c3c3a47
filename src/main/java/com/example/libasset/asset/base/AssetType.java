package com.example.libasset.asset.base;

import android.text.TextUtils;

import com.example.libasset.http.NetAssetType;

import java.io.File;
import java.io.Serializable;

/**
 * One kind of asset: where its packages live (under the download folder and under the app's
 * assets), the package file suffix, the engine package type used to install it, the list layout
 * its items use (AssetAdapter view types 0..4) and how it is asked for at the asset store.
 * The sub path (e.g. a makeup category) is changed on the shared instance.
 */
public class AssetType implements Serializable {
    private final String assetPath;
    private final String assetSuffix;
    private final int streamType;
    private final int itemType;
    private final NetAssetType netAssetType;
    private String subPath;

    public AssetType(String assetPath, String assetSuffix, int streamType, int itemType, NetAssetType netAssetType) {
        this.assetPath = assetPath;
        this.assetSuffix = assetSuffix;
        this.streamType = streamType;
        this.itemType = itemType;
        this.netAssetType = netAssetType;
    }

    /**
     * Key of the local asset cache. It holds the sub path, so each category keeps its own list.
     */
    public String getAssetTypeString() {
        return getAssetSubPath();
    }

    public String getSubPath() {
        return subPath;
    }

    public void setSubPath(String subPath) {
        this.subPath = subPath;
    }

    public String getAssetPath() {
        return assetPath;
    }

    /**
     * The asset path followed by the sub path when one is set: the folder downloads go into.
     */
    public String getAssetSubPath() {
        return TextUtils.isEmpty(subPath) ? assetPath : assetPath + File.separator + subPath;
    }

    public String getAssetSuffix() {
        return assetSuffix;
    }

    public NetAssetType getNetAssetType() {
        return netAssetType;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getItemType() {
        return itemType;
    }
}
