/*
 * Opens the login history SQLite database on init and keeps the writable handle for the life of
 * the process. The table stores one row per user name with its last login time in milliseconds.
 * The primary key means that a plain insert of a name already present fails.
 */
package com.telvirio.plugin.manager;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 登录历史数据库
 */
public class HistoryManager {
    private static final String DB_NAME = "login_history.db";
    private static final HistoryManager instance = new HistoryManager();
    private SQLiteDatabase database;

    public static HistoryManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        // The first call creates the database file and runs onCreate. It does disk I/O on the
        // calling thread.
        database = new HistoryHelper(app).getWritableDatabase();
    }

    private static class HistoryHelper extends SQLiteOpenHelper {
        HistoryHelper(Context context) {
            // Schema version 1 with the default cursor factory.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // LoginHistoryBean: userName, loginTime (ms)
            db.execSQL("CREATE TABLE login_history (userName TEXT PRIMARY KEY, loginTime INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
