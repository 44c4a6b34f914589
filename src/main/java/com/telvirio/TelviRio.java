/*
 * Abstract facade for the SDK. The game gets the one shared instance from getInstance and calls
 * login, payment, ads, sharing, account and analytics methods on it. It also forwards its Activity
 * lifecycle and result callbacks to it. The concrete class is built on first use by
 * OverSeaSDKFactory's createImpl, so every behaviour lives in that implementation. This class
 * keeps no state besides the instance.
 */
package com.telvirio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telvirio.ad.AdType;
import com.telvirio.data.LPDetailsInfo;
import com.telvirio.data.LoginInfo;
import com.telvirio.data.PayInfo;
import com.telvirio.data.RoleInfo;
import com.telvirio.listener.AdListner;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;
import com.telvirio.listener.UserListener;
import com.telvirio.share.ShareType;

import java.util.List;

/**
 * SDK 对外接口：TelviRio.getInstance()
 */
public abstract class TelviRio {
    /**
     * Set lazily by getInstance and never reset, so every caller shares one implementation.
     */
    private static TelviRio instance;

    /**
     * Synchronized so that concurrent first calls build only one instance. If createImpl throws,
     * instance stays null and a later call tries again.
     */
    public static synchronized TelviRio getInstance() {
        if (instance == null) {
            instance = new OverSeaSDKFactory().createImpl();
        }
        return instance;
    }

    public abstract void initInterface(Activity activity, BKListener listener);

    public abstract Activity getActivity();

    public abstract void login(Activity context, BKInf<LoginInfo> loginInf);

    public abstract void logout();

    public abstract void exit(Activity context, BKListener exitInf);

    public abstract void payment(Activity context, PayInfo payInfo, BKListener payCallback);

    /**
     * Same parameters as Activity.onRequestPermissionsResult, so a host Activity can pass its
     * arguments straight through.
     */
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void setUserListener(UserListener userListener);

    public abstract void upRoleData(Activity context, RoleInfo roleInfo);

    /**
     * goodsId lists product ids. The results come back through inf as a list of LPDetailsInfo.
     */
    public abstract void queryLocalGoods(Activity context, List<String> goodsId, BKInf<List<LPDetailsInfo>> inf);

    public abstract void showAd(Activity activity, AdType adType, AdListner listener);

    public abstract void share(Activity context, ShareType shareType, Uri resUri, BKListener shareInf);

    public abstract void bindAccount(Activity activity, int type, BKListener bkListener);

    public abstract void delAccount(Activity activity, BKListener bkListener);

    /**
     * Same parameters as Activity.onActivityResult, with the Activity that received the result
     * added first.
     */
    public abstract void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onNewIntent(Intent intent);

    /**
     * Each of these hooks matches the Activity lifecycle callback of the same name and takes the
     * Activity it comes from.
     */
    public abstract void onCreate(Activity context);

    public abstract void onStart(Activity context);

    public abstract void onRestart(Activity context);

    public abstract void onResume(Activity context);

    public abstract void onPause(Activity context);

    public abstract void onStop(Activity context);

    public abstract void onDestroy(Activity context);

    public abstract void onKeyDown(int keyCode, KeyEvent event);

    public abstract void logCustomEvent(Context context, String eventName, Bundle params);

    public abstract void openLog(boolean open);

    public abstract String getAgent(Context context);

    public abstract void openGame(Activity activity);

    public abstract void preRegister(Activity activity, BKListener bkListener);
}
