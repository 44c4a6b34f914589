/*
 * Bridge object exposed to a WebView page, so that the page's JavaScript can close the hosting
 * dialog, log out, open http/https links, or start binding a Google or Facebook account. The page
 * calls the methods annotated with @JavascriptInterface, and most of them hand their work to
 * mHandler, which runs it on the thread that built this object. A bind starts a third-party login
 * through OtherLoginManager. On success, its callback feeds bindResultSendToH5, which posts the
 * token data to the server and, on code 200, asks the page to reload its info.
 */
package com.telvirio.listener;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.telvirio.TelviRio;
import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.assistlib.utils.EncodeUtils;
import com.telvirio.baselib.network.HttpCallback;
import com.telvirio.plugin.manager.HttpManager;
import com.telvirio.plugin.manager.OtherLoginManager;
import com.telvirio.plugin.manager.SDKManager;
import com.telvirio.plugin.manager.tool.LoginType;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.param.FaceBookParams;
import com.telvirio.protocol.param.GoogleParams;
import com.telvirio.protocol.param.LoginParams;
import com.telvirio.ui.dialog.WebDialog;
import com.facebook.AccessToken;
import com.google.firebase.auth.GetTokenResult;

public class PlatformJsInterface {
    /**
     * Created with the constructing thread's Looper; posting to it moves work off the WebView's
     * JavaScript bridge thread.
     */
    private Handler mHandler = new Handler();
    private Dialog mDialog;
    private WebView mWebView;
    private final String TAG = "PlatformJsInterface";

    public PlatformJsInterface(Dialog dialog, WebView webView) {
        mDialog = dialog;
        mWebView = webView;
    }

    /**
     * Only http and https pass, in any letter case. Other schemes and strings without a scheme
     * give false, so the link handlers below open web links only.
     */
    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * 绑定结果返回给h5调用
     *
     * @param type   绑定类型
     * @param user   返回数据
     * @param result Facebook 附加数据
     */
    private void bindResultSendToH5(String type, Object user, Object result) {
        // Type 1 builds GoogleParams from a GetTokenResult. Any other type builds FaceBookParams
        // from an AccessToken plus the text of result, so on that path result must be non-null,
        // and user must match the type.
        GoogleParams googleParams = null;
        FaceBookParams faceBookParams = null;
        Log.e(TAG, "type=" + type + "   ,bindResultSendToH5===" + user);

        if ("1".equals(type)) {
            googleParams = new GoogleParams((GetTokenResult) user);
        } else {
            faceBookParams = new FaceBookParams((AccessToken) user, result.toString());
        }

        // The login type is fixed to 3. The chosen params object becomes JSON, then bytes, then
        // goes through EncodeUtils.encode as the third-party data.
        LoginParams loginParams = new LoginParams()
                .setLogintype("3").setThirdparty("1".equals(type) ? "google" : "facebook")
                .setThirddata(EncodeUtils.encode(GsonUtil.getInstance().toJson("1".equals(type) ? googleParams : faceBookParams).getBytes()));

        // Sent as an SDK_BIND_ACCOUNT request through postByRsa, using the SDK's current activity.
        HttpManager.getInstance().postByRsa(
                SDKType.SDK_BIND_ACCOUNT,
                TelviRio.getInstance().getActivity(),
                loginParams,
                new HttpCallback<BaseBean<Object>>() {

                    @Override
                    public void onFailure(Throwable e) {
                        Log.e(TAG, "===onFailure===" + e);
                        // Shows the exception message; String.valueOf turns a null message into
                        // the text null instead of throwing.
                        Toast.makeText(TelviRio.getInstance().getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(BaseBean<Object> result, String msg) {
                        Log.e(TAG, "===onResponse===" + msg);
                        // Only code 200 makes the page reload its info through
                        // window.clientToH5.reloadInfo(), and the returned value is ignored. The
                        // server message is shown as a toast in every case.
                        if (result.getCode() == 200) {
                            mWebView.evaluateJavascript("window.clientToH5.reloadInfo()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                        Toast.makeText(TelviRio.getInstance().getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /***
     * 账户绑定
     *
     * @param type 1->google；2->facebook
     */
    public void bindAccount(String type) {
        Log.e(TAG, "bindAccount  type=" + type);
        // Type 1 starts Google login and type 2 Facebook; any other value does nothing. The bind
        // callback is set before login starts, so the login result reaches it.
        if ("1".equals(type)) {
            Log.e(TAG, "bindAccount  type=" + "google");
            OtherLoginManager.getInstance().setBindCallback(new BKArgsListener() {
                @Override
                public void onSuccess(Object... msg) {
                    Log.e(TAG, "onSuccess  msg=" + "google");
                    // Google success passes only the token result; the extra argument is null on
                    // this path.
                    bindResultSendToH5(type, msg[0], null);
                }

                // Failures are ignored here, so the page gets no reply when the login fails.
                @Override
                public void onFail(Object... msg) {

                }
            });
            OtherLoginManager.getInstance().login(TelviRio.getInstance().getActivity(), LoginType.GOOGLE);
        } else if ("2".equals(type)) {
            Log.e(TAG, "bindAccount  type=" + "facebook");
            OtherLoginManager.getInstance().setBindCallback(new BKArgsListener() {

                @Override
                public void onSuccess(Object... msg) {
                    Log.e(TAG, "onSuccess  msg=" + "facebook");
                    // The Facebook extra value falls back to an empty string when the success call
                    // carries a single argument.
                    bindResultSendToH5(type, msg[0], msg.length < 2 ? "" : msg[1]);
                }

                @Override
                public void onFail(Object... msg) {

                }
            });
            OtherLoginManager.getInstance().login(TelviRio.getInstance().getActivity(), LoginType.FACEBOOK);
        }
    }

    /***
     * 切换账号
     */
    @JavascriptInterface
    public void toSwitchCount() {
        Log.e(TAG, "toSwitchCount  type=");
        // Dismissal and logout both run through mHandler, with the dismiss first so the dialog is
        // gone before logout.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                SDKManager.getInstance().sdkLogout();
            }
        });
    }

    /***
     * 账户绑定
     *
     * @param type 1->google；2->facebook
     */
    @JavascriptInterface
    public void toBindAccount(String type) {
        Log.e(TAG, "toBindAccount  type=" + type);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // bindAccount has no @JavascriptInterface annotation, so the page reaches it
                // through this posted call.
                bindAccount(type);
            }
        });
    }

    /**
     * 打开链接：guide为1时用外部浏览器，否则用弹窗
     */
    @JavascriptInterface
    public void toBrowser(String url, String guide) {
        Log.e(TAG, "toBrowser  type=" + guide + "   ,url=" + url);
        // Empty or non-web URLs return silently.
        if (TextUtils.isEmpty(url) || !isWebUrl(url)) {
            return;
        }
        // A guide of 1 opens the system browser with a BROWSABLE view intent from the WebView's
        // context. Any other value shows the page in a WebDialog over the SDK's current activity,
        // posted through mHandler.
        if ("1".equals(guide)) {
            mWebView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE));
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    new WebDialog(TelviRio.getInstance().getActivity(),url).show();
                }
            });
        }
    }

    /**
     * 关闭弹窗
     */
    @JavascriptInterface
    public void closePopup() {
        Log.e(TAG, "closePopup  关闭=");
        // Dismisses directly on the calling thread, unlike toSwitchCount, which posts through
        // mHandler.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * 打开链接：guide为1时用外部浏览器，否则用弹窗
     */
    @JavascriptInterface
    public void goBrowser(String url, String guide) {
        // Same checks and branches as toBrowser, offered to the page under a second name.
        Log.e(TAG, "toBrowser  type=" + guide + "   ,url=" + url);
        if (TextUtils.isEmpty(url) || !isWebUrl(url)) {
            return;
        }
        if ("1".equals(guide)) {
            mWebView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE));
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    new WebDialog(TelviRio.getInstance().getActivity(),url).show();
                }
            });
        }
    }

}
