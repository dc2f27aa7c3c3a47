package com.veltatix.photo.captureAndEdit.dualcapture;

/**
 * One recorded segment of a duet: the file, its trim in µs, the recording speed, and where the
 * sample video stands when this segment ends (the speed-adjusted total recorded up to and with it).
 */
public class NvRecordClip {
    private String mFilePath;
    private long mTrimIn;
    private long mTrimOut;
    private float mSpeed;
    private long mMusicEndPos;

    public NvRecordClip(String filePath, long trimIn, long trimOut, float speed, long musicEndPos) {
        mFilePath = filePath;
        mTrimIn = trimIn;
        mTrimOut = trimOut;
        mSpeed = speed;
        mMusicEndPos = musicEndPos;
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

    /**
     * Where the sample stood when this segment began.
     */
    public long getMusicStartPos() {
        return mMusicEndPos - getDurationBySpeed();
    }

    /**
     * The length this segment plays for: a clip recorded at speed 2 lasts half its file length.
     */
    public long getDurationBySpeed() {
        return (long) ((mTrimOut - mTrimIn) / mSpeed);
    }
}
