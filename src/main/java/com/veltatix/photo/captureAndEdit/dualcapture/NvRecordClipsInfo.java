package com.veltatix.photo.captureAndEdit.dualcapture;

import java.io.File;
import java.util.ArrayList;

/**
 * The segments recorded so far in a duet, in recording order.
 */
public class NvRecordClipsInfo {
    private final ArrayList<NvRecordClip> mClipList = new ArrayList<>();

    public ArrayList<NvRecordClip> getClipList() {
        return mClipList;
    }

    public void addClip(NvRecordClip clip) {
        if (clip != null) {
            mClipList.add(clip);
        }
    }

    /**
     * Removes the last segment. Its file is deleted too, unless it belongs to a draft, whose files
     * must stay for the draft.
     */
    public NvRecordClip removeLastClip(boolean fromDraft) {
        if (mClipList.isEmpty()) {
            return null;
        }
        NvRecordClip clip = mClipList.remove(mClipList.size() - 1);
        if (!fromDraft && clip.getFilePath() != null) {
            new File(clip.getFilePath()).delete();
        }
        return clip;
    }

    public long getClipsDurationBySpeed() {
        long duration = 0;
        for (NvRecordClip clip : mClipList) {
            duration += clip.getDurationBySpeed();
        }
        return duration;
    }
}
