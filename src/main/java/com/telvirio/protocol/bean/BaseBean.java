/*
 * Generic reply envelope filled by Gson. T is the type of data, as in BaseBean<AdBean>.
 */
package com.telvirio.protocol.bean;

/**
 * 后台应答：{"code":…,"msg":…,"data":…}
 */
public class BaseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
