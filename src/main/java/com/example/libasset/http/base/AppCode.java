/*
 * Lists the app's response and error codes, each pairing a string code with a Chinese message.
 * AppResponseTransformer treats only "200" as success, so SUCCESS_1 counts as an error there.
 */
package com.example.libasset.http.base;

public enum AppCode {
    /**
     * 错误码及信息
     */
    UNKNOWN ("1000","未知错误"),
    PARSE_ERROR ("1001","解析错误"),
    NETWORK_ERROR ("1002","网络错误"),
    HTTP_ERROR ("1003","协议错误"),
    CHAT_ERROR("300","聊天内容错误"),
    ERR_401 ("401","Token失效或者无Token"),
    ERR_422 ("422","参数错误"),
    ERR_500 ("500","服务器错误"),
    SUCCESS_200 ("200","成功返回"),
    SUCCESS_1 ("1","成功返回"),
    ;

    /**
     * Kept as a String so it can be compared with equals against the code of a response.
     */
    private String code;
    private String msg;

    AppCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
