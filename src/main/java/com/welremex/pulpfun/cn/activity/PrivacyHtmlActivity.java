package com.welremex.pulpfun.cn.activity;

/**
 * Shows the plain page assets/privacy.html.
 */
public class PrivacyHtmlActivity extends WebViewActivity {
    @Override
    public void loadData() {
        webView.loadUrl("file:///android_asset/privacy.html");
    }
}
