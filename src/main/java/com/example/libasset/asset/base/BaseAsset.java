/*
 * Holds one list entry, combining what the store sent with local package state. downloadState
 * starts at -1 and moves through the states the class comment lists. refreshVersion parses the
 * local version from the package file name, and isUpdate compares it with remoteVersion. tempAsset
 * builds the placeholder entry, and getItemType delegates to the shared AssetType to choose the
 * list layout.
 */
package com.example.libasset.asset.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;

/**
 * One asset as the lists show it: what the store said about it and, once it is on the device,
 * where its files are. Download states: -1 not downloaded, 0 failed, 1 downloading, 2 done.
 */
public class BaseAsset implements MultiItemEntity {
    /**
     * Shared kind descriptor; may be null, in which case getItemType falls back to layout 0.
     */
    private AssetType assetType;
    private String uuid;
    /**
     * Starts as not downloaded; tempAsset sets 2 right away.
     */
    private int downloadState = -1;
    public int downloadProgress;
    /**
     * Local package file; refreshVersion() reads the version from its name.
     */
    private String packagePath;
    private String licPath;
    private boolean assetsFlag;
    private String backgroundPath;
    private String backgroundUrl;
    private String assetJson;
    private String innerPath;
    private String jsonStr;
    private String assetLocalPath;
    /**
     * Local version, set directly or parsed by refreshVersion; isUpdate compares it with
     * remoteVersion.
     */
    private int version;
    /**
     * Written only by setRemoteVersion and read only by isUpdate.
     */
    private int remoteVersion;
    private String packageUrl;
    private String nameEn;
    private String nameZh;
    /**
     * Bit mask of fitting aspect ratios; getRatio widens 0 to all bits.
     */
    private int ratioFlag;
    private String coverImageUrl;
    private String previewVideoUrl;
    /**
     * Set only by tempAsset; marks the placeholder entry.
     */
    private boolean tempFlag;
    private float progressValue = 1f;

    /**
     * All other state keeps its field defaults: not downloaded, version 0, progressValue 1f.
     */
    public BaseAsset(AssetType assetType) {
        this.assetType = assetType;
    }

    /**
     * The "none" entry put at the head of a list. It counts as downloaded, so picking it applies
     * nothing instead of starting a download.
     */
    public static BaseAsset tempAsset(AssetType assetType) {
        BaseAsset asset = new BaseAsset(assetType);
        // Marks the entry so code can tell the placeholder from a real asset.
        asset.tempFlag = true;
        // Counts as downloaded, so it is never treated as needing a download and isUpdate only
        // compares versions, both 0.
        asset.downloadState = 2;
        return asset;
    }

    @Override
    public int getItemType() {
        // A null type maps to view type 0.
        return assetType == null ? 0 : assetType.getItemType();
    }

    /**
     * Takes the local version from a package named "<uuid>.<version>.<suffix>"; other names leave
     * it unchanged.
     */
    public void refreshVersion(String path) {
        // Splits only the file name, not its folders, on dots; e.g. "abc.3.pkg" gives the parts
        // abc, 3 and pkg.
        String[] parts = new File(path).getName().split("\\.");
        // Fewer than three parts means there is no version segment, so the version stays as it
        // was.
        if (parts.length >= 3) {
            try {
                // Takes the part just before the suffix, so "abc.3.pkg" gives 3; "abc.def.pkg"
                // fails to parse and is ignored.
                version = Integer.parseInt(parts[parts.length - 2]);
            } catch (NumberFormatException e) {
                // not a versioned name
            }
        }
    }

    public void refreshVersion() {
        // Without a package path there is nothing to read, so the version is left alone.
        if (packagePath != null) {
            refreshVersion(packagePath);
        }
    }

    /**
     * True when the downloaded copy is older than the one on the store.
     */
    public boolean isUpdate() {
        // Only downloaded assets count; e.g. local 2 and store 3 with state 2 gives true, while
        // the same numbers with state -1 give false.
        return downloadState == 2 && remoteVersion > version;
    }

    /**
     * Aspect ratios the asset fits, as a bit mask; a ratio flag of 0 means it fits every ratio.
     */
    public int getRatio() {
        // ~0 is -1 with every bit set, so any ratio bit tested against it is set.
        return ratioFlag == 0 ? ~0 : ratioFlag;
    }

    public boolean isTempFlag() {
        return tempFlag;
    }

    public AssetType getAssetType() {
        return assetType;
    }

    public void setAssetType(AssetType assetType) {
        this.assetType = assetType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        // Nothing checks the value; expected values are the states listed for the class.
        this.downloadState = downloadState;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public String getLicPath() {
        return licPath;
    }

    public void setLicPath(String licPath) {
        this.licPath = licPath;
    }

    public boolean isAssetsFlag() {
        return assetsFlag;
    }

    public void setAssetsFlag(boolean assetsFlag) {
        this.assetsFlag = assetsFlag;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getAssetJson() {
        return assetJson;
    }

    public void setAssetJson(String assetJson) {
        this.assetJson = assetJson;
    }

    public String getInnerPath() {
        return innerPath;
    }

    public void setInnerPath(String innerPath) {
        this.innerPath = innerPath;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public String getAssetLocalPath() {
        return assetLocalPath;
    }

    public void setAssetLocalPath(String assetLocalPath) {
        this.assetLocalPath = assetLocalPath;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        // A later refreshVersion on a versioned package name overwrites this value.
        this.version = version;
    }

    public void setRemoteVersion(int remoteVersion) {
        this.remoteVersion = remoteVersion;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameZh() {
        return nameZh;
    }

    public void setNameZh(String nameZh) {
        this.nameZh = nameZh;
    }

    public void setRatioFlag(int ratioFlag) {
        this.ratioFlag = ratioFlag;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getPreviewVideoUrl() {
        return previewVideoUrl;
    }

    public void setPreviewVideoUrl(String previewVideoUrl) {
        this.previewVideoUrl = previewVideoUrl;
    }

    public float getProgressValue() {
        return progressValue;
    }

    public void setProgressValue(float progressValue) {
        this.progressValue = progressValue;
    }
}
