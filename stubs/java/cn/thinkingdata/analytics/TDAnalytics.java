// Stand-in for the ThinkingData analytics service: prints each call; the ids are made once per run.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class TDAnalytics {
    static final String TAG = "ThinkingData";
    private static final String distinctId = UUID.randomUUID().toString();
    private static final String deviceId = UUID.randomUUID().toString();

    /**
     * This only logs, while the real TDAnalytics.init also creates the instance that later calls
     * for appId use.
     */
    public static void init(Context context, String appId, String serverUrl) {
        Log.i(TAG, "init appId=" + appId + " serverUrl=" + serverUrl);
    }

    public static void enableThirdPartySharing(int types) {
        Log.i(TAG, "enableThirdPartySharing " + types);
    }

    public static void enableAutoTrack(int types) {
        Log.i(TAG, "enableAutoTrack " + types);
    }

    public static String getDistinctId() {
        return distinctId;
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
