// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

public class NvsVideoClip extends NvsClip {
    public static final int CLIP_VIDEO_TYPE_VIDEO = 0;
    public static final int CLIP_VIDEO_TYPE_IMAGE = 1;

    private final int mVideoType;
    int mExtraRotation;
    boolean mPropertyFxEnabled;

    NvsVideoClip(NvsTrack track, String filePath, NvsAVFileInfo info) {
        super(track, filePath, info.mType == NvsAVFileInfo.TYPE_IMAGE ? 0 : info.mDuration, info.mDuration);
        mVideoType = info.mType == NvsAVFileInfo.TYPE_IMAGE ? CLIP_VIDEO_TYPE_IMAGE : CLIP_VIDEO_TYPE_VIDEO;
    }

    public int getVideoType() {
        return mVideoType;
    }

    /** 0..3 quarter turns; stored only. */
    public void setExtraVideoRotation(int rotation) {
        mExtraRotation = rotation;
    }

    public void enablePropertyVideoFx(boolean enable) {
        mPropertyFxEnabled = enable;
    }

    public NvsVideoFx appendBuiltinFx(String fxName) {
        if (fxName == null || fxName.isEmpty()) {
            return null;
        }
        NvsVideoFx fx = new NvsVideoFx(fxName);
        mFxList.add(fx);
        return fx;
    }
}
