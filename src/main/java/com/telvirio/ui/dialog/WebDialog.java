/*
 * Dialog that fills itself with a WebView and enables JavaScript. It exposes a PlatformJsInterface
 * bound to this dialog and view as the page's h5ToClient object, then loads the given URL. The
 * interface is added before loadUrl so that the first page can use it.
 */
package com.telvirio.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.telvirio.listener.PlatformJsInterface;

/**
 * 用户中心网页弹窗，网页通过 h5ToClient 调用 PlatformJsInterface
 */
public class WebDialog extends Dialog {

    public WebDialog(Activity activity, String url) {
        super(activity);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PlatformJsInterface(this, webView), "h5ToClient");
        webView.loadUrl(url);
        setContentView(webView);
    }
}
