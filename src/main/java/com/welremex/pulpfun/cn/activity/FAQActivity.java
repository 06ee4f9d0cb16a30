package com.welremex.pulpfun.cn.activity;

/**
 * Shows the plain page assets/faq.html.
 */
public class FAQActivity extends WebViewActivity {
    @Override
    public void loadData() {
        webView.loadUrl("file:///android_asset/faq.html");
    }
}
