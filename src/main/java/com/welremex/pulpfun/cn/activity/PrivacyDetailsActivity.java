package com.welremex.pulpfun.cn.activity;

/**
 * Shows the plain page {@code assets/<fileName>.html} named by the `fileName` extra (for example
 * "service", the user agreement).
 */
public class PrivacyDetailsActivity extends WebViewActivity {
    @Override
    public void loadData() {
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("fileName") + ".html");
    }
}
