/*
 * Data holder for one filter entry: its display name, built-in flag, filter id, bundled image
 * resource id and cover image path.
 */
package com.veltatix.photo.captureAndEdit.edit;

public class FilterItemInfo {
    private String name;
    private boolean buildIn = false;
    /**
     * Defaults are filter id "None", resource id 0 and an empty cover path. With those values
     * FilterAdapter takes the Glide branch unless a positive image id is set.
     */
    private String filterId = "None";
    private int resImageId = 0;
    private String imageCoverPath = "";

    public boolean isBuildIn() {
        return buildIn;
    }

    public void setBuildIn(boolean buildIn) {
        this.buildIn = buildIn;
    }

    public String getImageCoverPath() {
        return imageCoverPath;
    }

    public void setImageCoverPath(String imageCoverPath) {
        this.imageCoverPath = imageCoverPath;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setImageId(int resId) {
        resImageId = resId;
    }

    public int getImageId() {
        return resImageId;
    }

    /**
     * Copies the name, image id, filter id and cover path from the argument. buildIn keeps this
     * object's own value, and a null argument changes nothing.
     */
    public void clone(FilterItemInfo itemInfo) {
        if (null == itemInfo) {
            return;
        }
        name = itemInfo.getName();
        resImageId = itemInfo.getImageId();
        filterId = itemInfo.getFilterId();
        imageCoverPath = itemInfo.getImageCoverPath();
    }
}
