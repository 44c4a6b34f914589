package com.telvirio;

import static com.telvirio.TestSupport.awaitAnswer;
import static com.telvirio.TestSupport.reply;
import static com.telvirio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.telvirio.baselib.network.HttpClient;
import com.telvirio.config.Conf;
import com.telvirio.plugin.manager.SDKManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.nio.file.Files;
import java.nio.file.Path;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String CONFIG = "/sdk/config";
    private static final String OK = "{\"code\":200,\"msg\":\"ok\",\"data\":{}}";
    private static Path replies;
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        replies = Files.createTempDirectory("replies");
        reply(replies, CONFIG, OK);
        backend = TestSupport.startBackend(replies);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void restoreReply() throws Exception {
        reply(replies, CONFIG, OK);
    }

    /**
     * The params of the latest request the backend stand-in decrypted.
     */
    private static JSONObject lastParams() throws Exception {
        String request = backend.received.get(backend.received.size() - 1);
        assertTrue(request, request.startsWith(CONFIG + " "));
        return new JSONObject(request.substring(CONFIG.length() + 1));
    }

    @Test
    public void applicationStartReadsSettingsAndKeepsTheBackendsConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DoKiApplication);
        awaitAnswer(CONFIG, 0);
        assertNotNull(SDKManager.getInstance().getConfigBean());
        assertEquals("demo-data", Conf.DATA);
        assertTrue(app.getDatabasePath("login_history.db").exists());
        JSONObject params = lastParams();
        assertEquals("demo-data", params.getString("data"));
        assertEquals("demo-extra-data", params.getString("extra_data"));
        assertEquals("false", params.getString("issimulator"));

        // the advertising id arrives on its own thread; later requests carry it
        String adid = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        waitFor(() -> adid.equals(DoKiInitializer.getInstance().getAdid()));
        DoKiInitializer.getInstance().loadConfig();
        awaitAnswer(CONFIG, 1);
        assertEquals(adid, lastParams().getString("adid"));
    }

    @Test
    public void configIsKeptOnlyForCode200() throws Exception {
        awaitAnswer(CONFIG, 0);
        SDKManager.getInstance().setConfigBean(null);

        reply(replies, CONFIG, "{\"code\":500,\"msg\":\"busy\",\"data\":{}}");
        DoKiInitializer.getInstance().loadConfig();
        awaitAnswer(CONFIG, 1);
        assertNull(SDKManager.getInstance().getConfigBean());

        Files.delete(replies.resolve("sdk/config.json"));
        DoKiInitializer.getInstance().loadConfig();
        awaitAnswer(CONFIG, 2);
        assertNull(SDKManager.getInstance().getConfigBean());

        reply(replies, CONFIG, OK);
        HttpClient.getInstance().setBaseUrl("http://127.0.0.1:9");
        DoKiInitializer.getInstance().loadConfig();
        awaitAnswer(CONFIG, 3);
        assertNull(SDKManager.getInstance().getConfigBean());
    }

    @Test
    public void emulatorFlagFollowsTheBuild() throws Exception {
        awaitAnswer(CONFIG, 0);
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:14/UE1A/1:userdebug/dev-keys");
        DoKiInitializer.getInstance().loadConfig();
        awaitAnswer(CONFIG, 1);
        assertEquals("true", lastParams().getString("issimulator"));
    }
}
