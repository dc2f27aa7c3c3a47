/*
 * Holds one material from a list answer. It has only getters, so its fields are filled in when the
 * answer is parsed.
 */
package com.example.libasset.asset.bean;

/**
 * One material of a list answer, as sent by the asset store.
 */
public class BaseDataBean<T> {
    private String uuid;
    private String displayName;
    private String displayNameZhCn;
    private String coverUrl;
    private String packageUrl;
    private String previewVideoUrl;
    /**
     * Store version of the package, used for comparison with a local copy.
     */
    private int version;
    /**
     * Left at 0 when absent; BaseAsset.getRatio treats a 0 flag as fitting every ratio.
     */
    private int ratioFlag;

    public String getUuid() {
        return uuid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayNameZhCn() {
        return displayNameZhCn;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public String getPreviewVideoUrl() {
        return previewVideoUrl;
    }

    public int getVersion() {
        return version;
    }

    public int getRatioFlag() {
        return ratioFlag;
    }
}
