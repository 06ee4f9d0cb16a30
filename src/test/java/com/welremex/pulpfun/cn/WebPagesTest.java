/*
 * Checks the About screen's labels and its market link, the FAQ screen's asset page, and
 * WebViewActivity's url handling and back key. Robolectric records started activities and loaded
 * URLs without running them, so the tests read the results from shadows rather than from real
 * screens or pages.
 */
package com.welremex.pulpfun.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welremex.pulpfun.cn.activity.AboutUsActivity;
import com.welremex.pulpfun.cn.activity.FAQActivity;
import com.welremex.pulpfun.cn.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** About, the app's own pages and the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Test
    public void aboutShowsVersionAndUpgradeOpensMarketOrSaysItCannot() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Both rows hold a child with the same item_name id, so each lookup is scoped to its own
        // row.
        assertEquals("获取最新版本", ((TextView) a.findViewById(R.id.label_upgrade).findViewById(R.id.item_name)).getText().toString());
        assertEquals("当前版本: v1.0.0", ((TextView) a.findViewById(R.id.label_version).findViewById(R.id.item_name)).getText().toString());
        a.findViewById(R.id.label_upgrade).performClick();
        // The first click finds the market intent recorded as started, since Robolectric does not
        // resolve it.
        assertEquals("market://details?id=com.welremex.pulpfun.cn", shadowOf(a).getNextStartedActivity().getDataString());
        // With checkActivities(true), starting an intent that no installed activity handles throws
        // ActivityNotFoundException, so the second click takes the failure path and toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.findViewById(R.id.label_upgrade).performClick();
        assertEquals("无法打开应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageTheAppOpensIsInItsAssets() throws Exception {
        FAQActivity a = Robolectric.buildActivity(FAQActivity.class).setup().get();
        String url = shadowOf(a.webView).getLastLoadedUrl();
        try (InputStream in = a.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("使用FAQ"));
        }
    }

    @Test
    public void webViewLoadsItsUrlGoesBackThenClosesAndClosesWithoutUrl() {
        // Without a url extra the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class).setup().get().isFinishing());

        // The shadow only records the URL, so nothing needs to answer at this address.
        String url = "http://127.0.0.1:18080/page";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(a.webView).getLastLoadedUrl());
        // Keys other than back return false, so they are passed on.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // With two history entries and the asset page current, the first back goes back to url and
        // keeps the screen open; the second finds nothing to go back to and finishes.
        shadowOf(a.webView).pushEntryToHistory(url);
        shadowOf(a.webView).pushEntryToHistory("file:///android_asset/faq.html");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(url, a.webView.getUrl());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
