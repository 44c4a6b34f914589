/*
 * Tests the JavaScript interface that a WebDialog registers for its page as h5ToClient. Each test
 * opens the dialog, takes the WebView from its content view and calls the interface methods
 * directly, as the page would. The bind tests set a sign-in through the Firebase or Facebook
 * classes, ask for a bind, wait for HttpClient's answer from the BackendStub, and then check the
 * decrypted request, the JavaScript evaluated back in the page and the toast. The other tests
 * cover account switching, opening links and closing the dialog.
 */
package com.telvirio;

import static com.telvirio.TestSupport.awaitAnswer;
import static com.telvirio.TestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.firebase.auth.FirebaseAuth;
import com.telvirio.global.ConfigStore;
import com.telvirio.listener.BKArgsListener;
import com.telvirio.listener.BKListener;
import com.telvirio.listener.PlatformJsInterface;
import com.telvirio.plugin.manager.OtherLoginManager;
import com.telvirio.plugin.manager.tool.LoginType;
import com.telvirio.ui.dialog.WebDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class WebUserCenterTest {
    private static final String BIND = "/sdk/bind_account";
    private static final String RELOAD = "window.clientToH5.reloadInfo()";
    @ClassRule
    public static final TestSupport.Backend backend = new TestSupport.Backend();
    private Activity activity;
    private WebDialog dialog;
    private WebView webView;
    private PlatformJsInterface page;

    @Before
    public void openUserCenter() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelviRio.getInstance().initInterface(activity, new BKListener() {
        });
        // Both sign-ins are cleared before every test so an account set in one test does not carry
        // into the next.
        FirebaseAuth.getInstance().signInWithGoogle(null);
        AccessToken.setCurrentAccessToken(null);
        dialog = new WebDialog(activity, "https://user.doki.test/center");
        dialog.show();
        // The WebView is the first child of the dialog's content view.
        webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // This is the very object registered under h5ToClient, so calls on it take the same path
        // as calls from the page.
        page = (PlatformJsInterface) shadowOf(webView).getJavascriptInterface("h5ToClient");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * toBindAccount starts work that passes through the main looper, so the looper is idled before
     * waiting for the answer count to pass answeredBefore.
     */
    private void bind(String type, long answeredBefore) throws Exception {
        page.toBindAccount(type);
        idle();
        awaitAnswer(BIND, answeredBefore);
    }

    /**
     * The latest bind request the backend stand-in decrypted, with its thirddata decoded.
     */
    private static JSONObject lastBind() throws Exception {
        JSONObject params = backend.lastParams(BIND);
        // Every bind, whatever its type, is sent with logintype 3.
        assertEquals("3", params.getString("logintype"));
        // thirddata is sent as Base64 of a UTF-8 JSON string; it is replaced by the parsed object
        // so callers can read its fields.
        params.put("thirddata", new JSONObject(new String(Base64.getDecoder().decode(params.getString("thirddata")), StandardCharsets.UTF_8)));
        return params;
    }

    @Test
    public void bindingPostsTheSignInReloadsThePageAndShowsTheMessage() throws Exception {
        backend.reply(BIND, "{\"code\":200,\"msg\":\"Account bound\",\"data\":null}");
        FirebaseAuth.getInstance().signInWithGoogle("g-42");
        // Type "1" binds the sign-in set just above, with no bind answered yet.
        bind("1", 0);
        JSONObject google = lastBind();
        assertEquals("google", google.getString("thirdparty"));
        assertEquals("g-42", google.getJSONObject("thirddata").getString("userId"));
        // A 200 answer makes the client call reloadInfo in the page.
        assertEquals(RELOAD, shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("Account bound", ShadowToast.getTextOfLatestToast());

        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-7"));
        Profile.setCurrentProfile(new Profile("Fiona"));
        // Type "2" binds the token and profile, with one bind already answered.
        bind("2", 1);
        JSONObject facebook = lastBind();
        assertEquals("facebook", facebook.getString("thirdparty"));
        JSONObject thirdData = facebook.getJSONObject("thirddata");
        assertEquals("fb-token", thirdData.getString("token"));
        // The result field is itself a JSON string that holds the profile.
        assertEquals("Fiona", new JSONObject(thirdData.getString("result")).getString("name"));
    }

    @Test
    public void anotherCodeShowsTheMessageWithoutReloading() throws Exception {
        backend.reply(BIND, "{\"code\":409,\"msg\":\"Already bound\",\"data\":null}");
        FirebaseAuth.getInstance().signInWithGoogle("g-42");
        bind("1", 0);
        // With code 409 nothing is evaluated in the page, but the message is still shown as a
        // toast.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("Already bound", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInWithNoAccountFailsAndPostsNothing() throws Exception {
        String[] failure = new String[1];
        OtherLoginManager.getInstance().setBindCallback(new BKArgsListener() {
            @Override
            public void onSuccess(Object... msg) {
                failure[0] = "succeeded";
            }

            @Override
            public void onFail(Object... msg) {
                // The first argument carries the failure reason.
                failure[0] = String.valueOf(msg[0]);
            }
        });
        // With no account signed in, the failure is reported before login returns.
        OtherLoginManager.getInstance().login(activity, LoginType.GOOGLE);
        assertEquals("google: no account signed in", failure[0]);
        OtherLoginManager.getInstance().login(activity, LoginType.FACEBOOK);
        assertEquals("facebook: no account signed in", failure[0]);

        // Bind POSTs are counted first, because earlier tests in the same process may already have
        // logged some.
        long binds = count("HttpClient", "POST " + BIND);
        page.toBindAccount("1");
        page.toBindAccount("2");
        idle();
        // The sleep gives any POST started on another thread time to log before the count is
        // compared.
        Thread.sleep(300);
        assertEquals(binds, count("HttpClient", "POST " + BIND));
    }

    @Test
    public void switchingAccountClosesTheDialogAndSignsOut() {
        ConfigStore.uid = "1001";
        page.toSwitchCount();
        idle();
        assertFalse(dialog.isShowing());
        // Switching signs the user out, which resets the uid to the empty string.
        assertEquals("", ConfigStore.uid);
    }

    @Test
    public void linksOpenInTheBrowserOrInAnotherWebDialog() {
        String url = "https://help.doki.test/faq";
        // With "1", both toBrowser and goBrowser start an ACTION_VIEW intent, and the loop reads
        // the two intents in order.
        page.toBrowser(url, "1");
        page.goBrowser(url, "1");
        for (int i = 0; i < 2; i++) {
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(url, browser.getDataString());
        }
        // With "0", toBrowser opens the link in a new WebDialog.
        page.toBrowser(url, "0");
        idle();
        Dialog opened = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, opened);
        assertTrue(opened instanceof WebDialog && opened.isShowing());
        WebView openedPage = (WebView) ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(openedPage).getLastLoadedUrl());

        // An empty url and an ftp url start nothing and open no dialog, so the latest dialog is
        // still the one opened above.
        page.goBrowser("", "1");
        page.toBrowser("ftp://help.doki.test/faq", "0");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertSame(opened, ShadowDialog.getLatestDialog());
    }

    @Test
    public void closePopupClosesTheDialog() {
        // closePopup closes the dialog without any looper idle.
        page.closePopup();
        assertFalse(dialog.isShowing());
    }
}
