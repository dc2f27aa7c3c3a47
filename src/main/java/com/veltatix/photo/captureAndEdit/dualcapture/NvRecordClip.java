package com.veltatix.photo.captureAndEdit.dualcapture;

/**
 * One recorded segment of a duet: the file, its trim in µs, the recording speed, and the position of
 * the sample video that belongs to this segment.
 */
public class NvRecordClip {
    private String mFilePath;
    private long mTrimIn;
    private long mTrimOut;
    private float mSpeed;
    private long mMusicStartPos;

    public NvRecordClip(String filePath, long trimIn, long trimOut, float speed, long musicStartPos) {
        mFilePath = filePath;
        mTrimIn = trimIn;
        mTrimOut = trimOut;
        mSpeed = speed;
        mMusicStartPos = musicStartPos;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getTrimIn() {
        return mTrimIn;
    }

    public long getTrimOut() {
        return mTrimOut;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public long getMusicStartPos() {
        return mMusicStartPos;
    }

    /**
     * The length this segment plays for: a clip recorded at speed 2 lasts half its file length.
     */
    public long getDurationBySpeed() {
        return (long) ((mTrimOut - mTrimIn) / mSpeed);
    }
}
