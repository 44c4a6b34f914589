/*
 * Copies the ID token and its user_id claim. A missing claim becomes the text "null" through
 * String.valueOf.
 */
package com.telvirio.protocol.param;

import com.google.firebase.auth.GetTokenResult;

/**
 * Google 登录结果，后台据此校验
 */
public class GoogleParams {
    private String token;
    private String userId;

    public GoogleParams(GetTokenResult result) {
        token = result.getToken();
        userId = String.valueOf(result.getClaims().get("user_id"));
    }
}
