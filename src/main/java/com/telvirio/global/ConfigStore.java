/*
 * Global static fields for the signed-in account, shared across the SDK. clear sets every string
 * back to "" and empties the order map. sdkLogout calls it.
 */
package com.telvirio.global;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前登录账号的信息，未登录时为空
 */
public class ConfigStore {
    public static String uid = "";
    public static String uname = "";
    public static String regTime = "";
    public static String regType = "";
    public static String regChannel = "";
    public static String activeFlag = "";
    /**
     * 订单号 -> 游戏订单号
     */
    public static Map<String, String> cpOrderIds = new HashMap<>();

    public static void clear() {
        uid = "";
        uname = "";
        regTime = "";
        regType = "";
        regChannel = "";
        activeFlag = "";
        cpOrderIds.clear();
    }
}
