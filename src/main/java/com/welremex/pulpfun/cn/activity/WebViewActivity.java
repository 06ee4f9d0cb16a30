/*
 * Shows a web page whose address comes from the intent's url extra, in a WebView with JavaScript
 * and DOM storage on and scroll bars hidden. The back key walks the page history before closing
 * the screen, and webViewOnFinished is a hook run after each page load.
 */
package com.welremex.pulpfun.cn.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.fm.commons.util.StringUtils;
import com.huawei.hms.videoeditor.ui.p.StatusBars;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseViewActivity;

/**
 * 启动这个页面时,必须要传递一个url,否则直接finish
 */
public class WebViewActivity extends BaseViewActivity {

    @BindView(R.id.status_bar)
    public LinearLayout statusBarView;

    /**
     * Looked up in initViews rather than bound; onKeyDown checks it for null.
     */
    public WebView webView;

    public WebViewActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        StatusBars.transparent(this, null);
        // The status_bar spacer takes the status bar height; the cast assumes a LinearLayout
        // parent.
        LinearLayout.LayoutParams barLp = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        barLp.height = getStatusBarHeight(this);
        initViews(savedInstanceState);
    }

    public void initViews(Bundle savedInstanceState) {
        webView = findViewById(R.id.webLayout);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        //设置支持Javascript
        settings.setJavaScriptEnabled(true);
        // Lets pages use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webViewOnFinished();
            }

            // Returning the default lets the WebView load links itself instead of handing them to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // The client is set first, so onPageFinished also fires for this first load.
        loadData();
    }

    public void loadData() {
        String url = getIntent().getStringExtra("url");
        if (StringUtils.isEmpty(url)) {
            this.finish();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here: it goes back in history when possible, otherwise
        // it closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 当加载页面以后的回调
     */
    public void webViewOnFinished() {

    }
}
