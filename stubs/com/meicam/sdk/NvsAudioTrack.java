// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

public class NvsAudioTrack extends NvsTrack {
    NvsAudioTrack() {
        super(false);
    }

    /** Appends at the end of the track. Null for an unreadable file or an image. */
    public NvsAudioClip appendClip(String filePath) {
        return addClip(filePath, getDuration());
    }

    /** Places a clip at a timeline position (gaps allowed). */
    public NvsAudioClip addClip(String filePath, long inPoint) {
        NvsAVFileInfo info = NvsStreamingContext.probe(filePath);
        if (info == null || info.mType != NvsAVFileInfo.TYPE_AV || info.mDuration <= 0) {
            return null;
        }
        NvsAudioClip clip = new NvsAudioClip(this, filePath, info);
        clip.mInPoint = Math.max(0, inPoint);
        mClips.add(clip);
        layout();
        return clip;
    }

    public NvsAudioClip getClipByIndex(int clipIndex) {
        return (NvsAudioClip) clipAt(clipIndex);
    }
}
