/*
 * Backend endpoints. HttpManager appends the path to the base URL, so SDK_CONFIG posts to baseUrl
 * + "/sdk/config".
 */
package com.telvirio.plugin.manager.tool;

/**
 * 后台接口及其路径
 */
public enum SDKType {
    SDK_CONFIG("/sdk/config"),
    SDK_BIND_ACCOUNT("/sdk/bind_account"),
    SDK_PAY_REPORT_QUERY("/sdk/pay_report_query");

    private final String path;

    SDKType(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
