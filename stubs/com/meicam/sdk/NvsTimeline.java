// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A timeline: tracks in append order, captions, animated stickers and timeline video fx (each kept sorted by
 * in-point). Its duration is the longest video track. The playhead (mPosition) is kept here by the context.
 */
public class NvsTimeline {
    private final NvsVideoResolution mVideoRes;
    final NvsRational mFps;
    final NvsAudioResolution mAudioRes;
    private final List<NvsVideoTrack> mVideoTracks = new ArrayList<>();
    private final List<NvsAudioTrack> mAudioTracks = new ArrayList<>();
    private final List<NvsTimelineCaption> mCaptions = new ArrayList<>();
    private final List<NvsTimelineAnimatedSticker> mStickers = new ArrayList<>();
    private final List<NvsTimelineVideoFx> mVideoFx = new ArrayList<>();
    long mPosition;

    NvsTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        mVideoRes = new NvsVideoResolution();
        mVideoRes.imageWidth = videoRes.imageWidth;
        mVideoRes.imageHeight = videoRes.imageHeight;
        mVideoRes.imagePAR = videoRes.imagePAR == null ? new NvsRational(1, 1)
                : new NvsRational(videoRes.imagePAR.num, videoRes.imagePAR.den);
        mFps = fps;
        mAudioRes = audioRes;
    }

    public long getDuration() {
        long duration = 0;
        for (NvsVideoTrack t : mVideoTracks) {
            duration = Math.max(duration, t.getDuration());
        }
        return duration;
    }

    public NvsVideoResolution getVideoRes() {
        return mVideoRes;
    }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack();
        mVideoTracks.add(track);
        return track;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack();
        mAudioTracks.add(track);
        return track;
    }

    public NvsVideoTrack getVideoTrackByIndex(int trackIndex) {
        return trackIndex >= 0 && trackIndex < mVideoTracks.size() ? mVideoTracks.get(trackIndex) : null;
    }

    public NvsAudioTrack getAudioTrackByIndex(int trackIndex) {
        return trackIndex >= 0 && trackIndex < mAudioTracks.size() ? mAudioTracks.get(trackIndex) : null;
    }

    // ---- captions ----

    public NvsTimelineCaption addCaption(String captionText, long inPoint, long duration, String captionStylePackageId) {
        if (duration <= 0 || inPoint < 0) {
            return null;
        }
        NvsTimelineCaption caption = new NvsTimelineCaption(captionText, inPoint, inPoint + duration, captionStylePackageId);
        int i = 0;
        while (i < mCaptions.size() && mCaptions.get(i).mInPoint <= inPoint) {
            i++;
        }
        mCaptions.add(i, caption);
        return caption;
    }

    /** Removes the caption and returns the one after it, or null. */
    public NvsTimelineCaption removeCaption(NvsTimelineCaption caption) {
        int i = mCaptions.indexOf(caption);
        if (i < 0) {
            return null;
        }
        mCaptions.remove(i);
        return i < mCaptions.size() ? mCaptions.get(i) : null;
    }

    public NvsTimelineCaption getFirstCaption() {
        return mCaptions.isEmpty() ? null : mCaptions.get(0);
    }

    public NvsTimelineCaption getNextCaption(NvsTimelineCaption caption) {
        int i = mCaptions.indexOf(caption);
        return i >= 0 && i + 1 < mCaptions.size() ? mCaptions.get(i + 1) : null;
    }

    /** Every caption with inPoint <= position < outPoint; never null. */
    public List<NvsTimelineCaption> getCaptionsByTimelinePosition(long timelinePos) {
        List<NvsTimelineCaption> list = new ArrayList<>();
        for (NvsTimelineCaption c : mCaptions) {
            if (c.mInPoint <= timelinePos && timelinePos < c.mOutPoint) {
                list.add(c);
            }
        }
        return list;
    }

    // ---- animated stickers ----

    public NvsTimelineAnimatedSticker addAnimatedSticker(long inPoint, long duration, String animatedStickerPackageId) {
        if (duration <= 0 || inPoint < 0 || animatedStickerPackageId == null || animatedStickerPackageId.isEmpty()) {
            return null;
        }
        NvsTimelineAnimatedSticker sticker = new NvsTimelineAnimatedSticker(animatedStickerPackageId, inPoint, inPoint + duration);
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        sticker.mHasAudio = context != null && context.getAssetPackageManager().hasSound(animatedStickerPackageId);
        int i = 0;
        while (i < mStickers.size() && mStickers.get(i).mInPoint <= inPoint) {
            i++;
        }
        mStickers.add(i, sticker);
        return sticker;
    }

    /** Removes the sticker and returns the one after it, or null. */
    public NvsTimelineAnimatedSticker removeAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        int i = mStickers.indexOf(sticker);
        if (i < 0) {
            return null;
        }
        mStickers.remove(i);
        return i < mStickers.size() ? mStickers.get(i) : null;
    }

    /** Every sticker with inPoint <= position < outPoint; never null. */
    public List<NvsTimelineAnimatedSticker> getAnimatedStickersByTimelinePosition(long timelinePos) {
        List<NvsTimelineAnimatedSticker> list = new ArrayList<>();
        for (NvsTimelineAnimatedSticker s : mStickers) {
            if (s.mInPoint <= timelinePos && timelinePos < s.mOutPoint) {
                list.add(s);
            }
        }
        return list;
    }

    public NvsTimelineAnimatedSticker getFirstAnimatedSticker() {
        return mStickers.isEmpty() ? null : mStickers.get(0);
    }

    /** The next sticker by in-point, or null. */
    public NvsTimelineAnimatedSticker getNextAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        int i = mStickers.indexOf(sticker);
        return i >= 0 && i + 1 < mStickers.size() ? mStickers.get(i + 1) : null;
    }

    // ---- timeline video fx ----

    public NvsTimelineVideoFx addBuiltinTimelineVideoFx(long inPoint, long duration, String videoFxName) {
        return addVideoFx(NvsTimelineVideoFx.TIMELINE_VIDEO_FX_TYPE_BUILTIN, videoFxName, inPoint, duration);
    }

    public NvsTimelineVideoFx addPackagedTimelineVideoFx(long inPoint, long duration, String videoFxPackageId) {
        return addVideoFx(NvsTimelineVideoFx.TIMELINE_VIDEO_FX_TYPE_PACKAGE, videoFxPackageId, inPoint, duration);
    }

    private NvsTimelineVideoFx addVideoFx(int type, String name, long inPoint, long duration) {
        NvsTimelineVideoFx fx = new NvsTimelineVideoFx(type, name, inPoint, inPoint + Math.max(duration, 0));
        int i = 0;
        while (i < mVideoFx.size() && mVideoFx.get(i).getInPoint() <= inPoint) {
            i++;
        }
        mVideoFx.add(i, fx);
        return fx;
    }

    public NvsTimelineVideoFx getFirstTimelineVideoFx() {
        return mVideoFx.isEmpty() ? null : mVideoFx.get(0);
    }

    public NvsTimelineVideoFx getNextTimelineVideoFx(NvsTimelineVideoFx videoFx) {
        int i = mVideoFx.indexOf(videoFx);
        return i >= 0 && i + 1 < mVideoFx.size() ? mVideoFx.get(i + 1) : null;
    }

    /** Removes the fx and returns the one that followed it, or null. */
    public NvsTimelineVideoFx removeTimelineVideoFx(NvsTimelineVideoFx videoFx) {
        int i = mVideoFx.indexOf(videoFx);
        if (i < 0) {
            return null;
        }
        mVideoFx.remove(i);
        return i < mVideoFx.size() ? mVideoFx.get(i) : null;
    }
}
