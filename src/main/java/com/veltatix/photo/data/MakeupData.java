/*
 * A mutable record of one makeup package's settings. The colour sits in a ColorData that the
 * getter hands out by reference, so a change to that object changes this record too.
 */
package com.veltatix.photo.data;

/**
 * What the user set for one makeup package: its list position, intensity (0..1) and colour.
 */
public class MakeupData {
    private int index;
    private float intensity;
    private ColorData colorData;
    /**
     * The constructor does not set it, so it stays null until setUuid is called.
     * MakeupManager.addMakeupPackageEffect keys the record by this value, so set it before adding.
     */
    private String uuid;

    public MakeupData(int index, float intensity, ColorData colorData) {
        this.index = index;
        this.intensity = intensity;
        this.colorData = colorData;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public ColorData getColorData() {
        return colorData;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
