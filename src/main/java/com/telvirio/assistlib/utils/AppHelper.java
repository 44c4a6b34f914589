/*
 * Process-wide holder of the Application, set by init. getInstance always returns the same object.
 */
package com.telvirio.assistlib.utils;

import android.app.Application;

/**
 * 持有 application 的引用，用来获取应用信息
 */
public class AppHelper {
    private static final AppHelper instance = new AppHelper();
    private Application application;

    public static AppHelper getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }
}
