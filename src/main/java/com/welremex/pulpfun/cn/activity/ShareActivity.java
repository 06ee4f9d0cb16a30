/*
 * Builds a text-share intent holding the app's link and opens the system chooser. The activity
 * then finishes at once.
 */
package com.welremex.pulpfun.cn.activity;

import android.content.Intent;
import android.os.Bundle;

import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseViewActivity;

/**
 * Opens the system share sheet with the app's link, then closes.
 */
public class ShareActivity extends BaseViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The link ends with this app's own package name, so it always names the installed
        // package.
        String link = "https://a.app.qq.com/o/simple.jsp?pkgname=" + getPackageName();
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, link));
        startActivity(Intent.createChooser(send, getString(R.string.share_title)));
        // Finishes right after starting the chooser, so this activity leaves no screen of its own
        // behind.
        finish();
    }
}
