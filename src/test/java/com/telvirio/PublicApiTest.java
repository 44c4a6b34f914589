/*
 * Drives TelviRio's public calls inside a Robolectric activity. Results are checked through what
 * each call logs, both under the SDK tag and under the tag of each service it forwards to, and
 * through which calls throw IllegalArgumentException. Every test reuses the one process-wide
 * TelviRio instance and turns its logging on in startGame, so the tests depend on the name order
 * fixed by the class annotation.
 */
package com.telvirio;

import static com.telvirio.TestSupport.count;
import static com.telvirio.TestSupport.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.telvirio.core.SdkCore;
import com.telvirio.data.LoginInfo;
import com.telvirio.data.PayInfo;
import com.telvirio.data.RoleInfo;
import com.telvirio.global.ConfigStore;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * SdkCore keeps whether login was called, for the whole process: the session runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PublicApiTest {
    /**
     * The tag under which the SDK's own lines are logged.
     */
    private static final String SDK_LOG = "TelviRioSDK";
    private Activity activity;
    private TelviRio sdk;
    /**
     * Anonymous subclasses with no overrides, used wherever a non-null callback is required.
     */
    private final BKListener listener = new BKListener() {
    };
    private final BKInf<LoginInfo> loginInf = new BKInf<LoginInfo>() {
    };

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = TelviRio.getInstance();
        // Logging is turned on again for every test because the rule test turns it off at its end.
        sdk.openLog(true);
    }

    private static PayInfo payInfo(String billno) {
        PayInfo payInfo = new PayInfo();
        payInfo.setSubject("60 Gems");
        payInfo.setBillno(billno);
        return payInfo;
    }

    @Test
    public void aSessionIsCheckedLoggedAndReported() {
        // initInterface logs the appid and appkey it was set up with, and it keeps the activity it
        // was given.
        sdk.initInterface(activity, listener);
        assertNotNull(last(SDK_LOG, "appid: 10001, appkey: doki-demo-appkey"));
        assertSame(activity, sdk.getActivity());

        // A payment before login is refused, while the same payment right after login is accepted
        // and logged.
        assertThrows(IllegalArgumentException.class, () -> sdk.payment(activity, payInfo("order-1"), listener));
        sdk.login(activity, loginInf);
        sdk.payment(activity, payInfo("order-1"), listener);
        // The logged payInfo holds only the fields that were set.
        assertNotNull(last(SDK_LOG, "payInfo: {\"subject\":\"60 Gems\",\"billno\":\"order-1\"}"));

        RoleInfo role = new RoleInfo();
        role.setSceneId(RoleInfo.LEVEL_UP);
        role.setRoleid("r1");
        role.setRoleLevel("12");
        // A LEVEL_UP role update is tracked as a role_level event, and its role id is also set as
        // a super property.
        sdk.upRoleData(activity, role);
        assertNotNull(last("ThinkingData", "track role_level"));
        assertTrue(last("ThinkingData", "setSuperProperties").contains("\"role_id\":\"r1\""));
        // A null role is not refused; the call only logs it.
        sdk.upRoleData(activity, null);
        assertNotNull(last(SDK_LOG, "roleData: null"));

        Bundle params = new Bundle();
        params.putString("stage", "1-1");
        sdk.logCustomEvent(activity, "tutorial_done", params);
        // One custom event must reach all four services, and each is checked under its own log
        // tag.
        for (String service : new String[]{"ThinkingData", "AppsFlyer", "Firebase", "Facebook"}) {
            assertNotNull(service, last(service, "tutorial_done"));
        }

        // exit puts the uid from ConfigStore into its exit_pic event, and logout then resets the
        // uid to the empty string.
        ConfigStore.uid = "1001";
        sdk.exit(activity, listener);
        assertTrue(last("Firebase", "exit_pic").contains("uid=1001"));
        sdk.logout();
        assertEquals("", ConfigStore.uid);

        // Advancing the clock 30 s fires the delayed reminder that lists SDK methods not yet
        // called. It must name setUserListener, which no test calls, and must not name logout,
        // which was just called.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        String reminder = last(SDK_LOG, "当前SDK未调用方法");
        assertTrue(reminder, reminder.contains("setUserListener") && !reminder.contains("logout"));
    }

    @Test
    public void bCallsThatBreakTheRulesAreRefused() throws Exception {
        // trackCall is refused when its third argument is empty, before initInterface has been
        // called on the instance.
        assertThrows(IllegalArgumentException.class,
                () -> SdkCore.getInstance().trackCall("initInterface", "10001", "", activity, listener));
        sdk.initInterface(activity, listener);
        assertThrows(IllegalArgumentException.class, () -> sdk.login(activity, null));
        sdk.login(activity, loginInf);
        // An empty billno is refused even after login.
        assertThrows(IllegalArgumentException.class, () -> sdk.payment(activity, payInfo(""), listener));

        AtomicReference<Throwable> offMain = new AtomicReference<>();
        // onStart runs on a plain thread so the refusal of a call made off the main thread can be
        // seen. The Throwable is passed back through offMain because an assert failing inside that
        // thread would not fail the test.
        Thread thread = new Thread(() -> {
            try {
                sdk.onStart(activity);
            } catch (Throwable e) {
                offMain.set(e);
            }
        });
        thread.start();
        thread.join();
        assertTrue(offMain.get() instanceof IllegalArgumentException);

        sdk.openLog(false);
        ShadowLog.clear();
        sdk.onStart(activity);
        // With logging off and the log cleared, onStart must write no SDK line at all; the empty
        // text matches every line under the tag.
        assertEquals(0, count(SDK_LOG, ""));
    }
}
