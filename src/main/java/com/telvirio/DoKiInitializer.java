/*
 * Starts the SDK for an Application and holds one process-wide instance, created lazily through a
 * holder class. init2 prepares the SDK core, config utilities, app helper, HTTP client defaults,
 * history, downloads, login plugins and ads, and finally requests the remote SDK config.
 * initParams puts one BaseParams object on the HttpClient singleton; fetchAdvertisingId and
 * loadConfig later change that same object, setting adid and issimulator. The advertising id is
 * looked up on a background thread, so requests sent before the lookup finishes carry whatever
 * adid BaseParams held then.
 */
package com.telvirio;

import android.app.Application;
import android.content.Context;

import com.telvirio.assistlib.utils.AppHelper;
import com.telvirio.assistlib.utils.SdkConfigUtils;
import com.telvirio.baselib.network.HttpCallback;
import com.telvirio.baselib.network.HttpClient;
import com.telvirio.baselib.network.download.DownloadManager;
import com.telvirio.config.Conf;
import com.telvirio.core.EmulatorChecker;
import com.telvirio.core.SdkCore;
import com.telvirio.plugin.manager.AdManager;
import com.telvirio.plugin.manager.HistoryManager;
import com.telvirio.plugin.manager.HttpManager;
import com.telvirio.plugin.manager.OtherLoginManager;
import com.telvirio.plugin.manager.SDKManager;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.ConfigBean;
import com.telvirio.protocol.param.BaseParams;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 启动器
 */
public class DoKiInitializer {

    /**
     * Starts empty and is overwritten from the lookup thread in fetchAdvertisingId; it may then
     * hold null, because only the copy written into BaseParams is null-guarded.
     */
    private String adid = "";

    /**
     * The JVM initializes this nested class on the first getInstance call, which gives one lazily
     * created instance without explicit locking.
     */
    private static class InstanceHolder {
        public static final DoKiInitializer instance = new DoKiInitializer();
    }

    public static DoKiInitializer getInstance() {
        return DoKiInitializer.InstanceHolder.instance;
    }


    /**
     * Reads everything from SdkConfigUtils, so it runs only after SdkConfigUtils.init; the same
     * getData value goes into both Conf.DATA and the shared BaseParams.
     */
    private void initParams() {
        Conf.DATA = SdkConfigUtils.getData();
        //给HttpClient设置Client名字和公钥
        HttpClient.getInstance().setPublicKey(SdkConfigUtils.getPublicKey());
        //设置URL
        HttpClient.getInstance().setBaseUrl(SdkConfigUtils.getBaseUrl("https://api.doki.tw"));
        //设置BaseParams为固定参数默认参数类
        HttpClient.getInstance().setBaseParams(new BaseParams(SdkConfigUtils.getData(), SdkConfigUtils.getExtraData()));

    }

    /**
     * Returns "" until the background lookup succeeds; it stays "" if Play services are
     * unavailable or the lookup throws.
     */
    public String getAdid() {
        return adid;
    }

    /**
     * 加载sdk配置信息
     */
    public void loadConfig() {
        // The flag is stored as the string "true" or "false" in the shared BaseParams before the
        // request, so the config request itself carries it.
        boolean isSimulator = EmulatorChecker.getInstance().isEmulator();
        HttpClient.getInstance().getParams(BaseParams.class).setIssimulator(String.valueOf(isSimulator));
        // Posts with null for both middle arguments; only the callback decides what is kept.
        HttpManager.getInstance().postByRsa(SDKType.SDK_CONFIG, null, null, new HttpCallback<BaseBean<ConfigBean>>() {
            @Override
            public void onResponse(BaseBean<ConfigBean> bean, String netMessage) {
                // Only code 200 replaces the config in SDKManager; any other code, and any
                // failure, leaves the earlier config in place.
                if (bean.getCode() == 200) {
                    SDKManager.getInstance().setConfigBean(bean.getData());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    /**
     * Order matters: SdkConfigUtils.init must come before initParams, and initParams before
     * fetchAdvertisingId and loadConfig, which write and read BaseParams. The advertising id
     * arrives later on its own thread.
     */
    public void init2(final Application app) {
        // Runs before any other setup step; both of its reflective attempts swallow their
        // exceptions, so init2 always continues past it.
        bypassHiddenApiWarning();
        SdkCore.setReportingEnabled(true);
        SdkCore.getInstance().attachApplication(app);
        //通过初始化时候配置信息初始化SDKConfig
        SdkConfigUtils.init(app);

        //初始化Helper工具，其中持有application的引用，用来获取应用信息
        AppHelper.getInstance().init(app);
        //初始化默认的网络请求参数
        initParams();
        // Returns at once; the id is written later from another thread.
        fetchAdvertisingId(app);

        //初始化数据库
        HistoryManager.getInstance().init(app);
        //初始化下载工具
        DownloadManager.getInstance().init(app);
        //初始化其他登录插件
        OtherLoginManager.getInstance().init(app);


        AdManager.getInstance().init(app);

        // Runs last, so the request goes out with the base URL, public key and BaseParams already
        // set by initParams.
        loadConfig();
    }

    /**
     * Two separate try blocks, so if the first lookup fails (the class or constructor is absent)
     * the second still runs. The first only makes the PackageParser$Package String constructor
     * accessible and creates no instance. The second takes the current ActivityThread from its
     * static currentActivityThread method and sets its mHiddenApiWarningShown field to true, so
     * the platform treats its hidden-API warning as already shown.
     */
    private void bypassHiddenApiWarning() {
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless Play services report SUCCESS, leaving adid as "" in that case.
     */
    private void fetchAdvertisingId(final Context context) {
        try {
            int result = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context);
            if (result == ConnectionResult.SUCCESS) {
                // getAdvertisingIdInfo blocks, so it runs off the calling thread. Each call
                // creates a new single-thread executor, shut down once the lookup has run.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // One result feeds three places: this object's field, AdManager, and
                            // the shared BaseParams.
                            adid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                            AdManager.getInstance().setAdid(context, adid);
                            HttpClient.getInstance().getParams(BaseParams.class).setAdid(adid == null ? "" : adid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                executor.shutdown();
            }
        } catch (Exception e) {
            // Catches failures of the availability check itself, so init2 is never interrupted
            // here.
            e.printStackTrace();
        }
    }
}
