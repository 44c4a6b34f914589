/*
 * Concrete TelviRio whose only state is the Activity passed to initInterface. The lifecycle and
 * system callbacks pass only their own name to SdkCore.trackCall and drop their arguments.
 * logCustomEvent and openLog skip trackCall entirely and go straight to AdManager and to SdkCore's
 * static logging switch.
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
import com.telvirio.assistlib.utils.SdkConfigUtils;
import com.telvirio.core.SdkCore;
import com.telvirio.data.LPDetailsInfo;
import com.telvirio.data.LoginInfo;
import com.telvirio.data.PayInfo;
import com.telvirio.data.RoleInfo;
import com.telvirio.listener.AdListner;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;
import com.telvirio.listener.UserListener;
import com.telvirio.plugin.manager.AdManager;
import com.telvirio.plugin.manager.SDKManager;
import com.telvirio.share.ShareType;

import java.util.List;

/**
 * Forwards each call's name to SdkCore.trackCall, with the arguments for some calls, and hands
 * logout, exit, upRoleData and logCustomEvent on to the SDK's managers. The listeners and
 * callbacks passed in are handed on only to trackCall.
 */
public class TelviRioImpl extends TelviRio {
    /**
     * Stays null until initInterface runs, so getActivity returns null before then.
     */
    private Activity activity = null;

    @Override
    public void initInterface(Activity activity, BKListener listener) {
        // The app id and key are read from SdkConfigUtils at call time. The Activity is stored
        // only after trackCall returns, so during that call getActivity still returns the previous
        // value.
        SdkCore.getInstance().trackCall("initInterface", SdkConfigUtils.getAppId(), SdkConfigUtils.getAppKey(), activity, listener);
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void login(Activity context, BKInf<LoginInfo> loginInf) {
        SdkCore.getInstance().trackCall("login", context, loginInf);
    }

    @Override
    public void logout() {
        SdkCore.getInstance().trackCall("logout");
        // The call is recorded first, then SDKManager performs the logout.
        SDKManager.getInstance().sdkLogout();
    }

    @Override
    public void exit(Activity context, BKListener exitInf) {
        SdkCore.getInstance().trackCall("exit", context, exitInf);
        // Only the Activity goes to AdManager.exitPic; exitInf reaches trackCall alone.
        AdManager.getInstance().exitPic(context);
    }

    @Override
    public void payment(Activity context, PayInfo payInfo, BKListener payCallback) {
        // All three arguments go to trackCall; nothing else handles the payment here.
        SdkCore.getInstance().trackCall("payment", context, payInfo, payCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkCore.getInstance().trackCall("onRequestPermissionsResult");
    }

    @Override
    public void setUserListener(UserListener userListener) {
        SdkCore.getInstance().trackCall("setUserListener");
    }

    @Override
    public void upRoleData(Activity context, RoleInfo roleInfo) {
        SdkCore.getInstance().trackCall("upRoleData", context, roleInfo);
        // roleInfo goes both to trackCall and to AdManager.setRole.
        AdManager.getInstance().setRole(roleInfo);
    }

    @Override
    public void queryLocalGoods(Activity context, List<String> goodsId, BKInf<List<LPDetailsInfo>> inf) {

    }

    @Override
    public void showAd(Activity activity, AdType adType, AdListner listener) {

    }

    @Override
    public void share(Activity context, ShareType shareType, Uri resUri, BKListener shareInf) {

    }

    @Override
    public void bindAccount(Activity activity, int type, BKListener bkListener) {

    }

    @Override
    public void delAccount(Activity activity, BKListener bkListener) {

    }
    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Only the name is recorded; requestCode, resultCode and data are not passed on.
        SdkCore.getInstance().trackCall("onActivityResult");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SdkCore.getInstance().trackCall("onConfigurationChanged");
    }

    @Override
    public void onNewIntent(Intent intent) {
        SdkCore.getInstance().trackCall("onNewIntent");
    }

    @Override
    public void onCreate(Activity context) {
        SdkCore.getInstance().trackCall("onCreate");
    }

    @Override
    public void onStart(Activity context) {
        SdkCore.getInstance().trackCall("onStart");
    }

    @Override
    public void onRestart(Activity context) {
        SdkCore.getInstance().trackCall("onRestart");
    }

    @Override
    public void onResume(Activity context) {
        SdkCore.getInstance().trackCall("onResume");
    }

    @Override
    public void onPause(Activity context) {
        SdkCore.getInstance().trackCall("onPause");
    }

    @Override
    public void onStop(Activity context) {
        SdkCore.getInstance().trackCall("onStop");
    }

    @Override
    public void onDestroy(Activity context) {
        SdkCore.getInstance().trackCall("onDestroy");
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        SdkCore.getInstance().trackCall("onKeyDown");
    }

    @Override
    public void logCustomEvent(Context context, String eventName, Bundle params) {
        // Not recorded through trackCall; the event goes directly to AdManager.
        AdManager.getInstance().logCustomEvent(context, eventName, params);
    }

    @Override
    public void openLog(boolean open) {
        // A static switch on SdkCore, so it affects every SdkCore user, not just this instance.
        SdkCore.setLoggingEnabled(open);
    }

    @Override
    public String getAgent(Context context) {
        return "";
    }

    @Override
    public void openGame(Activity activity) {

    }

    @Override
    public void preRegister(Activity activity, BKListener bkListener) {

    }
}
