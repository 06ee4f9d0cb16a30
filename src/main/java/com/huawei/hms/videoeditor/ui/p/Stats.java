package com.huawei.hms.videoeditor.ui.p;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Usage statistics: records a named event with its parameters in the log.
 */
public class Stats {
    public static void onEvent(Context context, String event, Map<String, String> params) {
        Log.i("Stat", event + (params == null ? "" : " " + params));
    }
}
