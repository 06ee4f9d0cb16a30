package com.huawei.hms.videoeditor.ai.grs;

import android.content.Context;

import com.welremex.pulpfun.cn.R;

/** The AI cloud's address: the `ai_cloud_base_url` setting, without a trailing slash. */
public class GrsUtils {
    public static String getBusinessUrl(Context context) {
        String url = context.getString(R.string.ai_cloud_base_url);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
