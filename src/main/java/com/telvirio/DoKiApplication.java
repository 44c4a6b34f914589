/*
 * Application base class that, once the framework creates it, passes itself to DoKiInitializer's
 * init2.
 */
package com.telvirio;

import android.app.Application;

/**
 * 游戏的 Application 需继承此类，由它启动 SDK
 */
public class DoKiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DoKiInitializer.getInstance().init2(this);
    }
}
