/*
 * Holds one sticker's timeline range, transform, asset path and audio settings, and can copy
 * itself for editing. The copy from cloneStickerInfo shares the translation point and volume
 * object with the original. Changing those objects in place affects both instances; replacing them
 * through the setters affects only one.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.graphics.PointF;

import com.meicam.sdk.NvsVolume;

public class StickerInfo {

    private String stickerId;
    private long stickerInPoint;
    private long stickerOutPoint;
    private float stickeScale;
    private float stickeRotation;
    private PointF stickeTranslation;
    private boolean stickerHorizontalFlip;
    /**
     * Defaults to the text "None" rather than null, so an unset asset path reads as that string.
     */
    private String stickerAssetPath = "None";
    private boolean stickerHasAudio;
    /**
     * Paired with stickerHasAudio. cloneStickerInfo copies it only when that flag is true, leaving
     * the copy's volume null otherwise.
     */
    private NvsVolume stickerVolume;

    /**
     * Copies each field through its getter and setter. A field added to the class must also be
     * added here, or clones will lose it.
     */
    public StickerInfo cloneStickerInfo() {
        StickerInfo stickerInfo = new StickerInfo();
        stickerInfo.setStickerId(getStickerId());
        stickerInfo.setStickerHorizontalFlip(getStickerHorizontalFlip());
        stickerInfo.setStickerInPoint(getStickerInPoint());
        stickerInfo.setStickeRotation(getStickeRotation());
        stickerInfo.setStickerOutPoint(getStickerOutPoint());
        stickerInfo.setStickeScale(getStickeScale());
        stickerInfo.setStickeTranslation(getStickeTranslation());
        stickerInfo.setStickerAssetPath(getStickerAssetPath());
        stickerInfo.setStickerHasAudio(isStickerHasAudio());
        if (isStickerHasAudio()) {
            stickerInfo.setStickerVolume(getStickerVolume());
        }
        return stickerInfo;
    }

    public String getStickerAssetPath() {
        return stickerAssetPath;
    }

    public void setStickerAssetPath(String stickerAssetPath) {
        this.stickerAssetPath = stickerAssetPath;
    }

    public boolean isStickerHasAudio() {
        return stickerHasAudio;
    }

    public void setStickerHasAudio(boolean stickerHasAudio) {
        this.stickerHasAudio = stickerHasAudio;
    }

    public NvsVolume getStickerVolume() {
        return stickerVolume;
    }

    public void setStickerVolume(NvsVolume stickerVolume) {
        this.stickerVolume = stickerVolume;
    }

    public String getStickerId() {
        return stickerId;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public long getStickerInPoint() {
        return stickerInPoint;
    }

    public void setStickerInPoint(long inPoint) {
        this.stickerInPoint = inPoint;
    }

    public long getStickerOutPoint() {
        return stickerOutPoint;
    }

    public void setStickerOutPoint(long outPoint) {
        this.stickerOutPoint = outPoint;
    }

    public float getStickeScale() {
        return stickeScale;
    }

    public void setStickeScale(float stickeScale) {
        this.stickeScale = stickeScale;
    }

    public float getStickeRotation() {
        return stickeRotation;
    }

    public void setStickeRotation(float stickeRotation) {
        this.stickeRotation = stickeRotation;
    }

    public PointF getStickeTranslation() {
        return stickeTranslation;
    }

    public void setStickeTranslation(PointF stickeTranslation) {
        this.stickeTranslation = stickeTranslation;
    }

    public boolean getStickerHorizontalFlip() {
        return stickerHorizontalFlip;
    }

    public void setStickerHorizontalFlip(boolean stickerHorizontalFlip) {
        this.stickerHorizontalFlip = stickerHorizontalFlip;
    }
}
