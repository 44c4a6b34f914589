/*
 * Delivers warning messages, typed data and results, or failures and errors that carry a code and
 * message.
 */
package com.telvirio.callback;

/**
 * 接口回调
 */
public interface TokenCallback {

    void onWarning(String message);

    <T> void onData(T data);

    void onFailure(int error, String errorMessage);

    <T> void onResult(T result);

    void onError(int error, String errorMessage);
}
