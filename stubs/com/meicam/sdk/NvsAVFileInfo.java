// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

/** What the stand-in's file probe found (see MediaFiles). Type 0 = audio/video, 2 = image; times in µs. */
public class NvsAVFileInfo {
    static final int TYPE_AV = 0;
    static final int TYPE_IMAGE = 2;

    int mType;
    long mDuration;
    int mVideoStreamCount;
    int mAudioStreamCount;
    int mWidth;
    int mHeight;
    int mRotation;

    public int getAVFileType() {
        return mType;
    }

    public long getDuration() {
        return mDuration;
    }

    public int getVideoStreamCount() {
        return mVideoStreamCount;
    }

    public NvsSize getVideoStreamDimension(int streamIndex) {
        return new NvsSize(mWidth, mHeight);
    }

    public int getVideoStreamRotation(int streamIndex) {
        return mRotation;
    }
}
