/*
 * Checks what happens when the application starts: Robolectric creates DoKiApplication, which
 * requests /sdk/config from the BackendStub held by the class rule. Each test waits for the number
 * of answers to that path to pass a given count before it asserts, and each later loadConfig call
 * adds one more request. The reply file is set to a code 200 answer before the class and again
 * after every test, so a reply changed in one test does not reach the next.
 */
package com.telvirio;

import static com.telvirio.TestSupport.awaitAnswer;
import static com.telvirio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.baselib.network.HttpClient;
import com.telvirio.config.Conf;
import com.telvirio.plugin.manager.SDKManager;
import com.telvirio.protocol.param.BaseParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String CONFIG = "/sdk/config";
    /**
     * A successful answer with empty data, which is enough for the config to be kept.
     */
    private static final String OK = "{\"code\":200,\"msg\":\"ok\",\"data\":{}}";
    @ClassRule
    public static final TestSupport.Backend backend = new TestSupport.Backend();

    @BeforeClass
    public static void replyOk() throws Exception {
        // Written before any test, so the request made when the application starts already finds a
        // reply.
        backend.reply(CONFIG, OK);
    }

    @After
    public void restoreReply() throws Exception {
        // Restores the reply that configIsKeptOnlyForCode200 changes.
        backend.reply(CONFIG, OK);
    }

    @Test
    public void applicationStartReadsSettingsAndKeepsTheBackendsConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DoKiApplication);
        // With 0 answers seen before, this waits for the answer to the request made at start.
        awaitAnswer(CONFIG, 0);
        assertNotNull(SDKManager.getInstance().getConfigBean());
        assertEquals("demo-data", Conf.DATA);
        assertTrue(app.getDatabasePath("login_history.db").exists());
        JSONObject params = backend.lastParams(CONFIG);
        assertEquals("demo-data", params.getString("data"));
        assertEquals("demo-extra-data", params.getString("extra_data"));
        // The default Robolectric build is reported as not an emulator.
        assertEquals("false", params.getString("issimulator"));

        // the advertising id arrives on its own thread; later requests carry it
        String adid = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        // Both the initializer and the shared base params must hold the id before the next
        // loadConfig can send it.
        waitFor(() -> adid.equals(DoKiInitializer.getInstance().getAdid())
                && GsonUtil.getInstance().toJson(HttpClient.getInstance().getParams(BaseParams.class)).contains(adid));
        DoKiInitializer.getInstance().loadConfig();
        awaitAnswer(CONFIG, 1);
        assertEquals(adid, backend.lastParams(CONFIG).getString("adid"));
    }

    @Test
    public void configIsKeptOnlyForCode200() throws Exception {
        awaitAnswer(CONFIG, 0);
        // Cleared so each following step shows whether a new config was stored.
        SDKManager.getInstance().setConfigBean(null);

        // A non-200 code is answered but stores nothing.
        backend.reply(CONFIG, "{\"code\":500,\"msg\":\"busy\",\"data\":{}}");
        DoKiInitializer.getInstance().loadConfig();
        awaitAnswer(CONFIG, 1);
        assertNull(SDKManager.getInstance().getConfigBean());

        // Deleting the reply makes the path answer 404.
        backend.reply(CONFIG, null);
        DoKiInitializer.getInstance().loadConfig();
        awaitAnswer(CONFIG, 2);
        assertNull(SDKManager.getInstance().getConfigBean());

        backend.reply(CONFIG, OK);
        // With this base url the POST fails, and awaitAnswer counts the failure line as an answer.
        HttpClient.getInstance().setBaseUrl("http://127.0.0.1:9");
        DoKiInitializer.getInstance().loadConfig();
        awaitAnswer(CONFIG, 3);
        assertNull(SDKManager.getInstance().getConfigBean());
    }

    @Test
    public void emulatorFlagFollowsTheBuild() throws Exception {
        awaitAnswer(CONFIG, 0);
        // With an emulator-style fingerprint, the next request reports issimulator as true.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:14/UE1A/1:userdebug/dev-keys");
        DoKiInitializer.getInstance().loadConfig();
        awaitAnswer(CONFIG, 1);
        assertEquals("true", backend.lastParams(CONFIG).getString("issimulator"));
    }
}
