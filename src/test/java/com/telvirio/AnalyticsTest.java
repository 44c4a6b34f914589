/*
 * Robolectric tests for AdManager's analytics. Each test drives AdManager, then reads the lines
 * captured for each service through TestSupport's last and count, and waits for pay report answers
 * with awaitAnswer. A class-level Backend rule answers backend paths with the JSON set by reply.
 * Before each test, signIn fills ConfigStore with a signed-in account, and the tests expect that
 * uid in the events.
 */
package com.telvirio;

import static com.telvirio.TestSupport.awaitAnswer;
import static com.telvirio.TestSupport.count;
import static com.telvirio.TestSupport.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.telvirio.data.RoleInfo;
import com.telvirio.global.ConfigStore;
import com.telvirio.plugin.manager.AdManager;
import com.telvirio.plugin.manager.tool.LoginType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Service names used as keys for the captured lines. eventsReachTheServices checks all four.
     */
    private static final String[] SERVICES = {"ThinkingData", "AppsFlyer", "Firebase", "Facebook"};
    private static final String PAY_REPORT = "/sdk/pay_report_query";
    /**
     * ClassRule: one backend serves every test in the class.
     */
    @ClassRule
    public static final TestSupport.Backend backend = new TestSupport.Backend();
    private final AdManager adManager = AdManager.getInstance();
    private Activity activity;

    @Before
    public void signIn() {
        // setup() takes the activity through create, start and resume, so it is live for the calls
        // that need one.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigStore.uid = "1001";
        ConfigStore.uname = "hero";
        ConfigStore.regType = "google";
        ConfigStore.activeFlag = "1";
    }

    /**
     * The tests pass 0 for the first purchase in a test and 1 for the second, which is the count
     * of pay report answers that came before.
     */
    private void purchase(String price, long answeredBefore) throws Exception {
        adManager.purchase(activity, price, "gems60", "USD", "o1", "60 Gems", 0L, "card", "s1", "1", "p1");
        awaitAnswer(PAY_REPORT, answeredBefore);
    }

    private static JSONObject superProperties() throws Exception {
        // Takes the JSON between the prefix and the last " appId=". Example: 'setSuperProperties
        // {"sever":"s1"} appId=x' yields {"sever":"s1"}.
        String line = last("ThinkingData", "setSuperProperties ");
        return new JSONObject(line.substring("setSuperProperties ".length(), line.lastIndexOf(" appId=")));
    }

    @Test
    public void eventsReachTheServices() throws Exception {
        // inform true, so purchase_sev is expected after the purchase below.
        backend.reply(PAY_REPORT, "{\"code\":200,\"msg\":\"ok\",\"data\":{\"inform\":true}}");
        adManager.login(activity, LoginType.GOOGLE);
        for (String service : SERVICES) {
            assertNotNull(service, last(service, "login"));
        }
        // The login_type value is LoginType.getType, "google".
        assertTrue(last("ThinkingData", "track login").contains("\"login_type\":\"google\""));
        adManager.register(activity, LoginType.FACEBOOK);
        assertTrue(last("AppsFlyer", "complete_registration").contains("reg_type=facebook"));
        assertNotNull(last("ThinkingData", "track register"));

        adManager.checkout("4.99", "gems60", "USD", "o1", "60 Gems", "s1", "card");
        // The price string "4.99" must arrive as the number 4.99, not as text.
        assertTrue(last("ThinkingData", "track pay_order").contains("\"price\":4.99"));
        assertTrue(last("Facebook", "fb_mobile_initiated_checkout").contains("_valueToSum=4.99"));

        purchase("4.99", 0);
        assertTrue(last("ThinkingData", "track purchase").contains("\"price\":4.99"));
        assertNotNull(last("Facebook", "logPurchase 4.99 USD"));
        assertNotNull(last("AppsFlyer", "af_purchase"));
        assertNotNull(last("Firebase", "logEvent purchase_sev"));

        adManager.payService("reason", "sku", "cp");
        adManager.payResponse("reason", "sku", "cp");
        adManager.payError("reason", "sku", "cp");
        adManager.adCount();
        // adCount is expected to add 1 to the total_ad_times user property.
        for (String event : new String[]{"track pay_service", "track pay_response", "track pay_error", "userAdd {\"total_ad_times\":1}"}) {
            assertNotNull(event, last("ThinkingData", event));
        }
        adManager.exitPic(activity);
        assertTrue(last("Firebase", "exit_pic").contains("uid=1001"));
    }

    @Test
    public void firstOpenAndActiveAreSentOnce() {
        // first_open is already counted once before this test calls init. A repeat init must not
        // add a second one.
        assertEquals(1, count("ThinkingData", "track first_open"));
        adManager.init(RuntimeEnvironment.getApplication());
        assertEquals(1, count("ThinkingData", "track first_open"));

        adManager.login(activity, LoginType.GOOGLE);
        adManager.register(activity, LoginType.GOOGLE);
        adManager.login(activity, LoginType.GOOGLE);
        // active must be tracked once across login, register and a second login.
        assertEquals(1, count("ThinkingData", "track active"));
    }

    @Test
    public void eachSceneSendsItsEvent() throws Exception {
        String[][] scenes = {{RoleInfo.CREATE_ROLE, "create_role"}, {RoleInfo.LEVEL_UP, "role_level"},
                {RoleInfo.ENTER_SERVER, "enter_server"}, {RoleInfo.ENTER_GAME, "enter_game"}};
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        for (String[] scene : scenes) {
            role.setSceneId(scene[0]);
            adManager.setRole(role);
            // The trailing space in the prefix keeps one event name from matching a longer name
            // that starts with it.
            assertEquals(scene[1], 1, count("ThinkingData", "track " + scene[1] + " "));
        }
        JSONObject properties = superProperties();
        // The server id is stored under the key "sever", spelled that way. role_level arrives as a
        // number.
        assertEquals("s1", properties.getString("sever"));
        assertEquals("Hero", properties.getString("role_name"));
        assertEquals(12, properties.getInt("role_level"));

        // Scene "9" must add no track line at all.
        long tracked = count("ThinkingData", "track ");
        role.setSceneId("9");
        adManager.setRole(role);
        assertEquals(tracked, count("ThinkingData", "track "));
    }

    @Test
    public void roleCreateTimeIsReadAsSecondsOrMilliseconds() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Cases: 10 digits are read as seconds and 13 digits as milliseconds. A short all-digit
        // value gives time 0, and letters or an empty string give "". SimpleDateFormat uses the
        // default time zone, matching what the SDK formats.
        String[][] cases = {{"1700000000", format.format(new Date(1700000000000L))},
                {"1700000000123", format.format(new Date(1700000000123L))},
                {"170000", format.format(new Date(0))}, {"17000000ab", ""}, {"", ""}};
        RoleInfo role = new RoleInfo();
        role.setSceneId(RoleInfo.ENTER_GAME);
        for (String[] timeAndExpected : cases) {
            role.setRolecTime(timeAndExpected[0]);
            adManager.setRole(role);
            // The input is passed as the assertion message, so a failure names the case.
            assertEquals(timeAndExpected[0], timeAndExpected[1], superProperties().getString("role_create_time"));
        }
    }

    @Test
    public void purchaseSevOnlyWhenTheBackendInforms() throws Exception {
        backend.reply(PAY_REPORT, "{\"code\":200,\"msg\":\"ok\",\"data\":{\"inform\":false}}");
        purchase("4.99", 0);
        assertNull(last("Firebase", "purchase_sev"));
        backend.reply(PAY_REPORT, "{\"code\":200,\"msg\":\"ok\",\"data\":{\"inform\":true}}");
        // 1, because the first purchase's answer has already been received.
        purchase("4.99", 1);
        assertTrue(last("Firebase", "purchase_sev").contains("value=4.99"));
    }

    @Test
    public void nonNumericPriceThrowsBeforeTheEventsAreSent() {
        // checkout and purchase must throw before any event goes out, so a bad price leaves no
        // partial record in any service.
        assertThrows(NumberFormatException.class,
                () -> adManager.checkout("free", "gems60", "USD", "o1", "60 Gems", "s1", "card"));
        assertNull(last("ThinkingData", "pay_order"));
        assertNull(last("Facebook", "fb_mobile_initiated_checkout"));
        assertThrows(NumberFormatException.class, () -> adManager.purchase(activity, "free", "gems60", "USD",
                "o1", "60 Gems", 0L, "card", "s1", "1", "p1"));
        assertNull(last("ThinkingData", "track purchase"));
        assertNull(last("Firebase", "purchase"));
        assertNull(last("AppsFlyer", "af_purchase"));
    }

    @Test
    public void customEventsAddTheDistinctIdForThinkingDataAndAppsFlyerOnly() {
        Bundle params = new Bundle();
        params.putString("stage", "1-1");
        // The distinct id must reach ThinkingData and AppsFlyer only, while the game's own params
        // pass through to all four services.
        adManager.logCustomEvent(activity, "tutorial_done", params);
        assertTrue(last("ThinkingData", "tutorial_done").contains("ta_distinct_id"));
        assertTrue(last("AppsFlyer", "tutorial_done").contains("ta_distinct_id"));
        assertFalse(last("Firebase", "tutorial_done").contains("ta_distinct_id"));
        assertFalse(last("Facebook", "tutorial_done").contains("ta_distinct_id"));
    }
}
