// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A clip on a track. Its timeline length is (trimOut - trimIn) / speed; the track places it (inPoint) and moves its
 * followers when that length changes.
 */
public class NvsClip {
    final NvsTrack mTrack;
    final String mFilePath;
    /** Length of the source in µs; 0 for a still image, whose trim has no upper bound. */
    final long mFileDuration;
    long mTrimIn;
    long mTrimOut;
    long mInPoint;
    double mSpeed = 1;
    int mIndex;
    float mLeftGain = 1;
    float mRightGain = 1;
    final List<NvsFx> mFxList = new ArrayList<>();

    NvsClip(NvsTrack track, String filePath, long fileDuration, long sourceLength) {
        mTrack = track;
        mFilePath = filePath;
        mFileDuration = fileDuration;
        mTrimOut = Math.max(sourceLength, 1);
    }

    long length() {
        return Math.max(1, Math.round((mTrimOut - mTrimIn) / mSpeed));
    }

    private long upperTrim() {
        return mFileDuration > 0 ? mFileDuration : Long.MAX_VALUE / 4;
    }

    public long getTrimIn() {
        return mTrimIn;
    }

    public long getTrimOut() {
        return mTrimOut;
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mInPoint + length();
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getIndex() {
        return mIndex;
    }

    public double getSpeed() {
        return mSpeed;
    }

    public long changeTrimInPoint(long trimIn, boolean affectSibling) {
        long old = getOutPoint();
        mTrimIn = Math.max(0, Math.min(trimIn, upperTrim() - 1));
        if (mTrimOut <= mTrimIn) {
            mTrimOut = Math.min(upperTrim(), mTrimIn + 1);
        }
        mTrack.clipChanged(this, getOutPoint() - old, affectSibling);
        return mTrimIn;
    }

    public long changeTrimOutPoint(long trimOut, boolean affectSibling) {
        long old = getOutPoint();
        mTrimOut = Math.max(mTrimIn + 1, Math.min(trimOut, upperTrim()));
        mTrack.clipChanged(this, getOutPoint() - old, affectSibling);
        return mTrimOut;
    }

    public void changeSpeed(double speed) {
        if (speed <= 0) {
            return;
        }
        long old = getOutPoint();
        mSpeed = speed;
        mTrack.clipChanged(this, getOutPoint() - old, true);
    }

    public void changeSpeed(double speed, boolean keepAudioPitch) {
        changeSpeed(speed);
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        mLeftGain = leftVolumeGain;
        mRightGain = rightVolumeGain;
    }
}
