// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsVideoTrack extends NvsTrack {
    final Map<Integer, String> mTransitions = new HashMap<>();

    NvsVideoTrack() {
        super(true);
    }

    public NvsVideoClip appendClip(String filePath) {
        return insertClip(filePath, mClips.size());
    }

    /** Inserts before clipIndex (== count appends); later clips move back. Null for a file without video or image. */
    public NvsVideoClip insertClip(String filePath, int clipIndex) {
        NvsAVFileInfo info = NvsStreamingContext.probe(filePath);
        if (info == null || info.mVideoStreamCount <= 0 || clipIndex < 0 || clipIndex > mClips.size()) {
            return null;
        }
        NvsVideoClip clip = new NvsVideoClip(this, filePath, info);
        mClips.add(clipIndex, clip);
        layout();
        return clip;
    }

    public NvsVideoClip getClipByIndex(int clipIndex) {
        return (NvsVideoClip) clipAt(clipIndex);
    }

    /** The clip with inPoint <= position < outPoint, or null. */
    public NvsVideoClip getClipByTimelinePosition(long timelinePos) {
        for (NvsClip c : mClips) {
            if (c.mInPoint <= timelinePos && timelinePos < c.getOutPoint()) {
                return (NvsVideoClip) c;
            }
        }
        return null;
    }

    public boolean moveClip(int clipIndex, int destClipIndex) {
        if (clipIndex < 0 || clipIndex >= mClips.size() || destClipIndex < 0 || destClipIndex >= mClips.size()) {
            return false;
        }
        mClips.add(destClipIndex, mClips.remove(clipIndex));
        layout();
        return true;
    }

    /** Transition between clip srcClipIndex and the next one; null means a hard cut. Stored only. */
    public void setBuiltinTransition(int srcClipIndex, String transitionName) {
        if (transitionName == null) {
            mTransitions.remove(srcClipIndex);
        } else {
            mTransitions.put(srcClipIndex, transitionName);
        }
    }
}
