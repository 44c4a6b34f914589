// Stand-in for Firebase Authentication's ID token of the account signed in with Google.
package com.google.firebase.auth;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GetTokenResult {
    /**
     * A random UUID, not the signed JWT that Firebase returns.
     */
    private final String token = UUID.randomUUID().toString();
    private final Map<String, Object> claims = new HashMap<>();

    GetTokenResult(String userId) {
        claims.put("user_id", userId);
        claims.put("sign_in_provider", "google.com");
    }

    public String getToken() {
        return token;
    }

    public Map<String, Object> getClaims() {
        return claims;
    }
}
