package com.veltatix.photo.bean;

import com.example.libasset.asset.base.AssetType;

/**
 * One tab of a sticker or AR prop picker: its id, the title shown on the tab and the asset type
 * its page loads.
 */
public class FaceType {
    private int id;
    private String displayName;
    private AssetType assetType;

    public void setId(int id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public AssetType getAssetType() {
        return assetType;
    }

    public void setAssetType(AssetType assetType) {
        this.assetType = assetType;
    }
}
