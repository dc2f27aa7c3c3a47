package com.veltatix.photo.captureAndEdit.utils;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import com.meicam.sdk.NvsStreamingContext;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Util {
    private static final String TAG = "Util";
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#4A90E2");

    /**
     * The AR scene (face props and beauty) needs the engine's AR module. True when the engine is
     * started and has it.
     */
    public static boolean initArScene(Context context) {
        return context != null && NvsStreamingContext.getInstance() != null && NvsStreamingContext.hasARModule() == 1;
    }

    /**
     * Emulators render the capture preview through the plain live window, other devices through
     * the extended one.
     */
    public static boolean isSpecialDevices() {
        return "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }

    /**
     * Camera, microphone and storage: what capture, editing and the album need.
     */
    public static List<String> getPermissionsList() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions;
    }

    public static int dip2px(Context context, int dpValue) {
        return CaptureAndEditUtil.dip2px(context, dpValue);
    }

    /**
     * The whole file as UTF-8 text, or "" when it cannot be read.
     */
    public static String loadFromSDFile(String path) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(path);
            byte[] buffer = new byte[stream.available()];
            int length = stream.read(buffer);
            return new String(buffer, 0, Math.max(length, 0), "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "fail to read " + path, e);
            return "";
        } finally {
            CaptureAndEditUtil.close(stream);
        }
    }

    /**
     * Shows text with every occurrence of each key word coloured, ignoring case.
     */
    public static void setSearchKeyWordHighlight(TextView textView, List<String> keys, String text) {
        if (text == null) {
            textView.setText("");
            return;
        }
        SpannableString spannable = new SpannableString(text);
        String lowerText = text.toLowerCase(Locale.getDefault());
        for (String key : keys) {
            if (key == null || key.isEmpty()) {
                continue;
            }
            String lowerKey = key.toLowerCase(Locale.getDefault());
            int start = lowerText.indexOf(lowerKey);
            while (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + lowerKey.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = lowerText.indexOf(lowerKey, start + lowerKey.length());
            }
        }
        textView.setText(spannable);
    }

    /**
     * Counts from ten thousand on are shown in units of ten thousand (万) with one decimal, e.g.
     * 12345 as "1.2w".
     */
    public static String formatLongData(long data) {
        if (data < 10000) {
            return String.valueOf(data);
        }
        return String.format(Locale.US, "%.1fw", data / 10000.0);
    }
}
