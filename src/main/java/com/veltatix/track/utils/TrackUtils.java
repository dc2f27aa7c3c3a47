/*
 * Static helpers: the screen width in pixels from the display metrics, and a count of seconds
 * formatted as a clock.
 */
package com.veltatix.track.utils;

import android.content.Context;

import java.util.Locale;

public class TrackUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on; 65 gives "01:05".
     */
    public static String sec2Time(int seconds) {
        int hours = seconds / 3600;
        // Minutes wrap at 60, so 3725 seconds gives 1, 2 and 5 and is shown as 1:02:05.
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
