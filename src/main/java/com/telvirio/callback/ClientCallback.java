/*
 * Reports a client task's stages: start, progress text, finish, a coded error or a typed success.
 */
package com.telvirio.callback;

/**
 * 接口回调
 */
public interface ClientCallback {
    void onStart();

    void onProgress(String arg);

    void onFinish();

    void onError(int status, String error);

    <T> void onSuccess(T result);
}
