/*
 * Error value with a code and display text, handed to handlers such as BaseSubscriber.handleError;
 * it has no setters once built.
 */
package com.mineza.xiaoyue.common.model;

/**
 * 接口或网络错误：错误码、提示文字，以及是否需要图形验证码。
 */
public class ErrorMessage {
    private int code;
    private String message;
    private boolean needImageCode;

    public ErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isNeedImageCode() {
        return needImageCode;
    }

    @Override
    public String toString() {
        // The image-code flag is left out of the printed form.
        return "ErrorMessage(code=" + code + ", message=" + message + ")";
    }
}
