// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Common base of the tracks: an ordered clip list. Video tracks keep their clips back to back from 0. */
public abstract class NvsTrack {
    final List<NvsClip> mClips = new ArrayList<>();
    private final boolean mContiguous;
    float mLeftGain = 1;
    float mRightGain = 1;

    NvsTrack(boolean contiguous) {
        mContiguous = contiguous;
    }

    public int getClipCount() {
        return mClips.size();
    }

    public long getDuration() {
        long end = 0;
        for (NvsClip c : mClips) {
            end = Math.max(end, c.getOutPoint());
        }
        return end;
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        mLeftGain = leftVolumeGain;
        mRightGain = rightVolumeGain;
    }

    public boolean removeClip(int clipIndex, boolean keepSpace) {
        if (clipIndex < 0 || clipIndex >= mClips.size()) {
            return false;
        }
        NvsClip removed = mClips.remove(clipIndex);
        if (!mContiguous && !keepSpace) {
            for (int i = clipIndex; i < mClips.size(); i++) {
                mClips.get(i).mInPoint -= removed.length();
            }
        }
        layout();
        return true;
    }

    public boolean removeAllClips() {
        mClips.clear();
        return true;
    }

    NvsClip clipAt(int index) {
        return index >= 0 && index < mClips.size() ? mClips.get(index) : null;
    }

    /** A clip's timeline length changed by delta: its followers move with it (always on a video track). */
    void clipChanged(NvsClip clip, long delta, boolean affectSibling) {
        if (!mContiguous && affectSibling && delta != 0) {
            for (int i = clip.mIndex + 1; i < mClips.size(); i++) {
                mClips.get(i).mInPoint += delta;
            }
        }
        layout();
    }

    void layout() {
        if (mContiguous) {
            long t = 0;
            for (NvsClip c : mClips) {
                c.mInPoint = t;
                t = c.getOutPoint();
            }
        } else {
            Collections.sort(mClips, new Comparator<NvsClip>() {
                @Override
                public int compare(NvsClip a, NvsClip b) {
                    return Long.compare(a.mInPoint, b.mInPoint);
                }
            });
        }
        for (int i = 0; i < mClips.size(); i++) {
            mClips.get(i).mIndex = i;
        }
    }
}
