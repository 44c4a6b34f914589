/*
 * Singleton that holds the Application and its app-specific external Downloads folder, both set by
 * init. getExternalFilesDir can return null when shared storage is unavailable.
 */
package com.telvirio.baselib.network.download;

import android.app.Application;
import android.os.Environment;

import java.io.File;

/**
 * 下载工具：持有 application 与下载目录
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();
    private Application application;
    private File downloadDir;

    public static DownloadManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        application = app;
        downloadDir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }
}
