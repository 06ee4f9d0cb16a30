package com.welremex.pulpfun.cn.activity;

import android.widget.TextView;

import com.welremex.pulpfun.cn.R;

/**
 * Feedback: the `title` extra in the title bar and the plain page assets/feedback.html. The `url`
 * extra names an outside site; the app reaches no network but this machine, so it is not loaded.
 */
public class FeedBackActivity extends WebViewActivity {
    @Override
    public void loadData() {
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            ((TextView) findViewById(R.id.web_title)).setText(title);
        }
        webView.loadUrl("file:///android_asset/feedback.html");
    }
}
