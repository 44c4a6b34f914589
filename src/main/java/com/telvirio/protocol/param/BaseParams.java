/*
 * Fields that Gson writes into every request body under their exact names, such as extra_data and
 * distinct_id. The optional ones start as "" so that Gson always includes them, whereas null
 * fields are left out.
 */
package com.telvirio.protocol.param;

/**
 * 每个后台请求都带的固定参数
 */
public class BaseParams {
    private String data;
    private String extra_data;
    private String adid = "";
    private String issimulator = "";
    private String distinct_id = "";

    public BaseParams(String data, String extraData) {
        this.data = data;
        this.extra_data = extraData;
    }

    public void setIssimulator(String issimulator) {
        this.issimulator = issimulator;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setDistinct_id(String distinct_id) {
        this.distinct_id = distinct_id;
    }
}
