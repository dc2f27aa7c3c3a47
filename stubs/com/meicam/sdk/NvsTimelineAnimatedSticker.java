// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

import android.graphics.PointF;

import java.util.List;

/** An animated sticker; geometry in canonical coordinates as for NvsTimelineCaption. */
public class NvsTimelineAnimatedSticker {
    private static final float BASE_SIZE = 300;
    private static final long DEFAULT_DURATION = 4000000L;

    long mInPoint;
    long mOutPoint;
    private final String mPackageId;
    private final PointF mTranslation = new PointF();
    private float mScale = 1;
    private float mRotation;
    private boolean mFlip;
    private float mLeftGain = 1;
    private float mRightGain = 1;
    boolean mHasAudio;

    NvsTimelineAnimatedSticker(String packageId, long inPoint, long outPoint) {
        mPackageId = packageId;
        mInPoint = inPoint;
        mOutPoint = outPoint;
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    public long changeOutPoint(long outPoint) {
        mOutPoint = Math.max(outPoint, mInPoint + 1);
        return mOutPoint;
    }

    /** The natural length of the sticker's animation. */
    public long getDefaultDuration() {
        // In this stub every package gets the same fixed 4,000,000 µs (4 s). The SDK instead
        // reports the length of the animation that the sticker package holds.
        return DEFAULT_DURATION;
    }

    public String getAnimatedStickerPackageId() {
        return mPackageId;
    }

    public boolean getHorizontalFlip() {
        return mFlip;
    }

    public void setHorizontalFlip(boolean flip) {
        mFlip = flip;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public void scaleAnimatedSticker(float factor, PointF anchor) {
        mScale *= factor;
        NvsTimelineCaption.scaleAround(mTranslation, anchor, factor);
    }

    public float getRotationZ() {
        return mRotation;
    }

    /** Rotates (degrees, counter-clockwise) around the given canonical point. */
    public void rotateAnimatedSticker(float angle, PointF anchor) {
        mRotation += angle;
        NvsTimelineCaption.rotateAround(mTranslation, anchor, angle);
    }

    public PointF getTranslation() {
        return new PointF(mTranslation.x, mTranslation.y);
    }

    public void translateAnimatedSticker(PointF offset) {
        mTranslation.offset(offset.x, offset.y);
    }

    /** True for a package whose placeholder content says "sound" (see NvsAssetPackageManager). */
    public boolean hasAudio() {
        return mHasAudio;
    }

    public NvsVolume getVolumeGain() {
        NvsVolume volume = new NvsVolume();
        volume.leftVolume = mLeftGain;
        volume.rightVolume = mRightGain;
        return volume;
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        mLeftGain = leftVolumeGain;
        mRightGain = rightVolumeGain;
    }

    public List<PointF> getBoundingRectangleVertices() {
        // In this stub the box is a fixed 300-unit square times the scale. The SDK sizes it from
        // the sticker's rendered content.
        return NvsTimelineCaption.quad(mTranslation, BASE_SIZE * mScale, BASE_SIZE * mScale, mRotation);
    }
}
