/*
 * Plays one scripted session against the SDK's singleton. It binds the SDK to a live Activity with
 * onCreate, initialises it, logs in, reports a role entering server s1, starts a payment, logs a
 * custom event, steps through the lifecycle and exits. Every listener has an empty body, so no
 * result is checked, and the run's outcome is its log output.
 */
package com.telvirio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.telvirio.TelviRio;
import com.telvirio.data.LoginInfo;
import com.telvirio.data.PayInfo;
import com.telvirio.data.RoleInfo;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * A game's part, with Robolectric as the host: it creates DoKiApplication from the manifest, which
 * starts the SDK; a plain Activity then calls the public API. Not part of the test run: the
 * README runs it with the backend stand-in up.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @BeforeClass
    public static void printLog() {
        // Copies every android.util.Log line to stdout; otherwise Robolectric only keeps the lines
        // in memory.
        ShadowLog.stream = System.out;
    }

    @Test
    public void playOneSession() throws Exception {
        // setup() takes the Activity through create, start and resume before the SDK gets it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelviRio sdk = TelviRio.getInstance();
        sdk.openLog(true);
        sdk.onCreate(activity);
        sdk.initInterface(activity, new BKListener() {
        });
        sdk.login(activity, new BKInf<LoginInfo>() {
        });

        RoleInfo role = new RoleInfo();
        role.setSceneId(RoleInfo.ENTER_SERVER);
        role.setServerId("s1");
        role.setServerName("Server 1");
        role.setRoleid("r1001");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        role.setVip("1");
        // Whole seconds since the epoch, as text; for example, 12345678 ms gives "12345".
        role.setRolecTime(String.valueOf(System.currentTimeMillis() / 1000));
        sdk.upRoleData(activity, role);

        PayInfo payInfo = new PayInfo();
        payInfo.setSubject("60 Gems");
        payInfo.setBillno("order-1001");
        sdk.payment(activity, payInfo, new BKListener() {
        });

        Bundle params = new Bundle();
        params.putString("stage", "1-1");
        sdk.logCustomEvent(activity, "tutorial_done", params);

        sdk.onStart(activity);
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.exit(activity, new BKListener() {
        });

        // the config request's answer reaches the main thread
        Thread.sleep(1500);
        // Runs the tasks posted to the paused main looper; without this, none of them would run
        // before the test returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
