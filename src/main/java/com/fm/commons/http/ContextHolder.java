package com.fm.commons.http;

import android.content.Context;

/**
 * Holds the application context, set once by the Application class.
 */
public class ContextHolder {
    private static Context context;

    public static void set(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context get() {
        return context;
    }
}
