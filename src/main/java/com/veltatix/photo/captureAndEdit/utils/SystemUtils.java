package com.veltatix.photo.captureAndEdit.utils;

import android.content.Context;

import java.util.Locale;

public class SystemUtils {

    /**
     * True when the app's current locale is Chinese.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && locale.getLanguage().startsWith("zh");
    }
}
