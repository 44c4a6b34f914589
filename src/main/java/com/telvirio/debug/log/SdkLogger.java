/*
 * Logging switch for the SDK. Two volatile flags, which any thread may set, decide whether log and
 * logWarning write to Logcat under one tag. logWarning writes when either flag is on.
 */
package com.telvirio.debug.log;

import android.util.Log;

import java.util.Arrays;

/**
 * SDK 日志：log 在日志开启时输出，logWarning 在日志或错误回调开启时输出
 */
public class SdkLogger {
    private static final String TAG = "TelviRioSDK";
    private static final SdkLogger instance = new SdkLogger();
    private volatile boolean logEnabled;
    private volatile boolean reportEnabled;

    public static SdkLogger getInstance() {
        return instance;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    /**
     * Arrays, nested ones too, are printed element by element.
     */
    public void log(Object... msgs) {
        if (logEnabled) {
            // Depth 3 is passed so that, by the numbering given for getStackInfo, the printed
            // frame is log's caller. deepToString prints the arguments as "[a, [b, c]]".
            Log.i(TAG, getStackInfo(3) + " " + Arrays.deepToString(msgs));
        }
    }

    public void logWarning(String msg) {
        if (logEnabled || reportEnabled) {
            Log.w(TAG, msg);
        }
    }

    /**
     * The frame at depth in the calling thread's stack: 0 is Thread.getStackTrace, 1 this
     * method, 2 its caller, and so on.
     */
    public String getStackInfo(int depth) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Depths past the end of the stack are clamped to the last frame, so a large depth does
        // not throw.
        return stack[Math.min(depth, stack.length - 1)].toString();
    }
}
