/*
 * Response envelope read by ApiCallback. Its public fields and no-arg constructor allow reflective
 * filling, and an unset error_no stays 0.
 */
package com.mineza.xiaoyue.common.model;

/**
 * 接口返回的统一包装：{"error_no":0,"error_msg":"","data":...}，error_no 为 0 表示成功。
 */
public class StatusModel<T> {
    public int error_no;
    public String error_msg;
    public T data;

    public StatusModel() {
    }

    @Override
    public String toString() {
        return "StatusModel(error_no=" + error_no + ", error_msg=" + error_msg + ", data=" + data + ")";
    }
}
