/*
 * Copies the Facebook token and user id out of an AccessToken, together with the profile JSON
 * string, into plain fields that Gson can serialise.
 */
package com.telvirio.protocol.param;

import com.facebook.AccessToken;

/**
 * Facebook 登录结果，后台据此校验
 */
public class FaceBookParams {
    private String token;
    private String userId;
    private String result;

    public FaceBookParams(AccessToken accessToken, String result) {
        token = accessToken.getToken();
        userId = accessToken.getUserId();
        this.result = result;
    }
}
