/*
 * A plain holder with setters for all five fields but getters only for the cover, licence path and
 * package address, so the id and version can be written through it but not read back.
 */
package com.veltatix.photo.bean;

/**
 * A sticker package: its uuid, cover, licence file, version and package address.
 */
public class FaceStickerInfo {
    private String id;
    private String coverUrl;
    private String licPath;
    private int version;
    private String packageUrl;

    public void setId(String id) {
        this.id = id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLicPath() {
        return licPath;
    }

    public void setLicPath(String licPath) {
        this.licPath = licPath;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }
}
