/*
 * Delivers a report's outcome as a typed success or result, plain messages, or coded failures and
 * errors.
 */
package com.telvirio.callback;

/**
 * 接口回调
 */
public interface ReportCallback {
    <T> void onSuccess(T result);

    void onFailure(int error, String errorMessage);

    <T> void onResult(T result);

    void onMessage(String message);

    void onError(int error, String errorMessage);
}
