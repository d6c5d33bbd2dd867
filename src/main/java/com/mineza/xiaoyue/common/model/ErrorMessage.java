package com.mineza.xiaoyue.common.model;

/**
 * 接口或网络错误：错误码、提示文字，以及是否需要图形验证码。
 */
public class ErrorMessage {
    private int code;
    private String message;
    private boolean needImageCode;

    public ErrorMessage() {
    }

    public ErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isNeedImageCode() {
        return needImageCode;
    }

    public void setNeedImageCode(boolean needImageCode) {
        this.needImageCode = needImageCode;
    }

    @Override
    public String toString() {
        return "ErrorMessage(code=" + code + ", message=" + message + ")";
    }
}
