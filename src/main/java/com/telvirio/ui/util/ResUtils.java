/*
 * Finds resource ids by name and type in the app's own package through getIdentifier, which
 * returns 0 when nothing matches.
 */
package com.telvirio.ui.util;

import android.content.Context;

/**
 * 按名称查找应用包内的资源
 */
public class ResUtils {

    /**
     * Example: getLayoutId(context, "main") gives the id of the layout named main, or 0 if there
     * is none.
     */
    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    /**
     * "" when the app has no string of that name
     */
    public static String getString(Context context, String name) {
        int id = getId(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
