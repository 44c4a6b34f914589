/*
 * HttpClient calls one of these methods per request. netMessage is the raw reply text.
 */
package com.telvirio.baselib.network;

/**
 * 请求回调，在主线程执行；T 为应答解析成的类型
 */
public interface HttpCallback<T> {
    void onResponse(T t, String netMessage);

    void onFailure(Throwable throwable);
}
