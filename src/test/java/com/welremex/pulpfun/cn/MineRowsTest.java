/*
 * Checks every row of the mine tab for a logged-out user and the screen, toast or dialog each row
 * leads to, then the clean-cache row. mine() builds MainActivity and switches to the tab. tap()
 * clicks a view, runs queued main-looper work and returns the next started activity's intent, or
 * null if none started. open() checks that intent's target class and builds that activity from it.
 */
package com.welremex.pulpfun.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fm.commons.util.CacheClear;
import com.huawei.hms.videoeditor.ui.p.Constants;
import com.welremex.pulpfun.cn.activity.*;
import com.welremex.pulpfun.cn.dialog.CustomAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import stubserver.StubServer;

/** The mine tab's rows (logged out) and the screens they open; clean cache. */
@RunWith(RobolectricTestRunner.class)
public class MineRowsTest {
    private MainActivity mine() throws Exception {
        StubServer.ensureStarted();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.tab_mine).performClick();
        // Posted work from the tab switch only runs once the paused main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each call consumes one started intent, so taps and reads must stay paired.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private <T extends Activity> T open(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private String page(Intent intent, Class<? extends WebViewActivity> cls) {
        return shadowOf(open(intent, cls).webView).getLastLoadedUrl();
    }

    @Test
    public void eachRowShowsItsTitleAndOpensItsScreen() throws Exception {
        MainActivity a = mine();
        int[] rows = {R.id.label_account_manager, R.id.label_video_manager, R.id.label_order, R.id.label_vip,
                R.id.label_faq_plugin, R.id.label_delete_account_plugin, R.id.label_disclaimer_plugin,
                R.id.label_service_plugin, R.id.label_feedback_plugin, R.id.label_share_support,
                R.id.label_appraise_support, R.id.label_clean_support, R.id.label_contact_us,
                R.id.label_permission_mgr, R.id.label_ad_privacy_mgr, R.id.label_about_us};
        String titles = "账户管理 视频管理 订单查询 VIP会员 使用FAQ 注销账号 隐私政策 用户协议 反馈问题 分享好友 评价我们 清理缓存 联系我们 权限管理 隐私管理 关于我们";
        StringBuilder shown = new StringBuilder();
        for (int row : rows) {
            // Titles are joined with single spaces in row order, so both the text and the order of
            // the rows are checked.
            shown.append(shown.length() == 0 ? "" : " ")
                    .append(((TextView) a.findViewById(row).findViewById(R.id.item_title)).getText());
            assertTrue(a.findViewById(row).findViewById(R.id.item_icon).getBackground() != null);
        }
        assertEquals(titles, shown.toString());

        assertEquals(LoginMainActivity.class.getName(), tap(a, R.id.label_account_manager).getComponent().getClassName());
        assertEquals(LoginMainActivity.class.getName(), tap(a, R.id.label_order).getComponent().getClassName());
        // Logged out, the order row opens the login screen and also shows this toast.
        assertEquals("想查看订单,请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(VipPayActivity.class.getName(), tap(a, R.id.label_vip).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), tap(a, R.id.label_about_us).getComponent().getClassName());
        assertEquals("file:///android_asset/faq.html", page(tap(a, R.id.label_faq_plugin), FAQActivity.class));
        assertEquals("file:///android_asset/privacy.html", page(tap(a, R.id.label_disclaimer_plugin), PrivacyHtmlActivity.class));
        assertEquals("file:///android_asset/service.html", page(tap(a, R.id.label_service_plugin), PrivacyDetailsActivity.class));
        FeedBackActivity feedback = open(tap(a, R.id.label_feedback_plugin), FeedBackActivity.class);
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.web_title)).getText().toString());
        assertEquals("file:///android_asset/feedback.html", shadowOf(feedback.webView).getLastLoadedUrl());

        ShareActivity share = open(tap(a, R.id.label_share_support), ShareActivity.class);
        // The share screen starts a chooser; the real send intent sits inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("pkgname=com.welremex.pulpfun.cn"));
        assertTrue(share.isFinishing());

        assertEquals("market://details?id=com.welremex.pulpfun.cn", tap(a, R.id.label_appraise_support).getDataString());
        // With activity checking on, an intent that no installed activity handles is not started,
        // so the market link gives null and the fallback toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(null, tap(a, R.id.label_appraise_support));
        assertEquals("无法打开应用市场", ShadowToast.getTextOfLatestToast());
        // Switched back off so later taps record their intents again.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        tap(a, R.id.label_contact_us);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        PermissionMgrActivity perm = open(tap(a, R.id.label_permission_mgr), PermissionMgrActivity.class);
        // No storage permission is granted in the test, so the not-allowed text shows.
        assertEquals("存储权限: 未允许", ((TextView) perm.findViewById(R.id.storage_state)).getText().toString());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, tap(perm, R.id.btn_open_settings).getAction());

        Intent adIntent = tap(a, R.id.label_ad_privacy_mgr);
        Switch sw = open(adIntent, PersonalAdSettingActivity.class).findViewById(R.id.switch_personal_ad);
        assertTrue(sw.isChecked());
        sw.performClick();
        // The switch change persists: a fresh screen opened from the same intent starts unchecked.
        assertFalse(((Switch) open(adIntent, PersonalAdSettingActivity.class)
                .findViewById(R.id.switch_personal_ad)).isChecked());

        File work = new File(Constants.SAVE_DIR, "work1.mp4");
        work.getParentFile().mkdirs();
        // The directory is emptied first so the list holds only work1.mp4 at index 0.
        for (File old : work.getParentFile().listFiles()) {
            old.delete(); // works saved by earlier tests in this JVM
        }
        assertTrue(work.createNewFile());
        VideoManagerActivity videos = open(tap(a, R.id.label_video_manager), VideoManagerActivity.class);
        ListView list = videos.findViewById(R.id.video_list);
        // The ListView only creates child rows once it is measured and laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("work1.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.video_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        assertFalse(work.exists());
        // Delete removes both the file and its row, leaving the adapter empty.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void cleanCacheTellsTheSizeThenSaysAlreadyClean() throws Exception {
        MainActivity a = mine();
        // External storage is mounted so getExternalCacheDir gives a directory to write into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Starts from empty caches, so the size reported below comes only from the two files.
        CacheClear.cleanApplicationData(a);
        new File(a.getCacheDir(), "sub").mkdirs();
        new RandomAccessFile(new File(a.getCacheDir(), "sub/a.bin"), "rw").setLength(1048576);
        new RandomAccessFile(new File(a.getExternalCacheDir(), "b.bin"), "rw").setLength(524288);
        tap(a, R.id.label_clean_support);
        // 1048576 + 524288 = 1572864 bytes, shown as 1.5MB; the internal sub directory is removed
        // too.
        assertEquals("清理成功, 共清除 1.5MB, 重新启动生效", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(a.getCacheDir(), "sub").exists());
        tap(a, R.id.label_clean_support);
        // A second tap finds nothing to clear and gives the already-clean toast.
        assertEquals("已清理过了,无需再次清理", ShadowToast.getTextOfLatestToast());
    }
}
