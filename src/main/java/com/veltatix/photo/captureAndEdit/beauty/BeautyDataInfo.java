package com.veltatix.photo.captureAndEdit.beauty;

/**
 * One row of the beauty list: the fx parameter id, its shown name and its progress on a 0..100 scale.
 */
public class BeautyDataInfo {
    private String beautyFxId;
    private String beautyFxName;
    private int beautyFxValue;

    public BeautyDataInfo(String beautyFxId, String beautyFxName, int beautyFxValue) {
        this.beautyFxId = beautyFxId;
        this.beautyFxName = beautyFxName;
        this.beautyFxValue = beautyFxValue;
    }

    public String getBeautyFxId() {
        return beautyFxId;
    }

    public String getBeautyFxName() {
        return beautyFxName;
    }

    public int getBeautyFxValue() {
        return beautyFxValue;
    }

    public void setBeautyFxValue(int beautyFxValue) {
        this.beautyFxValue = beautyFxValue;
    }
}
