/*
 * Robolectric tests of the home flow. They cover MainActivity starting its two services and its
 * banner, the saved-works grid and its empty view, and the storage-permission label, which asks
 * once and then sends the user to Settings. They also cover an export from EditorActivity through
 * VideoSaveSuccessDialog, and the services reporting to StubServer and reloading VIP data. All
 * tests share Constants.SAVE_DIR, which setUp empties. Storage permission stays denied unless a
 * test calls grant, and posted work runs only when a test idles the main looper.
 */
package com.welremex.pulpfun.cn.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fm.commons.logic.BeanFactory;
import com.fm.commons.logic.LocalStorage;
import com.huawei.hms.videoeditor.EditorActivity;
import com.huawei.hms.videoeditor.ui.p.Constants;
import com.huawei.hms.videoeditor.ui.p.LoginStore;
import com.huawei.hms.videoeditor.ui.p.UserStore;
import com.huawei.hms.videoeditor.ui.p.VipRules;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.activity.GuideActivity;
import com.welremex.pulpfun.cn.activity.MainActivity;
import com.welremex.pulpfun.cn.activity.VipPayActivity;
import com.welremex.pulpfun.cn.dialog.VideoSaveSuccessDialog;
import com.welremex.pulpfun.cn.domain.User;
import com.welremex.pulpfun.cn.fragment.MainFragment;
import com.welremex.pulpfun.cn.service.BaseService;
import com.welremex.pulpfun.cn.service.ConfigService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Accounts;
import stubserver.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The home screen, the launcher's events, the editor stand-in and ConfigService. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only the folder's direct files are removed, and listFiles gives null while the folder
        // does not exist. Clearing keeps works from earlier tests out of the grid counts and out
        // of the single-export check.
        File[] old = new File(Constants.SAVE_DIR).listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
    }

    private void grant() {
        // Without this grant the app runs as if the user had refused storage access.
        shadowOf(app).grantPermissions(Constants.STORAGE_PERMISSIONS);
    }

    private void idle() {
        // Runs the tasks already queued on the main looper, so callbacks posted by the code under
        // test take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainFragment waitGrid(MainActivity activity, int count) throws InterruptedException {
        MainFragment f = activity.mainFragment;
        // Polls at most 100 times at 20 ms each, about 2 seconds, and idles the looper each round
        // so a finished load can reach the adapter. On timeout the fragment is still returned, and
        // the caller's assertion fails.
        for (int i = 0; i < 100 && f.videoAdapter.getCount() != count; i++) {
            Thread.sleep(20);
            idle();
        }
        return f;
    }

    @Test
    public void startShowsHomeBannerAndStartsServices() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Started services come out in start order, so ConfigService must have been started before
        // BaseService.
        assertEquals(ConfigService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(BaseService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        MainFragment f = activity.mainFragment;
        ViewPager pager = (ViewPager) f.carouselBanner.getChildAt(0);
        // Five seconds of looper time must move the banner on from its first page to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(app.getColor(R.color.customColor2), ((ColorDrawable) f.statusBarView.getBackground()).getColor());
        Set<String> opened = new HashSet<>();
        // Each page child is clicked once and the activity it starts is collected; together the
        // pages must open the VIP payment, guide and editor screens, in any order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            opened.add(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(Set.of(VipPayActivity.class.getName(), GuideActivity.class.getName(),
                EditorActivity.class.getName()), opened);
    }

    @Test
    public void gridListsSavedWorksNewestFirstAndEmptyViewStartsAWork() throws Exception {
        grant();
        new File(Constants.SAVE_DIR).mkdirs();
        File older = new File(Constants.SAVE_DIR, "a.jpg");
        File newer = new File(Constants.SAVE_DIR, "b.mp4");
        older.createNewFile();
        newer.createNewFile();
        // newer keeps the current time while older is set back to 1,000,000 ms, so b.mp4 must be
        // the first grid item.
        older.setLastModified(1_000_000L);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainFragment f = waitGrid(controller.get(), 2);
        assertEquals(newer.getAbsolutePath(), f.videoAdapter.getItem(0).getFilePath());
        assertEquals(View.INVISIBLE, f.videoEmptyView.getVisibility());

        older.delete();
        newer.delete();
        // With both files deleted, pausing and resuming reloads the grid, which must drop to 0
        // items and show the empty view.
        controller.pause().resume();
        waitGrid(controller.get(), 0);
        assertEquals(View.VISIBLE, f.videoEmptyView.getVisibility());
        f.videoEmptyTextAlert.performClick();
        Intent editor = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // 230 is also the function type the editor falls back to when none is passed.
        assertEquals(230, editor.getIntExtra("functionType", 0));
    }

    @Test
    public void noPermissionShowsLabelAsksOnceThenOpensSettingsAndSetsUpAgain() throws Exception {
        Robolectric.buildService(ConfigService.class).create().startCommand(0, 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        MainFragment f = activity.mainFragment;
        assertEquals(View.VISIBLE, f.labelNotAllowPermission.getVisibility());
        // This property decides what the next tap does: it is unset before the first request and
        // set right after it.
        assertFalse(f.isProperty("show_storage_permission_alert"));

        f.tvNoPermission.performClick();
        assertArrayEquals(Constants.STORAGE_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(f.isProperty("show_storage_permission_alert"));

        // Once the property is set, a tap no longer asks for the permission but opens this app's
        // details page in Settings.
        f.tvNoPermission.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        grant();
        // Drains every service started so far, so the next check sees only what resume starts.
        while (shadowOf(activity).getNextStartedService() != null) { }
        // Resuming with the permission now granted sets up again: BaseService starts, SAVE_DIR is
        // created and the label is hidden.
        controller.pause().resume();
        assertEquals(BaseService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(new File(Constants.SAVE_DIR).isDirectory());
        assertEquals(View.INVISIBLE, f.labelNotAllowPermission.getVisibility());
    }

    @Test
    public void editorExportWritesWorkAndShowsSaveDialog() {
        Robolectric.buildService(ConfigService.class).create().startCommand(0, 1);
        grant();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                new Intent(app, EditorActivity.class).putExtra("functionType", 230)).setup().get();
        editor.findViewById(R.id.hve_export).performClick();
        File[] works = new File(Constants.SAVE_DIR).listFiles();
        assertEquals(1, works.length);
        // The name begins with the app's PulpFun prefix rather than the editor's default export
        // name.
        assertTrue(works[0].getName().startsWith("PulpFun_"));

        VideoSaveSuccessDialog dialog = (VideoSaveSuccessDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With the no-more box ticked, the VIP button must close the dialog, open VipPayActivity
        // and store KEY_NO_MORE as true in LocalStorage.
        dialog.checkBox.setChecked(true);
        dialog.findViewById(R.id.btn_vip).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(VipPayActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(BeanFactory.getBean(LocalStorage.class).get(VideoSaveSuccessDialog.KEY_NO_MORE, false));
    }

    @Test
    public void servicesSendTheReportAndReloadVipInfo() throws Exception {
        StubServer.ensureStarted();
        // The count taken before is kept so the test can expect exactly one more report, whatever
        // the server already holds.
        int reports = StubServer.backend.reports.get();
        Robolectric.buildService(ConfigService.class, new Intent().putExtra("report", "report")).create().startCommand(0, 1);
        Accounts accounts = StubServer.backend.accounts;
        // 10000000 + (int)(random * 89999999) lies between 10000000 and 99999998, always eight
        // digits, so a number such as 13912345678 has eleven.
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        accounts.sendCode(Map.of("phone", phone));
        accounts.register(Map.of("phone", phone, "password", "secret1", "cPassword", "secret1", "sms", accounts.codeOf(phone)));
        User user = new User();
        // The regex keeps only the digits after "userId":, for example 42 from {"userId":42,...}.
        user.setUserId(Integer.parseInt(accounts.login(Map.of("phone", phone, "password", "secret1"))
                .replaceAll(".*\"userId\":(\\d+).*", "$1")));
        BeanFactory.getBean(UserStore.class).save(user);
        LoginStore.saveUserId(user.getUserId());
        // VIP days are set on the server account after login, so VipRules can only see them after
        // a reload.
        accounts.byId(user.getUserId()).vipDays = 30;
        accounts.byId(user.getUserId()).vipRetainDays = 30;
        VipRules vip = BeanFactory.getBean(VipRules.class);
        Robolectric.buildService(BaseService.class, new Intent().putExtra("tradeAction", 900)).create().startCommand(0, 1);
        // Polls up to 200 times at 20 ms each, about 4 seconds, until the user is VIP and a new
        // report has arrived, idling the looper each round.
        for (int i = 0; i < 200 && (!vip.isVip(user.getUserId()) || StubServer.backend.reports.get() == reports); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(reports + 1, StubServer.backend.reports.get());
        assertTrue(vip.isVip(user.getUserId()));
        assertEquals(30, vip.getRetainDays());
    }
}
