package com.example.libasset.http.base;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * A failed api call, with the AppCode (or the code the server sent) in its message.
 */
public class AppException extends Exception {

    public AppException(AppCode appCode, String msg) {
        super(appCode.getCode() + " " + appCode.getMsg() + ": " + msg);
    }

    public AppException(String code, String msg, String desc) {
        super(code + " " + msg + (desc == null ? "" : ": " + desc));
    }

    /**
     * Maps a failure to its AppCode: HTTP status errors, unparsable answers, network failures
     * (no connection, timeouts, unknown host), anything else. An AppException is kept as it is.
     */
    public static AppException handleException(Throwable e) {
        if (e instanceof AppException) {
            return (AppException) e;
        }
        AppCode code;
        if (e instanceof HttpException) {
            code = AppCode.HTTP_ERROR;
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            code = AppCode.PARSE_ERROR;
        } else if (e instanceof IOException) {
            code = AppCode.NETWORK_ERROR;
        } else {
            code = AppCode.UNKNOWN;
        }
        AppException exception = new AppException(code, String.valueOf(e.getMessage()));
        exception.initCause(e);
        return exception;
    }
}
