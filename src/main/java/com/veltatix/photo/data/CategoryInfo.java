package com.veltatix.photo.data;

/**
 * A makeup category tab. displayName is also the category's key in the AR scene parameters
 * ("Makeup <displayName> Intensity") and its asset sub-folder.
 */
public class CategoryInfo {
    private String displayName;
    private String displayNameZhCn;
    private int materialType;

    public CategoryInfo(String displayName, String displayNameZhCn, int materialType) {
        this.displayName = displayName;
        this.displayNameZhCn = displayNameZhCn;
        this.materialType = materialType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayNameZhCn() {
        return displayNameZhCn;
    }

    public int getMaterialType() {
        return materialType;
    }
}
