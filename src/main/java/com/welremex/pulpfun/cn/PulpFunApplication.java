/*
 * Sets the application context at startup in ContextHolder, which the preference stores read, and
 * in the AI library's AIApplication.
 */
package com.welremex.pulpfun.cn;

import android.app.Application;

import com.fm.commons.http.ContextHolder;
import com.huawei.hms.videoeditor.ai.common.AIApplication;

public class PulpFunApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.set(this);
        AIApplication.getInstance().setAppContext(this);
    }
}
