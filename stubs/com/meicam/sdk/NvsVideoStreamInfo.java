// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

public class NvsVideoStreamInfo {
    /** Rotation codes as NvsAVFileInfo.getVideoStreamRotation reports them (0, 90, 180, 270 degrees -> 0..3). */
    public static final int VIDEO_ROTATION_90 = 1;
    public static final int VIDEO_ROTATION_270 = 3;
}
