package com.welremex.pulpfun.cn.activity;

/**
 * Shows the plain page assets/guide.html.
 */
public class GuideActivity extends WebViewActivity {
    @Override
    public void loadData() {
        webView.loadUrl("file:///android_asset/guide.html");
    }
}
