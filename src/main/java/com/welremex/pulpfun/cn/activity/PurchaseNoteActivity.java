/*
 * Loads the bundled asset page purchase_note.html into the WebView that WebViewActivity provides.
 */
package com.welremex.pulpfun.cn.activity;

/**
 * Shows the plain page assets/purchase_note.html.
 */
public class PurchaseNoteActivity extends WebViewActivity {
    @Override
    public void loadData() {
        webView.loadUrl("file:///android_asset/purchase_note.html");
    }
}
