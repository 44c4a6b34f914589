/*
 * Request fields for a login, built by chaining the setters, each of which returns this. Fields
 * left unset stay null and Gson omits them.
 */
package com.telvirio.protocol.param;

public class LoginParams {
    private String logintype;
    private String thirdparty;
    private String thirddata;

    public LoginParams setLogintype(String logintype) {
        this.logintype = logintype;
        return this;
    }

    public LoginParams setThirdparty(String thirdparty) {
        this.thirdparty = thirdparty;
        return this;
    }

    public LoginParams setThirddata(String thirddata) {
        this.thirddata = thirddata;
        return this;
    }
}
