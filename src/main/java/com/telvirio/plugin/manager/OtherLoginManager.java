/*
 * Reads the account already signed in with Google through Firebase, or with Facebook, and hands
 * the result to the single bind callback. setBindCallback must be called before login, because
 * every outcome goes through that field, errors included. The result is reported synchronously on
 * the calling thread.
 */
package com.telvirio.plugin.manager;

import android.app.Activity;
import android.app.Application;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.telvirio.listener.BKArgsListener;
import com.telvirio.plugin.manager.tool.LoginType;

import org.json.JSONObject;

/**
 * Google / Facebook 登录，结果交给绑定回调
 */
public class OtherLoginManager {
    private static final OtherLoginManager instance = new OtherLoginManager();
    private Application application;
    private BKArgsListener bindCallback;

    public static OtherLoginManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        application = app;
    }

    public void setBindCallback(BKArgsListener listener) {
        bindCallback = listener;
    }

    /**
     * Google: onSuccess(GetTokenResult); Facebook: onSuccess(AccessToken, profile JSON);
     * no signed-in account: onFail(reason)
     */
    public void login(Activity activity, LoginType loginType) {
        try {
            // Any value other than GOOGLE, null included, takes the Facebook path.
            if (loginType == LoginType.GOOGLE) {
                GetTokenResult tokenResult = FirebaseAuth.getInstance().getIdToken();
                // A null token result is treated as no Google account signed in.
                if (tokenResult == null) {
                    bindCallback.onFail("google: no account signed in");
                } else {
                    bindCallback.onSuccess(tokenResult);
                }
                return;
            }
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken == null) {
                bindCallback.onFail("facebook: no account signed in");
                return;
            }
            Profile profile = Profile.getCurrentProfile();
            JSONObject me = new JSONObject();
            me.put("id", accessToken.getUserId());
            // The profile can be missing even with a valid token, so the name falls back to "".
            // Example result: {"id":"123","name":""}.
            me.put("name", profile == null ? "" : profile.getName());
            bindCallback.onSuccess(accessToken, me.toString());
        } catch (Exception e) {
            bindCallback.onFail(e.toString());
        }
    }
}
