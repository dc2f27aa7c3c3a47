// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

public class NvsAudioClip extends NvsClip {
    NvsAudioClip(NvsTrack track, String filePath, NvsAVFileInfo info) {
        super(track, filePath, info.mDuration, info.mDuration);
    }

    public int getFxCount() {
        return mFxList.size();
    }

    public boolean removeFx(int fxIndex) {
        if (fxIndex < 0 || fxIndex >= mFxList.size()) {
            return false;
        }
        mFxList.remove(fxIndex);
        return true;
    }

    /** Appends an audio fx (e.g. a pitch fx) by name. */
    public NvsFx appendFx(String fxName) {
        if (fxName == null || fxName.isEmpty()) {
            return null;
        }
        NvsFx fx = new NvsFx();
        mFxList.add(fx);
        return fx;
    }
}
