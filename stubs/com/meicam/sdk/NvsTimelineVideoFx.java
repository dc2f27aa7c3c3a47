// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

public class NvsTimelineVideoFx extends NvsFx {
    public static final int TIMELINE_VIDEO_FX_TYPE_BUILTIN = 0;
    public static final int TIMELINE_VIDEO_FX_TYPE_PACKAGE = 1;

    private final int mType;
    private final String mName;
    private long mInPoint;
    private long mOutPoint;

    NvsTimelineVideoFx(int type, String name, long inPoint, long outPoint) {
        mType = type;
        mName = name == null ? "" : name;
        mInPoint = inPoint;
        mOutPoint = outPoint;
    }

    public int getTimelineVideoFxType() {
        return mType;
    }

    public String getBuiltinTimelineVideoFxName() {
        return mType == TIMELINE_VIDEO_FX_TYPE_BUILTIN ? mName : "";
    }

    public String getTimelineVideoFxPackageId() {
        return mType == TIMELINE_VIDEO_FX_TYPE_PACKAGE ? mName : "";
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    public long changeOutPoint(long outPoint) {
        mOutPoint = Math.max(outPoint, mInPoint);
        return mOutPoint;
    }
}
