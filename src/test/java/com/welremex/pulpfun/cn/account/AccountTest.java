/*
 * Drives the account flows through the real screens against the shared stub server. Each test
 * instance gets its own phone number, so registrations in the shared backend do not collide.
 * registered() creates the account directly through BackendClient. mine() and openLogin() bring up
 * the main screen and build the login screen from the intent its avatar click records, because
 * Robolectric records started activities without launching them. waitFor and waitToast poll the
 * main looper, since backend replies come from other threads and are posted back.
 */
package com.welremex.pulpfun.cn.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fm.commons.logic.BeanFactory;
import com.google.gson.Gson;
import com.huawei.hms.videoeditor.ui.p.BackendClient;
import com.huawei.hms.videoeditor.ui.p.LoginStore;
import com.huawei.hms.videoeditor.ui.p.UserStore;
import com.huawei.hms.videoeditor.ui.p.VipRules;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.activity.AccountDeleteInfoViewActivity;
import com.welremex.pulpfun.cn.activity.LoginMainActivity;
import com.welremex.pulpfun.cn.activity.MainActivity;
import com.welremex.pulpfun.cn.dom.LoginDom;
import com.welremex.pulpfun.cn.domain.User;
import com.welremex.pulpfun.cn.fragment.LoginPasswordFragment;
import com.welremex.pulpfun.cn.fragment.RegisterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Register, log in (VIP, restore, log out) and account deletion through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final BackendClient api = BeanFactory.getBean(BackendClient.class);
    private final UserStore users = BeanFactory.getBean(UserStore.class);
    /**
     * "139" plus the last eight digits of nanoTime, zero padded: nanoTime 123456789012 gives
     * 56789012 and so 13956789012.
     */
    private final String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);

    /**
     * Polls up to 200 times, idling and sleeping 20 ms each time (about 4 s), and stops early once
     * done; the final assertion fails the test if it never became true.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Idling after the click runs whatever the click posted before the test looks at the result.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitToast(String text) throws Exception {
        // String.valueOf turns a missing toast into "null" instead of throwing, and startsWith
        // lets a toast carry more text after the expected start.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
    }

    private String registered() throws Exception {
        StubServer.ensureStarted();
        api.sendCode(phone, 1);
        // codeOf reads the code the backend made for this phone, so registration passes without an
        // SMS.
        api.register(phone, "secret1", "secret1", StubServer.backend.accounts.codeOf(phone));
        return phone;
    }

    private MainActivity mine() throws Exception {
        StubServer.ensureStarted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // showTab(true) brings up the tab whose avatar, name and log-out views the tests use.
        main.showTab(true);
        return main;
    }

    private LoginMainActivity openLogin(MainActivity main) {
        click(main.findViewById(R.id.group_avatar));
        // The login screen is built from the recorded intent, so it gets the same extras the click
        // sent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), intent.getComponent().getClassName());
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class, intent).setup().get();
        assertTrue(login.loginFragment.isVisible());
        return login;
    }

    @Test
    public void registerRefusesBadInputAndWrongCodeThenGoesBackToLogin() throws Exception {
        LoginMainActivity login = openLogin(mine());
        click(login.findViewById(R.id.text_login_register));
        RegisterFragment f = login.registerFragment;
        assertTrue(f.isVisible());

        // An empty phone is refused first, then the malformed "2345"; the button stays enabled
        // after both refusals.
        click(f.btnSms);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        f.phoneInput.setText("2345");
        click(f.btnSms);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(f.btnSms.isEnabled());
        f.phoneInput.setText(phone);
        click(f.btnSms);
        // A send that passes the checks starts a countdown at 60s and disables the button until it
        // runs out.
        assertEquals("60s", f.btnSms.getText().toString());
        assertFalse(f.btnSms.isEnabled());
        waitToast("验证码发送成功");
        String code = StubServer.backend.accounts.codeOf(phone);

        f.passwordInput.setText("secret1");
        f.confirmInput.setText("secret2");
        f.smsInput.setText(code);
        click(f.getView().findViewById(R.id.btn_register));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        f.confirmInput.setText("secret1");
        // Picks a code that always differs from the real one.
        f.smsInput.setText(code.equals("000000") ? "111111" : "000000");
        click(f.getView().findViewById(R.id.btn_register));
        waitToast("验证码错误");
        f.smsInput.setText(code);
        click(f.getView().findViewById(R.id.btn_register));
        // A successful registration returns to the login fragment and saves no user, because
        // registering does not log in.
        waitFor(() -> login.loginFragment.isVisible() && !f.isVisible());
        assertNull(users.getUser());
    }

    @Test
    public void logInShowsAccountRestoreSaysNotVipLogOutClears() throws Exception {
        registered();
        MainActivity main = mine();
        LoginMainActivity login = openLogin(main);
        LoginPasswordFragment f = login.loginFragment;
        f.phoneInput.setText(phone);
        f.passwordInput.setText("wrong00");
        click(login.findViewById(R.id.btn_login));
        waitToast("密码错误");
        assertNull(users.getUser());

        f.passwordInput.setText("secret1");
        click(login.findViewById(R.id.btn_login));
        // A successful login finishes the login screen, after which the user and the stored id
        // match.
        waitFor(login::isFinishing);
        User user = users.getUser();
        assertEquals(phone, user.getPhone());
        assertEquals(user.getUserId(), LoginStore.getUserId());
        TextView name = main.findViewById(R.id.user_name);
        // The name shows the phone followed by the user id in full-width parentheses.
        assertEquals(phone + "（ID:" + user.getUserId() + "）", name.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_logout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.icon_vip).getVisibility());
        // A fresh account is not VIP, though the VIP icon is visible.
        assertFalse(BeanFactory.getBean(VipRules.class).isVip(user.getUserId()));

        click(main.findViewById(R.id.btn_restore_vip));
        waitToast("暂时还没有您的授权信息");
        click(main.findViewById(R.id.btn_logout));
        // Log-out goes through the backend, so the test waits for the name to return to the
        // prompt, then checks that the user and the stored id (-1) are cleared.
        waitFor(() -> "立即登录".equals(name.getText().toString()));
        assertNull(users.getUser());
        assertEquals(-1, LoginStore.getUserId());
    }

    @Test
    public void logOutRefusedByTheBackendClosesItsDialog() throws Exception {
        User user = new User();
        user.setPhone(phone);
        // Because the backend rejects this id, the log-out fails and the local user is kept.
        user.setUserId(1); // unknown to the backend
        users.save(user);
        MainActivity main = mine();
        Thread.sleep(500); // the silent VIP load that showing the tab starts (it closes any dialog) ends first
        shadowOf(Looper.getMainLooper()).idle();
        click(main.findViewById(R.id.btn_logout));
        // The latest dialog is the one the log-out click opened; the test waits for it to close
        // after the refusal.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(phone, users.getUser().getPhone());
    }

    @Test
    public void deletionNeedsTheCheckboxThenDeletesOnTheBackend() throws Exception {
        registered();
        // Logs in directly through the API and parses the reply with Gson to get the user id and
        // token the deletion needs.
        LoginDom dom = new Gson().fromJson(api.login(phone, "secret1"), LoginDom.class);
        User user = new User();
        user.setPhone(phone);
        user.setUserId(dom.getData().getUserId());
        user.setToken(dom.getData().getToken());
        users.save(user);

        AccountDeleteInfoViewActivity a = Robolectric.setupActivity(AccountDeleteInfoViewActivity.class);
        click(a.btnApply);
        assertEquals("请先阅读注销协议并勾选！", ShadowToast.getTextOfLatestToast());
        a.btnCheck.setChecked(true);
        click(a.btnApply);
        // Deletion takes two dialogs, each opened by the previous click, so the latest dialog is
        // looked up again before each click.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete));
        waitFor(a::isFinishing);
        assertNull(users.getUser());
        // After deletion the backend no longer accepts the account's login and answers with code
        // 5.
        assertEquals(5, new Gson().fromJson(api.login(phone, "secret1"), LoginDom.class).getCode());
    }
}
