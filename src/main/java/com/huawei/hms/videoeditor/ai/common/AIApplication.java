package com.huawei.hms.videoeditor.ai.common;

import android.content.Context;

/** Holds what the AI cloud client needs from the app: its context, setting and access token. */
public class AIApplication {
    private static final AIApplication INSTANCE = new AIApplication();

    private Context appContext;

    private AIApplicationSetting appSetting;

    private String authorizationToken = "";

    public static AIApplication getInstance() {
        return INSTANCE;
    }

    /** Called by the app's Application class with the application context. */
    public void setAppContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getAppContext() {
        return appContext;
    }

    /** Null until set: callers then read the setting from the app's resources. */
    public AIApplicationSetting getAppSetting() {
        return appSetting;
    }

    public String getAuthorizationToken() {
        return authorizationToken;
    }
}
