package com.example.libasset.http.bean;

/**
 * Envelope of every api answer: {code, msg, desc, data}.
 */
public class AppResponse<T> {
    private String code;
    private String msg;
    private String desc;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDesc() {
        return desc;
    }

    public T getData() {
        return data;
    }
}
