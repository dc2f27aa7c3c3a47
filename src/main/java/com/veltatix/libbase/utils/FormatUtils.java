package com.veltatix.libbase.utils;

import java.math.BigDecimal;
import java.util.Locale;

public class FormatUtils {

    /**
     * A duration in microseconds as seconds with one decimal, e.g. 2350000 gives "2.4s".
     */
    public static String duration2Text2(long durationUs) {
        return String.format(Locale.US, "%.1fs", durationUs / 1000000d);
    }

    /**
     * A number without trailing zeros, e.g. 1.50 gives "1.5" and 2.0 gives "2".
     */
    public static String objectFormat2String(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
