/*
 * Holds the state of one caption: text, style, color, time range, size, translation, anchor, scale
 * and rotation. It is stored through plain accessors that do no validation, so an out point
 * earlier than the in point is kept as given. `cloneCaptionInfo` builds a new instance through the
 * same setters and copies each of the eleven fields.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.graphics.PointF;

import com.meicam.sdk.NvsColor;

public class CaptionInfo {
    private float captionSize;//字幕大小
    /**
     * A shared reference: the getter returns this object itself, so changing its x or y alters the
     * caption directly.
     */
    private PointF captionTranslation;
    private String captionText;//字幕文字
    private long captionInPoint;//字幕开始位置
    private long captionOutPoint;//字幕结束位置
    private NvsColor captionColor;//字幕颜色
    private String captionSytle;//字幕样式
    /**
     * Scale factors of the on-screen control, kept separately for each axis.
     */
    private float captionScaleX ;// 控件横向缩放比例
    private float captionScaleY ;// 控件纵向缩放比例
    private float captionRotation;
    private PointF captionAnchor;

    /**
     * The copy is shallow. Primitives and strings are copied by value, but the translation, the
     * anchor and the color are the same objects in both instances. Shifting the clone's
     * translation point in place therefore moves the original too, so assign a new `PointF`
     * instead.
     */
    public CaptionInfo cloneCaptionInfo(){
        CaptionInfo cloneInfo = new CaptionInfo();
        cloneInfo.setCaptionSize(getCaptionSize());
        cloneInfo.setCaptionScaleX(getCaptionScaleX());
        cloneInfo.setCaptionSytle(getCaptionSytle());
        cloneInfo.setCaptionTranslation(getCaptionTranslation());
        cloneInfo.setCaptionAnchor(getCaptionAnchor());
        cloneInfo.setCaptionColor(getCaptionColor());
        cloneInfo.setCaptionInPoint(getCaptionInPoint());
        cloneInfo.setCaptionOutPoint(getCaptionOutPoint());
        // Rotation is copied like the other floats; setting it on the clone later leaves the
        // original unchanged.
        cloneInfo.setCaptionRotation(getCaptionRotation());
        cloneInfo.setCaptionText(getCaptionText());
        cloneInfo.setCaptionScaleY(getCaptionScaleY());
        return cloneInfo;
    }
    
    public float getCaptionSize() {
        return captionSize;
    }

    public void setCaptionSize(float captionSize) {
        this.captionSize = captionSize;
    }

    public PointF getCaptionTranslation() {
        return captionTranslation;
    }

    public void setCaptionTranslation(PointF captionTranslation) {
        this.captionTranslation = captionTranslation;
    }

    public String getCaptionText() {
        return captionText;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    public long getCaptionInPoint() {
        return captionInPoint;
    }

    public void setCaptionInPoint(long captionInPoint) {
        this.captionInPoint = captionInPoint;
    }

    public long getCaptionOutPoint() {
        return captionOutPoint;
    }

    public void setCaptionOutPoint(long captionOutPoint) {
        this.captionOutPoint = captionOutPoint;
    }

    public NvsColor getCaptionColor() {
        return captionColor;
    }

    public void setCaptionColor(NvsColor captionColor) {
        this.captionColor = captionColor;
    }

    public String getCaptionSytle() {
        return captionSytle;
    }

    public void setCaptionSytle(String captionSytle) {
        this.captionSytle = captionSytle;
    }

    public float getCaptionScaleX() {
        return captionScaleX;
    }

    public void setCaptionScaleX(float captionScaleX) {
        this.captionScaleX = captionScaleX;
    }

    public float getCaptionScaleY() {
        return captionScaleY;
    }

    public void setCaptionScaleY(float captionScaleY) {
        this.captionScaleY = captionScaleY;
    }

    public PointF getCaptionAnchor() {
        return captionAnchor;
    }

    public void setCaptionAnchor(PointF captionAnchor) {
        this.captionAnchor = captionAnchor;
    }

    public float getCaptionRotation() {
        return captionRotation;
    }

    public void setCaptionRotation(float captionRotation) {
        this.captionRotation = captionRotation;
    }
}
