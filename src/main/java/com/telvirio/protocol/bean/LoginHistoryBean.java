/*
 * Immutable pair of a user name and its last login time, the same two fields the login_history
 * table holds.
 */
package com.telvirio.protocol.bean;

/**
 * 登录过的账号
 */
public class LoginHistoryBean {
    private String userName;
    /**
     * 最后登录时间（毫秒）
     */
    private long loginTime;

    public LoginHistoryBean(String userName, long loginTime) {
        this.userName = userName;
        this.loginTime = loginTime;
    }

    public String getUserName() {
        return userName;
    }

    public long getLoginTime() {
        return loginTime;
    }
}
