package com.veltatix.photo.captureAndEdit.selectmedia.utils;

import java.util.Locale;

/**
 * Time text for the media and clip screens.
 */
public class TimeUtil {

    /**
     * Whole seconds as "mm:ss", or "hh:mm:ss" from one hour on; 75 gives "01:15", 3725 gives
     * "01:02:05". Negative values give "00:00".
     */
    public static String secToTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        int hour = time / 3600;
        int minute = time / 60 % 60;
        int second = time % 60;
        if (hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }
}
