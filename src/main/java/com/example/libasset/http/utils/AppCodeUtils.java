/*
 * String constants that repeat AppCode's codes, plus a ChatCode annotation that lets Android lint
 * restrict an annotated String to 401, 422 or 200.
 */
package com.example.libasset.http.utils;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppCodeUtils {

    public static final String UNKNOWN = "1000";
    public static final String PARSE_ERROR = "1001";
    public static final String NETWORK_ERROR = "1002";
    public static final String HTTP_ERROR = "1003";
    public static final String ERR_500 = "500";


    public static final String TOKEN_ERR_401 = "401";
    public static final String PARAM_ERR_422 = "422";

    public static final String SUCCESS_200 = "200";

    /**
     * SOURCE retention drops the annotation after compilation, so the check exists only at build
     * time and not at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            TOKEN_ERR_401,
            PARAM_ERR_422,
            SUCCESS_200
    })
    public @interface ChatCode{

    }
}
