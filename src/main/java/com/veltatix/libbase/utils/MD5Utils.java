package com.veltatix.libbase.utils;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Locale;

public class MD5Utils {

    /**
     * The MD5 of the string's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String getStringMd5(String text) {
        return EncryptUtils.encryptMD5ToString(text).toLowerCase(Locale.US);
    }
}
