/*
 * Turns a millisecond time into a medium date and short time. It uses the first locale of the
 * resources' current configuration and the default time zone.
 */
package com.telvirio.assistlib.utils;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 按设备语言格式化时间（毫秒）
     */
    public static String formatTime(Context context, long time) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
                context.getResources().getConfiguration().getLocales().get(0)).format(new Date(time));
    }
}
