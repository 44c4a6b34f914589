/*
 * Loads key/value settings from an assets file into one static Properties object and serves them
 * through named getters. init must run before the getters are used. Until then, or when the file
 * is missing or unreadable, each getter returns "" and getBaseUrl returns its argument. A second
 * init adds to the keys already held and overwrites duplicates.
 */
package com.telvirio.assistlib.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets 中的 dksdk.properties 配置
 */
public class SdkConfigUtils {
    private static final String FILE_NAME = "dksdk.properties";
    private static final Properties properties = new Properties();

    public static void init(Context context) {
        // try-with-resources closes the asset stream. Any failure is only logged, so startup
        // carries on with whatever keys were loaded.
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            properties.load(in);
            Log.i("SdkConfigUtils", FILE_NAME + " read: " + properties.stringPropertyNames());
        } catch (Exception e) {
            Log.e("SdkConfigUtils", FILE_NAME + " not read", e);
        }
    }

    /**
     * A missing key gives "" rather than null, so callers need no null check.
     */
    private static String get(String key) {
        return properties.getProperty(key, "");
    }

    public static String getAppId() {
        return get("appid");
    }

    public static String getAppKey() {
        return get("appkey");
    }

    public static String getChannel() {
        return get("channel");
    }

    public static String getData() {
        return get("data");
    }

    public static String getExtraData() {
        return get("extra_data");
    }

    public static String getPublicKey() {
        return get("public_key");
    }

    public static String getTaAppId() {
        return get("ta_appid");
    }

    public static String getTaUrl() {
        return get("ta_url");
    }

    public static String getAfKey() {
        return get("af_key");
    }

    public static String getBaseUrl(String defaultUrl) {
        return properties.getProperty("base_url", defaultUrl);
    }
}
