package com.veltatix.photo.data;

/**
 * One beauty, shape or micro-shape parameter of a makeup look. className is the AR scene
 * parameter; a shape package gives its uuid and the parameter for its degree in degreeName.
 * canReplace 0 locks the item while the look is applied.
 */
public class BeautyFxArgs {
    private String className;
    private String value;
    private int canReplace;
    private String degreeName;
    private String uuid;
    private int whiteningLutEnabled;
    private int advancedBeautyEnable;
    private int advancedBeautyType;

    public String getClassName() {
        return className;
    }

    public String getValue() {
        return value;
    }

    public int getCanReplace() {
        return canReplace;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public String getUuid() {
        return uuid;
    }

    public int getWhiteningLutEnabled() {
        return whiteningLutEnabled;
    }

    public int getAdvancedBeautyEnable() {
        return advancedBeautyEnable;
    }

    public int getAdvancedBeautyType() {
        return advancedBeautyType;
    }
}
