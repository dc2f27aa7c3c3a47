package com.veltatix.photo.bean;

import java.util.List;

/**
 * Root of an asset folder's info.json: {"assetList":[AssetInfo...]}.
 */
public class PackageAssetList {
    private List<AssetInfo> assetList;

    public List<AssetInfo> getAssetList() {
        return assetList;
    }
}
