/*
 * Keeps the login and register fragments in one container, toggling which one is visible, and
 * reacts to ActionEvents on the main thread; back from register returns to login instead of
 * leaving.
 */
package com.welremex.pulpfun.cn.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.fm.commons.event.ActionEvent;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseViewActivity;
import com.welremex.pulpfun.cn.dialog.CustomAlertDialog;
import com.welremex.pulpfun.cn.fragment.LoginPasswordFragment;
import com.welremex.pulpfun.cn.fragment.RegisterFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Log in (LoginPasswordFragment, shown first) and register (RegisterFragment). 402 shows
 * register, 401 goes back to log in, 403 tells how to reset a forgotten password, 502 closes.
 */
public class LoginMainActivity extends BaseViewActivity {
    /** Set from the extra "needVipPay": after logging in the home screen opens the VIP page. */
    public static String needVipPay;

    public LoginPasswordFragment loginFragment;
    public RegisterFragment registerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        needVipPay = getIntent().getStringExtra("needVipPay");
        loginFragment = new LoginPasswordFragment();
        registerFragment = new RegisterFragment();
        // Both fragments are added up front with register hidden; commitNow applies this before
        // onCreate returns, so later show calls and isVisible checks find both attached.
        getFragmentManager().beginTransaction()
                .add(R.id.login_container, loginFragment)
                .add(R.id.login_container, registerFragment)
                .hide(registerFragment)
                .commitNow();
    }

    private void show(Fragment shown, Fragment hidden) {
        // Hide and show share one transaction and commit immediately, so the swap never leaves
        // both visible and onBackPressed sees the new state at once.
        getFragmentManager().beginTransaction().hide(hidden).show(shown).commitNow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(ActionEvent event) {
        switch (event.getType()) {
            case 402:
                show(registerFragment, loginFragment);
                break;
            case 401:
                show(loginFragment, registerFragment);
                // 401 follows a finished registration, so the switch back to login comes with the
                // registration-done notice.
                showNotice(getString(R.string.account_register_done));
                break;
            case 403:
                new CustomAlertDialog(this, getString(R.string.account_forget_title),
                        getString(R.string.account_forget_text)).show();
                break;
            case 502:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // isVisible is true only for the shown fragment, so back while registering swaps to login
        // and otherwise falls through to the inherited handling.
        if (registerFragment.isVisible()) {
            show(loginFragment, registerFragment);
        } else {
            super.onBackPressed();
        }
    }
}
