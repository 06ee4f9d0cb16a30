/*
 * Password login screen: doLogin reads the phone and password inputs and rejects them through
 * InputRules.isBadLogin. Otherwise it runs BackendClient.login through RxTasks.run and parses the
 * raw string into a LoginDom. On a success code the account data is written to UserStore and
 * LoginStore, and loadVipInfo chains a second request whose result saves VIP day counts in
 * VipRules and fires event 502. The three collaborators are looked up in initRootView, so they
 * must be set before any click reaches doLogin. Other clicks post events 402 or 403 on EventBus or
 * show a hint dialog.
 */
package com.welremex.pulpfun.cn.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.fm.commons.event.ActionEvent;
import com.fm.commons.logic.BeanFactory;
import com.fm.commons.util.ApkResources;
import com.fm.commons.util.ResultUtil;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.ui.p.BackendClient;
import com.huawei.hms.videoeditor.ui.p.InputRules;
import com.huawei.hms.videoeditor.ui.p.LoginStore;
import com.huawei.hms.videoeditor.ui.p.RxTasks;
import com.huawei.hms.videoeditor.ui.p.UserStore;
import com.huawei.hms.videoeditor.ui.p.VipRules;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.activity.LoginMainActivity;
import com.welremex.pulpfun.cn.base.BaseViewFragment;
import com.welremex.pulpfun.cn.dialog.CustomAlertDialog;
import com.welremex.pulpfun.cn.dom.LoginDom;
import com.welremex.pulpfun.cn.dom.VipDom;
import com.welremex.pulpfun.cn.domain.User;
import com.welremex.pulpfun.cn.domain.UserToken;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * 登陆密码界面
 */
public class LoginPasswordFragment extends BaseViewFragment {
    @BindView(R.id.login_account_input)
    public EditText phoneInput;
    @BindView(R.id.login_password_input)
    public EditText passwordInput;

    /**
     * Null until initRootView runs; doLogin and loadVipInfo use them without checks.
     */
    public BackendClient loginApi;
    public UserStore userStorage;
    public VipRules vipManager;

    @Override
    public int getLayout() {
        return R.layout.fragment_login_passwd;
    }

    @Override
    public View initRootView(View parent) {
        loginApi = BeanFactory.getBean(BackendClient.class);
        userStorage = BeanFactory.getBean(UserStore.class);
        vipManager = BeanFactory.getBean(VipRules.class);
        return super.initRootView(parent);
    }

    /**
     * One handler for four views, chosen by view id; the binding class wires each of them with a
     * debounced listener.
     */
    @OnClick({R.id.text_login_register, R.id.text_login_forget, R.id.btn_login, R.id.alert_text})
    @SuppressWarnings("unused")
    public void onViewOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.alert_text:
                showThirdPartyHint();
                break;
            case R.id.text_login_forget:
                // Posted straight to the default EventBus; the forget and register links differ
                // only in the type code, 403 versus 402.
                EventBus.getDefault().post(new ActionEvent(403));
                break;
            case R.id.text_login_register:
                EventBus.getDefault().post(new ActionEvent(402));
                break;
        }
    }

    /**
     * 第三方账号提示
     */
    private void showThirdPartyHint() {
        new CustomAlertDialog(getContext(), "友情提示", "使用第三方账号登录时,系" +
                "统会引导绑定手机号,之后即可使用手机号登录,默认密码为手机号。").show();
    }

    /**
     * 执行登录
     */
    @SuppressWarnings("unchecked")
    private void doLogin() {
        final String phone = phoneInput.getText().toString();
        final String password = passwordInput.getText().toString();

        // Returns before showLoading, so bad input never leaves a loading indicator open.
        if (InputRules.isBadLogin(phone, password)) {
            return;
        }

        showLoading("正在登陆");
        addSubscription(RxTasks.run(() -> Observable.just(
                loginApi.login(phone, password)), (String result1) -> {

            logInfo("login info " + result1);
            LoginDom loginDom = ResultUtil.getDomain(result1, new TypeToken<LoginDom>() { }
                    .getType());

            if (InputRules.isSuccess(loginDom.getCode())) {
                // Reuses the stored User when one exists so its other fields survive; only phone,
                // token and user id are overwritten.
                User user = userStorage.getUser();

                if (user == null) {
                    user = new User();
                }

                user.setPhone((loginDom.getData().getPhone()));
                user.setToken(loginDom.getData().getToken());
                user.setUserId(loginDom.getData().getUserId());
                userStorage.save(user);
                // LoginStore keeps the phone and password exactly as typed, not the phone returned
                // by the server, along with login type 0.
                LoginStore.savePhone(phone);
                LoginStore.savePassword(password);
                LoginStore.saveUserId(loginDom.getData().getUserId());
                LoginStore.saveLoginType(0);
                LoginStore.saveLoggedIn(true);

                loadVipInfo(user);
            }

            // Runs on success and failure alike, while the VIP request started above may still be
            // in flight.
            hideLoading();
        }));
    }

    /**
     * 加载VIP信息
     */
    @SuppressWarnings("unchecked")
    private void loadVipInfo(final User user) {
        addSubscription(RxTasks.run(() -> {
            String version = "" + ApkResources.getVersionCode();
            return Observable.just(loginApi.getVipInfo(user.getUserId(), version));
        }, result -> {
            logInfo("vipInfo result s : " + result);
            VipDom dom = ResultUtil.getDomain(result, new TypeToken<VipDom>() { }.getType());
            if (dom.getCode() == 1) {
                UserToken userToken = dom.getData();
                int vipDays = userToken.getVipDays();
                int vipRetainDays = userToken.getVipRetainDays();
                vipManager.save(vipDays, vipRetainDays);
            }
            // Fired whatever code came back, so the login flow continues even when no VIP data was
            // saved; needVipPay is read from the static LoginMainActivity field at this moment.
            ActionEvent event = new ActionEvent(502);
            event.setAttr("needVipPay", LoginMainActivity.needVipPay);
            fire(event);
        }));
    }

}
