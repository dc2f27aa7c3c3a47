/*
 * Builds a SpannableString that colours each match of a keyword, with one ForegroundColorSpan per
 * match.
 */
package com.veltatix.photo.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text with highlighted parts.
 */
public class SpannableStringUtils {

    /**
     * Colours every occurrence of keyword in text (ignoring case).
     */
    public static SpannableString matcherSearchK(int color, String text, String keyword) {
        SpannableString result = new SpannableString(text);
        // An empty keyword returns the text without spans.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return result;
        }
        // Pattern.quote makes the keyword literal, so "a.b" matches only "a.b", and also "A.B"
        // because case is ignored.
        Matcher matcher = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(text);
        while (matcher.find()) {
            // Each match needs its own span object, since setting the same span again would only
            // move it.
            result.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
