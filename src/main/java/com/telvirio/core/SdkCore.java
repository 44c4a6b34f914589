/*
 * Usage checker for the SDK's public entry points, held as a singleton. Callers report each SDK
 * call to trackCall with its name and arguments. When logging or error reporting is on, trackCall
 * requires that attachApplication has run and that the call is on the main thread. It then strikes
 * the name from a static list of methods not yet called, checks required arguments and call order
 * (initInterface before the others, login before payment and upRoleData), and logs through
 * SdkLogger. Turning either switch on also starts a repeating timer that logs the names still
 * uncalled.
 */
package com.telvirio.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.debug.log.SdkLogger;
import com.telvirio.data.PayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK内部核心处理类
 */
public class SdkCore {
    /**
     * Static switches; trackCall does nothing while both are false.
     */
    private static boolean loggingEnabled;  // 当前日志是否激活
    private static boolean reportingEnabled;  // 当前错误信息回调是否激活

    /**
     * Timer time accumulated in milliseconds. It is static and is not reset here, so the 10-minute
     * limit counts across the whole process.
     */
    private static long elapsedMillis = 0; //已执行时长
    /**
     * Instance flag on the singleton; checkMainThread throws until attachApplication sets it.
     */
    private boolean appCreated = false;   // DoKiApplication 是否已创建
    /**
     * Created on the first enable and kept afterwards, which keeps later enables from scheduling a
     * second timer.
     */
    private static Handler timeoutHandler = null;  // 未调用方法检测定时器
    private static Runnable timeoutTask = null;   // 当前的Runnable
    private boolean interfaceInitialized = false;  // 当前SDK是否已执行管理类初始化
    private boolean loginCalled = false;  // 当前是否已执行登录操作
    /**
     * Names not yet seen by trackCall. Each tracked call removes its name, and the timer logs
     * whatever remains. setUserListener is listed but has no switch case, so tracking it only
     * removes it from this list.
     */
    private static List<String> uncalledMethods = new ArrayList<>();

    static {
        uncalledMethods.add("initInterface");
        uncalledMethods.add("login");
        uncalledMethods.add("payment");
        uncalledMethods.add("setUserListener");
        uncalledMethods.add("logout");
        uncalledMethods.add("upRoleData");
        uncalledMethods.add("exit");
        uncalledMethods.add("onStart");
        uncalledMethods.add("onCreate");
        uncalledMethods.add("onStop");
        uncalledMethods.add("onDestroy");
        uncalledMethods.add("onResume");
        uncalledMethods.add("onPause");
        uncalledMethods.add("onRestart");
        uncalledMethods.add("onNewIntent");
        uncalledMethods.add("onActivityResult");
        uncalledMethods.add("onKeyDown");
        uncalledMethods.add("onConfigurationChanged");
        uncalledMethods.add("onRequestPermissionsResult");
    }

    private SdkCore() {
    }

    public static SdkCore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 静态内部类实现单例模式
     */
    private static class SingletonHolder {
        private static final SdkCore INSTANCE = new SdkCore();
    }

    /**
     * Besides setting the flag, passes the switch to SdkLogger and may start the uncalled-method
     * timer.
     */
    public static void setLoggingEnabled(boolean enabled) {
        Log.e("SdkCore", "loggingEnabled=" + enabled);
        loggingEnabled = enabled;
        SdkLogger.getInstance().setLogEnabled(enabled);
        scheduleCallWarning(enabled);
    }

    public static void setReportingEnabled(boolean enabled) {
        reportingEnabled = enabled;
        SdkLogger.getInstance().setReportEnabled(enabled);
        scheduleCallWarning(enabled);
    }

    /**
     * 标记 DoKiApplication 已创建
     */
    public void attachApplication(Application app) {
        this.appCreated = true;
    }

    /**
     * Only the first true argument, while no handler exists, posts the timer; false neither starts
     * nor stops it. The Handler binds to the calling thread's Looper, so that first enabling call
     * must come from a thread that has one.
     */
    private static synchronized void scheduleCallWarning(boolean isEnabled){
        // 循环间隔时间
        final long CALL_INTERVAL = 30 * 1000L;
        // 终止循环的最大时间
        final long MAX = 10 * 60 * 1000L;
        if(isEnabled && timeoutHandler == null){
            timeoutHandler = new Handler();
            // First run comes after 30 s, then one every 30 s while elapsedMillis stays under
            // 600000. The runs fall at 30 s, 60 s and so on; the 20th brings the total to 600000
            // and removes the task, so there are 20 log lines in all.
            timeoutHandler.postDelayed(timeoutTask = new Runnable() {
                @Override
                public void run() {
                    // 每30秒输出尚未被调用的方法
                    SdkLogger.getInstance().log(null, new Object[]{"当前SDK未调用方法：", uncalledMethods.toArray()});
                    elapsedMillis +=CALL_INTERVAL;
                    if(elapsedMillis < MAX){
                        // 10min以内，循环上述工作
                        timeoutHandler.postDelayed(timeoutTask, CALL_INTERVAL);
                    } else {
                        // 10min以后时间到达后，定时器不再执行并删除之
                        timeoutHandler.removeCallbacks(timeoutTask);
                    }
                }
            }, CALL_INTERVAL);
        }
    }

    /**
     * Both failures throw IllegalArgumentException. The app-created check comes first, so a
     * missing attach fails even on the main thread. The thread test compares thread ids against
     * the main Looper's thread.
     */
    private void checkMainThread(){
        if(!appCreated) throw new IllegalArgumentException("没有继承DoKiApplication 或 DoKiApplication 的 onCreate 未执行");

        long uiThreadId = Looper.getMainLooper().getThread().getId();
        long currentThreadId = Thread.currentThread().getId();
        if(uiThreadId != currentThreadId){
            throw new IllegalArgumentException("SDK方法请在UI主线程运行， 方法调用信息：" + SdkLogger.getInstance().getStackInfo(6));
        }
    }

    /**
     * Only logs a warning; unlike checkLoginCalled it never throws.
     */
    public void checkInterfaceInitialized(){
        if(!interfaceInitialized){
            SdkLogger.getInstance().logWarning("调用其他接口之前，请确保 SDK 先初始化！！！");
        }
    }

    /**
     * Throws when login has not yet gone through trackCall, so payment or upRoleData tracked
     * before a login abort the caller.
     */
    public void checkLoginCalled() {
        if(!loginCalled){
            throw new IllegalArgumentException("");
        }
    }

    /**
     * Expects objs in the order each case reads them: initInterface (appid, appkey, activity,
     * listener), login (activity, listener), payment (activity, PayInfo, listener), upRoleData
     * (context, roleData), exit (activity, listener). Shorter arrays throw
     * ArrayIndexOutOfBoundsException. With both switches off it returns before any check.
     */
    public void trackCall(String methodName, Object... objs){
        // 日志和错误信息回调均未开启时直接返回
        if(!loggingEnabled && !reportingEnabled) return;

        // Runs before the list update, so a call from a background thread throws without being
        // counted as called.
        checkMainThread();
        // Removal happens before validation, so a call that then fails its argument check still
        // counts as called.
        if(uncalledMethods != null) uncalledMethods.remove(methodName);
        switch (methodName) {
            // 验证设置的入口参数的有效性
            case "initInterface": {
                // Set before the appid/appkey check, so later calls see the SDK as initialized
                // even if this call throws.
                interfaceInitialized = true;
                SdkLogger.getInstance().log("appid: " + objs[0].toString(),
                        "appkey: " + objs[1].toString(),
                        "activity is null: " + (objs[2] == null),
                        "listener is null: " + (objs[3] == null));
                // objs[0] and objs[1] must be non-null because toString() is called on them; an
                // empty appid or appkey throws.
                if (TextUtils.isEmpty(objs[0].toString()) || TextUtils.isEmpty(objs[1].toString())) {
                    throw new IllegalArgumentException("初始化参数有误，请检查 dksdk.properties 文件参数配置或初始化方法！");
                }
                break;
            }
            case "login": {
                checkInterfaceInitialized();
                SdkLogger.getInstance().log(new Object[]{"activity is null: " + (objs[0] == null),
                        "listener is null: " + (objs[1] == null)});
                // A missing activity or listener throws before loginCalled is set, so a failed
                // login leaves payment and upRoleData blocked.
                if (objs[0] == null || objs[1] == null) {
                    throw new IllegalArgumentException("登录方法login必要参数缺失，请检查！");
                }
                // 标志已调用过login方法
                loginCalled = true;
                break;
            }
            case "payment": {
                checkInterfaceInitialized();
                checkLoginCalled();
                // objs[1] must be a PayInfo. It is turned into JSON with Gson for the log, and a
                // blank subject or billno then throws.
                final PayInfo info = (PayInfo) objs[1];
                SdkLogger.getInstance().log("activity is null: " + (objs[0] == null),
                        "listener is null: " + (objs[2] == null),
                        "payInfo: " + GsonUtil.getInstance().toJson(info));
                if (TextUtils.isEmpty(info.getSubject()) || TextUtils.isEmpty(info.getBillno())) {
                    throw new IllegalArgumentException("payment 方法中 PaymentInfo 必要参数错误,请检查！  ==>检查方式：subject参数不能空 或 billno不能为空");
                }
                break;
            }

            // 验证 SDK 必须初始化操作
            case "logout":
                // logout only triggers the initialization warning and has no argument checks.
                checkInterfaceInitialized();
                break;
            case "upRoleData": {
                checkInterfaceInitialized();
                checkLoginCalled();
                SdkLogger.getInstance().log(new Object[]{"context is null:" + (objs[0] == null),
                        "roleData: " + objs[1]});
                break;
            }

            // 退出方法仅记录参数
            case "exit": {
                // exit has no ordering checks and only logs whether its arguments are null.
                SdkLogger.getInstance().log(new Object[]{"activity is null:" + (objs[0] == null),
                        "listener is null:" + (objs[1] == null)});
                break;
            }

            /* ============================================================================ */
            /* ============================== 以下Activity生命周期 ============================== */
            /* ============================================================================ */
            case "onStart":
                // Lifecycle names only log themselves; beyond that, their effect on tracking is
                // removal from uncalledMethods.
                SdkLogger.getInstance().log(new Object[]{"onStart"});
                break;
            case "onCreate":
                SdkLogger.getInstance().log(new Object[]{"onCreate"});
                break;
            case "onStop":
                SdkLogger.getInstance().log(new Object[]{"onStop"});
                break;
            case "onDestroy":
                SdkLogger.getInstance().log(new Object[]{"onDestory"});
                break;
            case "onResume":
                SdkLogger.getInstance().log(new Object[]{"onResume"});
                break;
            case "onPause":
                SdkLogger.getInstance().log(new Object[]{"onPause"});
                break;
            case "onRestart":
                SdkLogger.getInstance().log(new Object[]{"onRestart"});
                break;
            case "onNewIntent":
                SdkLogger.getInstance().log(new Object[]{"onNewIntent"});
                break;
            case "onActivityResult":
                SdkLogger.getInstance().log(new Object[]{"onActivityResult"});
                break;
            case "onKeyDown":
                SdkLogger.getInstance().log(new Object[]{"onKeyDown"});
                break;
            case "onConfigurationChanged":
                SdkLogger.getInstance().log(new Object[]{"onConfigurationChanged"});
                break;

            case "onRequestPermissionsResult":
                SdkLogger.getInstance().log(new Object[]{"onRequestPermissionsResult"});
                break;
            // Unknown names still go through the list removal above but otherwise do nothing.
            default:
                break;
        }
    }
}
