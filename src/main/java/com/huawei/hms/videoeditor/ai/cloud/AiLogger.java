/*
 * Forwards messages to Android's Log at four levels and adds "AI_" before every tag, so these
 * lines can be filtered together.
 */
package com.huawei.hms.videoeditor.ai.cloud;

import android.util.Log;

public class AiLogger {
    private static final String PREFIX = "AI_";

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
