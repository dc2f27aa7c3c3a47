package com.veltatix.photo.captureAndEdit.dubbing;

/**
 * One voice-over recording laid over the timeline: the audio file, where it starts on the timeline
 * and how much of the file is used (all times in microseconds). Saved in drafts through
 * TimelineData.recordAudioArray.
 */
public class RecordAudioInfo {
    private String filePath;
    private long inPoint;
    private long trimIn;
    private long trimOut;

    public RecordAudioInfo() {
    }

    public RecordAudioInfo(String filePath, long inPoint, long trimIn, long trimOut) {
        this.filePath = filePath;
        this.inPoint = inPoint;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
    }

    public RecordAudioInfo cloneRecordAudioInfo() {
        return new RecordAudioInfo(filePath, inPoint, trimIn, trimOut);
    }

    public String getFilePath() {
        return filePath;
    }

    public long getInPoint() {
        return inPoint;
    }

    /**
     * The timeline position where the recording ends.
     */
    public long getOutPoint() {
        return inPoint + trimOut - trimIn;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }
}
