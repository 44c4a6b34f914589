// Stand-in for the ThinkingData analytics service: each call prints the call, the event and its properties.
package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONObject;

public class TDAnalyticsAPI {

    private static void print(String call, String appId, Object what) {
        Log.i(TDAnalytics.TAG, call + " " + what + " appId=" + appId);
    }

    /**
     * Nothing is queued or uploaded, unlike the real SDK, which sends events to the serverUrl
     * given to init.
     */
    public static void track(String eventName, JSONObject properties, String appId) {
        print("track", appId, eventName + " " + properties);
    }

    public static void login(String accountId, String appId) {
        print("login", appId, accountId);
    }

    public static void userSet(JSONObject properties, String appId) {
        print("userSet", appId, properties);
    }

    public static void userAdd(JSONObject properties, String appId) {
        print("userAdd", appId, properties);
    }

    public static void userSetOnce(JSONObject properties, String appId) {
        print("userSetOnce", appId, properties);
    }

    public static void setSuperProperties(JSONObject properties, String appId) {
        print("setSuperProperties", appId, properties);
    }
}
