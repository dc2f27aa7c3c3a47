package com.veltatix.photo.bean;

/**
 * A bundled asset package, filled from the folders under assets/ or from an info.json list
 * (field names are the JSON keys). type 1 marks a 3D AR scene.
 */
public class AssetInfo {
    private String assetPath;
    private String licPath;
    private String imageCover;
    private String packageId;
    private String name;
    private String enName;
    private int type;

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setLicPath(String licPath) {
        this.licPath = licPath;
    }

    public String getImageCover() {
        return imageCover;
    }

    public void setImageCover(String imageCover) {
        this.imageCover = imageCover;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
