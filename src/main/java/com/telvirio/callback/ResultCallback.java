/*
 * Delivers typed status updates and a typed completion, or failures and errors with a code and
 * message.
 */
package com.telvirio.callback;

/**
 * 结果回调
 */
public interface ResultCallback {
    <T> void onStatus(T status);

    <T> void onComplete(T result);

    void onFailure(int error, String errorMessage);

    void onError(int error, String errorMessage);
}
