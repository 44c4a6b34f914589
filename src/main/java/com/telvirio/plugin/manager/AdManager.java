/*
 * Sends game and app analytics events to four SDKs: ThinkingData (TDAnalytics), Firebase
 * Analytics, Facebook AppEventsLogger and AppsFlyer. init must run first, because it creates the
 * preferences, the SDK loggers and the distinct id that the other methods read. Login and register
 * identify the user, and the first of them on an install also records a one-time "active" event.
 * setRole caches the current role, and ttPublicParams turns that role and the ConfigStore statics
 * into TDAnalytics super properties before role, checkout, purchase and custom events. Purchase
 * also updates cumulative user properties and, through reportPay, asks the server whether to send
 * one more Firebase event.
 */
package com.telvirio.plugin.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDAnalyticsAPI;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.telvirio.TelviRio;
import com.telvirio.DoKiInitializer;
import com.telvirio.assistlib.utils.SdkConfigUtils;
import com.telvirio.baselib.network.HttpCallback;
import com.telvirio.baselib.network.HttpClient;
import com.telvirio.debug.log.SdkLogger;
import com.telvirio.data.RoleInfo;
import com.telvirio.global.ConfigStore;
import com.telvirio.plugin.manager.tool.LoginType;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.AdBean;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.param.BaseParams;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    /**
     * Assigned in init, so any logging method called before init fails with a NullPointerException
     * here or on fbLogger.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    AppEventsLogger fbLogger;

    /**
     * Name of the private SharedPreferences file that holds the install-time and first-login flags
     * across launches.
     */
    private final String dk_ad_info = "dk_ad_info";
    /**
     * Preference flag that stays false until the first init writes true, so the first_open events
     * are sent once per install data.
     */
    private final String ad_key = "firstInstall";
    /**
     * Preference key for the install timestamp, stored in the format pattern alongside the flag
     * above.
     */
    private final String ad_time_key = "time";
    /**
     * Preference flag shared by login and register, so whichever runs first on this install sends
     * the "active" report and the other does not.
     */
    private final String ad_first_login = "first_login";
    /**
     * Suffix appended to the uid to build the preference key that holds the registration login
     * type.
     */
    private final String reg = "reg";
    private final String TAG = "AdManager";
    private SharedPreferences spf = null;
    /**
     * Install time read back in init and sent as af_install_time with AppsFlyer purchases; it is
     * empty until init runs.
     */
    private String af_install_time = "";
    private String ta_appid = "";
    /**
     * Login type of the current session, set by login and register and sent as login_type in super
     * properties and in purchase and login reports; logout leaves it unchanged.
     */
    private String account_type = "";
    private String reg_type = "";
    /**
     * Role last passed to setRole. When it is null, ttPublicParams sends empty strings for the
     * server and role fields and 0 for the levels.
     */
    private RoleInfo mRoleInfo = null;
    /**
     * Distinct id captured in init; it is attached as ta_distinct_id to AppsFlyer, Facebook and
     * custom events and set on the HTTP base params.
     */
    private String distinctId = "";
    /**
     * Formatted time of the latest login or register call. thinkingReport and ttUserProp read it,
     * so it must be set before either runs.
     */
    private String last_login_time = "";
    /**
     * One formatter shared by every timestamp here. It uses the device default time zone and
     * locale.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Epoch milliseconds of the latest TDAnalytics login report, written only in thinkingReport
     * flag 2.
     */
    private long login_time = 0;
    /**
     * Raw role creation time from the last setRole call, in seconds or milliseconds as a string,
     * or empty when the role is null.
     */
    private String role_create_time = "";
    /**
     * Once-only guard for ttUserProp. It is never reset, so it stays true for the life of the
     * process, including after logout and a later login.
     */
    private boolean userCall;
    private boolean roleCall;

    public AdManager() {
    }

    /**
     * Returns the single instance held by AdBuilder. The JVM initializes that holder class once,
     * on first access, so concurrent first calls all receive the same object.
     */
    public static AdManager getInstance() {
        return AdBuilder.INSTANCE;
    }

    private static class AdBuilder {
        public static final AdManager INSTANCE = new AdManager();
    }

    /**
     * Sets up TDAnalytics, Firebase, AppsFlyer and the Facebook logger in that order, then shares
     * one distinct id across them and sends first_open once per install.
     */
    public void init(Application application) {
        spf = application.getSharedPreferences(dk_ad_info, Context.MODE_PRIVATE);
        ta_appid = SdkConfigUtils.getTaAppId();
        Log.e("mTaSdk", "id=" + SdkConfigUtils.getTaAppId() + "  url=" + SdkConfigUtils.getTaUrl());
        TDAnalytics.init(application, ta_appid, SdkConfigUtils.getTaUrl());
        TDAnalytics.enableThirdPartySharing(1);
        TDAnalytics.enableAutoTrack(63);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        SdkLogger.getInstance().log("init", "key=" + SdkConfigUtils.getAfKey());
        // The conversion and attribution callbacks only write a log line; no attribution data is
        // kept.
        AppsFlyerLib.getInstance().init(SdkConfigUtils.getAfKey(), new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                SdkLogger.getInstance().log("init", "onConversionDataSuccess=");
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                SdkLogger.getInstance().log("init", "onConversionDataFail=");
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                SdkLogger.getInstance().log("init", "onAppOpenAttribution=");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                SdkLogger.getInstance().log("init", "onAttributionFailure=");
            }
        }, application);
        AppsFlyerLib.getInstance().start(application, SdkConfigUtils.getAfKey(), new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                SdkLogger.getInstance().log("init", "start= af success");
            }

            @Override
            public void onError(int i, String s) {
                SdkLogger.getInstance().log("init", "start=onError",i,s);
            }
        });
        fbLogger = AppEventsLogger.newLogger(application);
        // Read after TDAnalytics.init so it comes from the initialized instance. The same id goes
        // to the HTTP params and to AppsFlyer as its customer user id.
        distinctId = TDAnalytics.getDistinctId();
        Log.e("mTaSdk", "distinctId=" + distinctId);
        HttpClient.getInstance().getParams(BaseParams.class).setDistinct_id(distinctId);
        AppsFlyerLib.getInstance().setCustomerUserId(TDAnalytics.getDistinctId());
        // On later launches this restores the stored install time; on the first launch it is empty
        // and is replaced in the branch below.
        af_install_time = spf.getString(ad_time_key, "");
        // The first-launch branch writes the flag and time together, then logs first_open with the
        // same install time to AppsFlyer, TDAnalytics and Facebook.
        if (!spf.getBoolean(ad_key, false)) {
            af_install_time = format.format(new Date(System.currentTimeMillis()));
            spf.edit().putBoolean(ad_key, true).putString(ad_time_key, af_install_time).apply();
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("ta_distinct_id", distinctId);
            eventValue.put("af_install_time", af_install_time);
            AppsFlyerLib.getInstance().logEvent(application, "first_open", eventValue);
            // A JSON or tracking failure here only drops the TDAnalytics first_open; the Facebook
            // event below is still logged.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("install_time", af_install_time);
                jsonObject.put("distinct_id", distinctId);
                jsonObject.put("ta_appid", ta_appid);
                TDAnalyticsAPI.track("first_open", jsonObject, ta_appid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putString("install_time", af_install_time);
            bundle.putString("ta_distinct_id", distinctId);
            fbLogger.logEvent("first_open", bundle);
        }
    }

    public synchronized void setAdid(Context context, String adid) {
        Log.e(TAG, "af_install===" + af_install_time);
    }


    /**
     * Clears only the cached role. The uid, account_type, login_time and the TDAnalytics login
     * identity all stay as they were.
     */
    public void logout(Context context) {
        mRoleInfo = null;
    }

    /**
     * Requires init to have run and ConfigStore.uid, uname, regTime and regType to be filled,
     * because every payload below reads them.
     */
    public void login(Context context, LoginType loginType) {
        account_type = loginType.getType();
        // Login is called before thinkingReport so the events tracked there are sent under
        // ConfigStore.uid.
        TDAnalyticsAPI.login(ConfigStore.uid, ta_appid);
        // last_login_time must be set before thinkingReport, because the login branch writes it to
        // the user profile.
        last_login_time = format.format(new Date(System.currentTimeMillis()));
        Log.e(TAG, "reg_time=" + ConfigStore.regTime);
        // On the first login of this install, the "active" report is sent before the "login"
        // report.
        if (!spf.getBoolean(ad_first_login, false)) {
            spf.edit().putBoolean(ad_first_login, true).apply();
            thinkingReport(1, "");
        }
        // Flag 2 sets the once-only user properties, updates the last-login and total-login
        // properties and tracks the TDAnalytics "login" event.
        thinkingReport(2, loginType.getType());
        Bundle bundle = new Bundle();
        bundle.putString("login_type", loginType.getType());
        bundle.putString("uid", ConfigStore.uid);
        bundle.putString("uname", ConfigStore.uname);
        bundle.putString("channel", SdkConfigUtils.getChannel());
        bundle.putString("reg_time", ConfigStore.regTime);
        // The Firebase bundle carries uname, while the Facebook bundle below omits it.
        mFirebaseAnalytics.logEvent("login", bundle);
        Bundle composeBundle = new Bundle();
        composeBundle.putString("login_type", loginType.getType());
        composeBundle.putString("uid", ConfigStore.uid);
        composeBundle.putString("channel", SdkConfigUtils.getChannel());
        composeBundle.putString("reg_time", ConfigStore.regTime);
        fbLogger.logEvent("login", composeBundle);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("login_type", loginType.getType());
        eventValue.put("reg_type", ConfigStore.regType);
        eventValue.put("uname", ConfigStore.uname);
        eventValue.put("uid", ConfigStore.uid);
        eventValue.put("reg_time", ConfigStore.regTime);
        eventValue.put("ta_distinct_id", distinctId);
        eventValue.put("af_channel", SdkConfigUtils.getChannel());
        // The AppsFlyer payload adds reg_type and ta_distinct_id, which the Firebase and Facebook
        // payloads do not carry.
        AppsFlyerLib.getInstance().logEvent(context, "login", eventValue);
        SdkLogger.getInstance().log("login", "firebase=" + bundle.toString(),
                "AppFlyer=" + eventValue.toString());
    }

    /**
     * Follows the same identification steps as login, but it records a registration entry in
     * preferences and reports flag 3 instead of flag 2, so TDAnalytics gets "register" and no
     * "login" event.
     */
    public void register(Context context, LoginType loginType) {
        account_type = loginType.getType();
        TDAnalyticsAPI.login(ConfigStore.uid, ta_appid);
        last_login_time = format.format(new Date(System.currentTimeMillis()));
        if (!spf.getBoolean(ad_first_login, false)) {
            spf.edit().putBoolean(ad_first_login, true).apply();
            thinkingReport(1, "");
        }
        // Writes two entries per uid. For uid "123", key "123" stores the current epoch
        // milliseconds as a decimal string and key "123reg" stores the login type.
        spf.edit().putString(ConfigStore.uid, System.currentTimeMillis() + "").putString(ConfigStore.uid + reg, loginType.getType()).apply();
        thinkingReport(3, loginType.getType());

        Bundle bundle = new Bundle();
        bundle.putString("reg_type", loginType.getType());
        bundle.putString("uid", ConfigStore.uid);
        bundle.putString("channel", SdkConfigUtils.getChannel());
        bundle.putString("uname", ConfigStore.uname);
        // The same bundle is logged under two Firebase event names; Facebook and AppsFlyer below
        // do the same with their own payloads.
        mFirebaseAnalytics.logEvent("complete_registration", bundle);
        mFirebaseAnalytics.logEvent("login_success", bundle);

        Bundle composeBundle = new Bundle();
        composeBundle.putString("reg_type", loginType.getType());
        composeBundle.putString("uid", ConfigStore.uid);
        composeBundle.putString("channel", SdkConfigUtils.getChannel());
        fbLogger.logEvent("login_success", composeBundle);
        fbLogger.logEvent("complete_registration", composeBundle);

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // For registration the AppsFlyer login_type is empty, and the type is carried in reg_type
        // instead.
        eventValue.put("login_type", "");
        eventValue.put("reg_type", loginType.getType());
        eventValue.put("reg_time", ConfigStore.regTime);
        eventValue.put("uname", ConfigStore.uname);
        eventValue.put("uid", ConfigStore.uid);
        eventValue.put("ta_distinct_id", distinctId);
        eventValue.put("af_channel", SdkConfigUtils.getChannel());
        AppsFlyerLib.getInstance().logEvent(context, "login_success", eventValue);
        AppsFlyerLib.getInstance().logEvent(context, "complete_registration", eventValue);

        SdkLogger.getInstance().log("register", "firebase=" + composeBundle.toString(),
                "AppFlyer=" + eventValue.toString());
    }

    /**
     * Caches the role, then sends events by scene id. CREATE_ROLE sends create_role, the three
     * named scenes send their matching custom events, and any other scene only refreshes the super
     * properties.
     */
    public void setRole(RoleInfo roleInfo) {
        this.mRoleInfo = roleInfo;
        // A null role clears the creation time. The raw value is parsed later in ttPublicParams.
        role_create_time=roleInfo == null ? "" : roleInfo.getRolecTime();
        // Super properties are refreshed with the new role first, and logCustomEvent refreshes
        // them again before it tracks the event.
        if (roleInfo  != null  &&  !RoleInfo.CREATE_ROLE.equals(roleInfo.getSceneId())) {
            ttPublicParams(false);
            Log.e(TAG, "sid:" + roleInfo.getSceneId());
            if (RoleInfo.LEVEL_UP.equals(roleInfo.getSceneId())) {
                logCustomEvent(TelviRio.getInstance().getActivity(), "role_level", new Bundle());
            } else if (RoleInfo.ENTER_SERVER.equals(roleInfo.getSceneId())) {
                logCustomEvent(TelviRio.getInstance().getActivity(), "enter_server", new Bundle());
            } else if (RoleInfo.ENTER_GAME.equals(roleInfo.getSceneId())) {
                logCustomEvent(TelviRio.getInstance().getActivity(), "enter_game", new Bundle());
            }
        }
        // The create_role payload stamps the current device time, not the role's own creation
        // time, together with the adid.
        if (roleInfo != null && RoleInfo.CREATE_ROLE.equals(roleInfo.getSceneId())) {
            try {
                ttPublicParams(true);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("role_create_time", format.format(new Date(System.currentTimeMillis())));
                jsonObject.put("adid", DoKiInitializer.getInstance().getAdid());
                Bundle bundle = new Bundle();
                bundle.putString("role_create_time", format.format(new Date(System.currentTimeMillis())));
                bundle.putString("adid", DoKiInitializer.getInstance().getAdid());
                logCustomEvent(TelviRio.getInstance().getActivity(), "create_role", bundle);
                Log.e("mTaSdk", "创角=" + jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Sends pay_order to TDAnalytics and fb_mobile_initiated_checkout to Facebook. price must be a
     * decimal string such as "4.99", which becomes 4.99.
     */
    public void checkout(String price, String productId, String currency, String orderId,
                         String content, String serverId, String payType) {
        try {
            ttPublicParams(true);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("price", Double.parseDouble(price));
            jsonObject.put("currency", currency);
            jsonObject.put("payorrder_time", format.format(new Date(System.currentTimeMillis())));
            jsonObject.put("order_id", orderId);
            jsonObject.put("pay_type", payType);
            jsonObject.put("product_id", productId);
            jsonObject.put("adid", DoKiInitializer.getInstance().getAdid());
            TDAnalyticsAPI.track("pay_order", jsonObject, ta_appid);
            Log.e("mTaSdk", "下单=" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("fb_currency", currency);
        bundle.putString("fb_content_type", "default");
        // The quantity is always one item per checkout.
        bundle.putInt("fb_num_items", 1);
        bundle.putInt("fb_payment_info_available", 1);
        bundle.putString("fb_content_id", productId);
        bundle.putString("fb_order_id", orderId);
        bundle.putString("fb_content", content);
        bundle.putString("uid", ConfigStore.uid);
        bundle.putString("sever", serverId);
        // parseDouble runs outside the try, so a null or non-numeric price throws to the caller.
        // The same parse already failed inside the try above, so no pay_order event was sent.
        bundle.putDouble("_valueToSum", Double.parseDouble(price));
        fbLogger.logEvent("fb_mobile_initiated_checkout", bundle);
    }

    /**
     * 内购
     */
    public void purchase(Context context, String price, String productId, String currency, String orderId, String content,
                         long ptime, String payType, String serverId, String firstPurchase, String paymentOrderId) {
        // Records a completed payment: a TDAnalytics event and user properties, then Firebase,
        // Facebook and AppsFlyer events, then the server check in reportPay. ptime is epoch
        // milliseconds.
        try {
            ttPublicParams(true);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("price", Double.parseDouble(price));
            jsonObject.put("currency", currency);
            jsonObject.put("pay_type", payType);
            jsonObject.put("purchase_time", format.format(new Date(ptime)));
            jsonObject.put("order_id", orderId);
            // firstPurchase is a string, and only exactly "1" counts as a first payment.
            jsonObject.put("firstpay", "1".equals(firstPurchase));
            jsonObject.put("product_id", productId);
            jsonObject.put("payment_order_id", paymentOrderId);
            // The game-side order id is looked up by orderId in ConfigStore.cpOrderIds; a missing
            // or empty entry is sent as an empty string.
            jsonObject.put("cp_order_id", TextUtils.isEmpty(ConfigStore.cpOrderIds.get(orderId)) ? "" : ConfigStore.cpOrderIds.get(orderId));
            jsonObject.put("adid", DoKiInitializer.getInstance().getAdid());
            TDAnalyticsAPI.track("purchase", jsonObject, ta_appid);
            Log.e("mTaSdk", "付费=" + jsonObject.toString());

            // userSetOnce keeps the earliest first_pay_time, userSet overwrites last_pay_time, and
            // userAdd accumulates totals. For example, two purchases at "4.99" give
            // total_pay_amount 9.98 and total_pay_times 2.
            if ("1".equals(firstPurchase)) {
                JSONObject firstPayTime = new JSONObject();
                firstPayTime.put("first_pay_time", format.format(new Date(System.currentTimeMillis())));
                TDAnalyticsAPI.userSetOnce(firstPayTime, ta_appid);
            }
            JSONObject lastPayTime = new JSONObject();
            lastPayTime.put("last_pay_time", format.format(new Date(System.currentTimeMillis())));
            TDAnalyticsAPI.userSet(lastPayTime, ta_appid);
            JSONObject payTotals = new JSONObject();
            payTotals.put("total_pay_amount", Double.parseDouble(price));
            payTotals.put("total_pay_times", 1);
            TDAnalyticsAPI.userAdd(payTotals, ta_appid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("pay_type", payType);
        bundle.putString("uid", ConfigStore.uid);
        bundle.putString("uname", ConfigStore.uname);
        // parseDouble runs outside any try here. A null or non-numeric price throws to the caller;
        // the same parse already failed inside the try above, so no TDAnalytics purchase was
        // tracked, and Firebase, Facebook, AppsFlyer and reportPay are then skipped.
        bundle.putDouble("value", Double.parseDouble(price));
        bundle.putString("currency", currency);
        bundle.putString("quantity", "1");
        bundle.putString("affiliation", payType);
        bundle.putString("coupon", productId);
        bundle.putDouble("shipping", 0.0);
        bundle.putDouble("tax", 0.0);
        bundle.putString("transaction_id", orderId);
        bundle.putString("price", price);
        bundle.putString("product_id", productId);
        bundle.putString("introductory_price", price);
        bundle.putString("subscription", content);
        bundle.putString("orderId", orderId);
        // ptime is formatted as milliseconds here, while the AppsFlyer payload below sends the raw
        // number.
        bundle.putString("time", format.format(new Date(ptime)));
        bundle.putString("channel", SdkConfigUtils.getChannel());
        bundle.putString("sever", serverId);
        mFirebaseAnalytics.logEvent("purchase", bundle);

        Bundle composeBundle = new Bundle();
        composeBundle.putString("fb_currency", currency);
        composeBundle.putString("fb_content_type", "product");
        composeBundle.putString("fb_content_id", productId);
        composeBundle.putString("fb_content", content);
        composeBundle.putDouble("_valueToSum", Double.parseDouble(price));
        composeBundle.putInt("fb_num_items", 1);
        composeBundle.putString("uid", ConfigStore.uid);
        composeBundle.putString("sever", serverId);
        // Currency.getInstance throws for a null or non-ISO 4217 code. That exception reaches the
        // caller, and the AppsFlyer event and reportPay are then skipped.
        fbLogger.logPurchase(BigDecimal.valueOf(Double.parseDouble(price)), Currency.getInstance(currency), composeBundle);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("pay_type", payType);//支付类型
        eventValue.put("product_id", productId);//道具
        eventValue.put("firstpay", "1".equals(firstPurchase));//首充
        eventValue.put("order_id", orderId);//订单号
        eventValue.put("login_type", account_type);//登录方式
        eventValue.put("purchase_time", format.format(new Date(ptime)));//付费时间
        eventValue.put("currency", currency);//货币类型
        eventValue.put("price", Double.parseDouble(price));
        eventValue.put("uid", ConfigStore.uid);
        eventValue.put("uname", ConfigStore.uname);
        eventValue.put("appid", SdkConfigUtils.getAppId());
        eventValue.put("channel", SdkConfigUtils.getChannel());
        eventValue.put("adid", DoKiInitializer.getInstance().getAdid());
        eventValue.put("time", ptime);
        eventValue.put("sever", serverId);
        eventValue.put("ta_distinct_id", distinctId);
        eventValue.put("af_install_time", af_install_time);
        // af_revenue keeps the original price string, while price above is the parsed double.
        eventValue.put("af_revenue", price);
        eventValue.put("af_currency", currency);
        eventValue.put("af_order_id", orderId);
        eventValue.put("af_channel", SdkConfigUtils.getChannel());
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue);
        SdkLogger.getInstance().log("purchase", "firebase=" + bundle.toString(),
                "AppFlyer=" + eventValue.toString());
        // Runs only after every SDK event above has been logged.
        reportPay(currency, price);
    }

    /**
     * 退出
     */
    public void exitPic(Context context) {
        // Sends exit_pic with uid and uname to all four SDKs through logCustomEvent.
        Bundle bundle = new Bundle();
        bundle.putString("uid", ConfigStore.uid);
        bundle.putString("uname", ConfigStore.uname);
        logCustomEvent(context, "exit_pic", bundle);
    }

    /**
     * Sends pay_service to TDAnalytics only. price stays a string here, unlike in checkout and
     * purchase.
     */
    public void payService(String data, String orderId, String price) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            jsonObject.put("order_id", orderId);
            jsonObject.put("price", price);
            TDAnalyticsAPI.track("pay_service", jsonObject, ta_appid);
            Log.e("mTaSdk", "应答=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 付费回调
     */
    public void payResponse(String data, String orderId, String price) {
        // Sends pay_response to TDAnalytics only, using the same three-field shape as payService.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            jsonObject.put("order_id", orderId);
            jsonObject.put("price", price);
            TDAnalyticsAPI.track("pay_response", jsonObject, ta_appid);
            Log.e("mTaSdk", "应答=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 付费失败
     */
    public void payError(String data, String message, String errorMsg) {
        // Sends pay_error to TDAnalytics only, with the raw data and both error texts.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            jsonObject.put("message", message);
            jsonObject.put("error_msg", errorMsg);

            TDAnalyticsAPI.track("pay_error", jsonObject, ta_appid);
            Log.e("mTaSdk", "支付失败=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义搜集信息
     */
    public synchronized void logCustomEvent(Context context, String adName, Bundle bundle) {
        // Firebase and Facebook receive the caller's bundle unchanged. Its entries are then copied
        // into the AppsFlyer map and the TDAnalytics JSON, and ta_distinct_id is added to both
        // copies.
        mFirebaseAnalytics.logEvent(adName, bundle);
        fbLogger.logEvent(adName, bundle);
        JSONObject ta = new JSONObject();
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // A JSON failure on one key drops only that key from the TDAnalytics payload; the
        // AppsFlyer map still gets it.
        for (String key : bundle.keySet()) {
            eventValue.put(key, bundle.get(key));
            try {
                ta.put(key, bundle.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            ta.put("ta_distinct_id", distinctId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        eventValue.put("ta_distinct_id", distinctId);
        // Refreshed right before tracking so the event carries the current role and login values
        // as super properties.
        ttPublicParams(false);
        TDAnalyticsAPI.track(adName, ta, ta_appid);
        AppsFlyerLib.getInstance().logEvent(context, adName, eventValue);
        SdkLogger.getInstance().log(adName, "firebase=" + bundle.toString(), "AppFlyer=" + eventValue.toString());
    }

    /**
     * flag 1 tracks "active", 2 tracks "login", and 3 tracks "register"; any other value sends
     * nothing. An exception anywhere drops the rest of that report.
     */
    private synchronized void thinkingReport(int flag, String loginType) {
        try {
            // Super properties are pushed before any event here, so they still hold the previous
            // login_time when flag 2 sets a new one.
            ttPublicParams(false);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adid", DoKiInitializer.getInstance().getAdid());
            switch (flag) {
                case 1://激活
                    jsonObject.put("install_time", format.format(new Date(System.currentTimeMillis())));
                    TDAnalyticsAPI.track("active", jsonObject, ta_appid);
                    Log.e("mTaSdk", "激活=" + jsonObject.toString());
                    break;
                case 2:
                    // Sends the once-only user properties only on the first login or register of
                    // the process, because of the userCall guard.
                    ttUserProp();
                    try {
                        JSONObject lastLoginTime = new JSONObject();
                        lastLoginTime.put("last_login_time", last_login_time);
                        TDAnalyticsAPI.userSet(lastLoginTime, ta_appid);
                        JSONObject loginTotals = new JSONObject();
                        loginTotals.put("total_login_times", 1);
                        // total_active_days is incremented only when ConfigStore.activeFlag is
                        // exactly "1"; total_login_times is incremented on every call.
                        if("1".equals(ConfigStore.activeFlag)){
                            loginTotals.put("total_active_days", 1);
                        }
                        TDAnalyticsAPI.userAdd(loginTotals, ta_appid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonObject.put("login_type", account_type);
                    // The new login time reaches super properties only on the next ttPublicParams
                    // call.
                    login_time = System.currentTimeMillis();
                    jsonObject.put("login_time", format.format(new Date(login_time)));
                    Log.e("mTaSdk", "登录=" + jsonObject.toString());
                    TDAnalyticsAPI.track("login", jsonObject, ta_appid);
                    break;
                case 3:
                    ttUserProp();
                    try {
                        JSONObject lastLoginTime = new JSONObject();
                        lastLoginTime.put("last_login_time", last_login_time);
                        TDAnalyticsAPI.userSet(lastLoginTime, ta_appid);
                        JSONObject loginTotals = new JSONObject();
                        loginTotals.put("total_login_times", 1);
                        if("1".equals(ConfigStore.activeFlag)){
                            loginTotals.put("total_active_days", 1);
                        }
                        TDAnalyticsAPI.userAdd(loginTotals, ta_appid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonObject.put("login_type", account_type);
                    jsonObject.put("reg_type", ConfigStore.regType);
                    // reg_time here is the current device time, not ConfigStore.regTime.
                    jsonObject.put("reg_time", format.format(new Date(System.currentTimeMillis())));
                    Log.e("mTaSdk", "注册=" + jsonObject.toString());
                    TDAnalyticsAPI.track("register", jsonObject, ta_appid);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 公共参数
     */
    private void ttPublicParams(boolean userSet) {
        // Builds the super properties that TDAnalytics attaches to later events for ta_appid until
        // the next call replaces them. Role fields come from mRoleInfo and the other fields from
        // ConfigStore and the SDK config.
        try {
            String server_id = "";
            String server_name = "";
            String role_id = "";
            String role_name = "";
            String role_lev = "";
            String vip_lev = "";
            if (mRoleInfo != null) {
                server_id = mRoleInfo.getServerId();
                server_name = mRoleInfo.getServerName();
                role_id = mRoleInfo.getRoleid();
                role_name = mRoleInfo.getRoleName();
                role_lev = mRoleInfo.getRoleLevel();
                vip_lev = mRoleInfo.getVip();
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appid", SdkConfigUtils.getAppId());
            jsonObject.put("channel", SdkConfigUtils.getChannel());
            jsonObject.put("login_type", account_type);
            jsonObject.put("uid", ConfigStore.uid);
            jsonObject.put("uname", ConfigStore.uname);
            jsonObject.put("sever", server_id);
            jsonObject.put("server_name", server_name);
            jsonObject.put("role_id", role_id);
            jsonObject.put("role_name", role_name);
            // login_time stays 0 until the first login event in thinkingReport, so before that this
            // formats new Date(0).
            jsonObject.put("login_time", format.format(new Date(login_time)));
            // This entry is overwritten in every path of the block below.
            jsonObject.put("role_create_time", format.format(new Date(login_time)));
            try{
                if (TextUtils.isEmpty(role_create_time)) {
                    jsonObject.put("role_create_time", "");
                } else {
                    // 10 digits are seconds, longer values are milliseconds
                    long createTimeMillis = 0;
                    // Only 10-digit values (seconds) and longer ones (milliseconds) are converted,
                    // e.g. "1700000000" becomes 1700000000000 ms. Shorter values leave it at 0,
                    // so new Date(0) is formatted. A non-numeric value lands in the catch and
                    // sends an empty string.
                    if (role_create_time.length() > 10) {
                        createTimeMillis = Long.parseLong(role_create_time);
                    } else if (role_create_time.length() == 10) {
                        createTimeMillis = Long.parseLong(role_create_time) * 1000;
                    }
                    jsonObject.put("role_create_time", format.format(new Date(createTimeMillis)));
                }
            }catch (Exception e){
                jsonObject.put("role_create_time", "");
            }

            jsonObject.put("reg_time", ConfigStore.regTime);
            jsonObject.put("reg_type", ConfigStore.regType);
            // Empty levels become 0. A non-numeric level throws NumberFormatException into the
            // outer catch, so no super properties are set on that call.
            jsonObject.put("role_level", TextUtils.isEmpty(role_lev) ? 0 : Integer.parseInt(role_lev));
            jsonObject.put("vip_level", TextUtils.isEmpty(vip_lev) ? 0 : Integer.parseInt(vip_lev));
            Log.e("mTaSdk","ttPublicParams="+jsonObject.toString());
            TDAnalyticsAPI.setSuperProperties(jsonObject, ta_appid);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends registration and identity fields with userSetOnce, which keeps the first value stored
     * for each property.
     */
    private synchronized void ttUserProp(){
        if(userCall){
            return;
        }
        userCall =true;
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reg_time",ConfigStore.regTime);
            jsonObject.put("reg_type",ConfigStore.regType);
            jsonObject.put("device_id",TDAnalytics.getDeviceId());
            jsonObject.put("uid",ConfigStore.uid);
            jsonObject.put("uname",ConfigStore.uname);
            jsonObject.put("appid",SdkConfigUtils.getAppId());
            jsonObject.put("channel",SdkConfigUtils.getChannel());
            jsonObject.put("reg_channel",ConfigStore.regChannel);
            jsonObject.put("last_login_time",last_login_time);
            TDAnalyticsAPI.userSetOnce(jsonObject,ta_appid);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    private synchronized void ttAtOnce(){
        if(roleCall){
            return;
        }
        roleCall =true;
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sever",mRoleInfo.getServerId());
            jsonObject.put("server_name",mRoleInfo.getServerName());
            jsonObject.put("role_id",mRoleInfo.getRoleid());
            TDAnalyticsAPI.userSetOnce(jsonObject,ta_appid);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * Posts a pay-report query with no extra params. When the response's inform flag is true, it
     * logs Firebase purchase_sev with the amount and currency; failures are ignored.
     */
    private void reportPay(String currency, String amount) {
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_REPORT_QUERY, TelviRio.getInstance().getActivity(), null, new HttpCallback<BaseBean<AdBean>>() {
            @Override
            public void onResponse(BaseBean<AdBean> bean, String msg) {
                if (bean.getData().isInform()) {
                    Bundle params = new Bundle();
                    params.putDouble("value", Double.parseDouble(amount));
                    params.putString("currency", currency);
                    mFirebaseAnalytics.logEvent("purchase_sev", params);
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Adds 1 to the total_ad_times user property on each call.
     */
    public void adCount(){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("total_ad_times",1);
            TDAnalyticsAPI.userAdd(jsonObject,ta_appid);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
