/*
 * Delivers a typed success value, or a failure with a code and message.
 */
package com.telvirio.callback;

/**
 * 接口回调
 */
public interface SuccessCallback {
    <T> void onSuccess(T t);

    void onFailure(int code, String msg);
}
