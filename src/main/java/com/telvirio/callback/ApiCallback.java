/*
 * Receives an API call's outcome: a typed result with a message, or a coded failure or error.
 */
package com.telvirio.callback;

/**
 * 接口回调
 */
public interface ApiCallback {
    void onFailure(int code, String msg);

    <T> void onResult(T t, String msg);

    <T> void onResultWithMessage(T t, String msg);

    void onError(int error, String msg);
}
