/*
 * Turns an SDKType into its path and hands the request to the shared HttpClient. The Activity
 * argument is not used.
 */
package com.telvirio.plugin.manager;

import android.app.Activity;

import com.telvirio.baselib.network.HttpCallback;
import com.telvirio.baselib.network.HttpClient;
import com.telvirio.plugin.manager.tool.SDKType;

public class HttpManager {
    private static final HttpManager instance = new HttpManager();

    public static HttpManager getInstance() {
        return instance;
    }

    /**
     * 加密请求 type 的接口；params 可为 null，只发固定参数
     */
    public <T> void postByRsa(SDKType type, Activity activity, Object params, HttpCallback<T> callback) {
        // A null type throws NullPointerException here, before anything is queued.
        HttpClient.getInstance().postByRsa(type.getPath(), params, callback);
    }
}
