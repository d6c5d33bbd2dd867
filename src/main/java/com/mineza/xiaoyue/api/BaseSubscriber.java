/*
 * RxJava subscriber base that ignores values and completion and turns any error into one fixed
 * network-failure ErrorMessage with code -1. That message goes to handleError, and subclasses
 * override onNext and handleError to act on results.
 */
package com.mineza.xiaoyue.api;

import com.mineza.xiaoyue.common.model.ErrorMessage;
import com.veltetia.util.Debug;

import rx.Subscriber;

/**
 * 接口订阅基类：onError 转为 ErrorMessage 交给 handleError，onCompleted 不做处理。
 */
public class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        String msg = e == null ? null : e.getMessage();
        Debug.error("BaseSubscriber.onError: " + msg);
        handleError(new ErrorMessage(-1, "网络连接异常，请检查您的网络状态"));
    }

    @Override
    public void onNext(T t) {
    }

    public void handleError(ErrorMessage errorMessage) {
        Debug.error("BaseSubscriber.handleError: " + errorMessage);
    }
}
