package com.veltatix.libbase.utils;

import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsVideoResolution;

public class TimelineUtils {
    /**
     * Longest short side an edit timeline gets; smaller media keep their own size.
     */
    private static final int MAX_SHORT_SIDE = 720;

    /**
     * The edit resolution for media of the given size: same aspect ratio, short side at most 720,
     * width a multiple of 4 and height a multiple of 2, square pixels. 1080x1920 gives 720x1280.
     */
    public static NvsVideoResolution getVideoResolution(int mediaWidth, int mediaHeight) {
        if (mediaWidth <= 0 || mediaHeight <= 0) {
            mediaWidth = MAX_SHORT_SIDE;
            mediaHeight = MAX_SHORT_SIDE * 16 / 9;
        }
        float scale = Math.min(1f, (float) MAX_SHORT_SIDE / Math.min(mediaWidth, mediaHeight));
        NvsVideoResolution resolution = new NvsVideoResolution();
        resolution.imageWidth = align(Math.round(mediaWidth * scale), 4);
        resolution.imageHeight = align(Math.round(mediaHeight * scale), 2);
        resolution.imagePAR = new NvsRational(1, 1);
        return resolution;
    }

    private static int align(int value, int step) {
        return Math.max(step, value - value % step);
    }
}
