package com.welremex.pulpfun.cn.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.fm.commons.event.ActionEvent;
import com.fm.commons.logic.BeanFactory;
import com.fm.commons.util.ApkResources;
import com.fm.commons.util.ResultUtil;
import com.huawei.hms.videoeditor.ui.p.az1;
import com.huawei.hms.videoeditor.ui.p.cz1;
import com.huawei.hms.videoeditor.ui.p.gz1;
import com.huawei.hms.videoeditor.ui.p.i02;
import com.huawei.hms.videoeditor.ui.p.k02;
import com.huawei.hms.videoeditor.ui.p.ny1;
import com.huawei.hms.videoeditor.ui.p.oy1;
import com.huawei.hms.videoeditor.ui.p.wy1;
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

    public gz1 loginApi;
    public az1 userStorage;
    public cz1 vipManager;

    @Override
    public int getLayout() {
        return R.layout.fragment_login_passwd;
    }

    @Override
    public View initRootView(View parent) {
        loginApi = BeanFactory.getBean(gz1.class);
        userStorage = BeanFactory.getBean(az1.class);
        vipManager = BeanFactory.getBean(cz1.class);
        return super.initRootView(parent);
    }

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

        if (k02.a(phone, password)) {
            return;
        }

        showLoading("正在登陆");
        addSubscription(i02.a(() -> Observable.just(
                loginApi.b(phone, password)), (String result1) -> {

            logInfo("login info " + result1);
            LoginDom loginDom = (LoginDom)ResultUtil.getDomain(result1, new ny1(LoginPasswordFragment.this)
                    .getType());

            if (k02.a(loginDom.getCode())) {
                User user = userStorage.c();

                if (user == null) {
                    user = new User();
                }

                user.setPhone((loginDom.getData().getPhone()));
                user.setToken(loginDom.getData().getToken());
                user.setUserId(loginDom.getData().getUserId());
                userStorage.a(user);
                wy1.d(phone);
                wy1.c(password);
                wy1.b(loginDom.getData().getUserId());
                wy1.a(0);
                wy1.a(true);

                loadVipInfo(user);
            }

            hideLoading();
        }));
    }

    /**
     * 加载VIP信息
     */
    @SuppressWarnings("unchecked")
    private void loadVipInfo(final User user) {
        addSubscription(i02.a(() -> {
            String s = "" + ApkResources.getVersionCode();
            return Observable.just(loginApi.d(user.getUserId(), s));
        }, result -> {
            logInfo("vipInfo result s : " + result);
            VipDom dom = (VipDom)ResultUtil.getDomain(result, new oy1(LoginPasswordFragment.this).getType());
            if (dom.getCode() == 1) {
                UserToken userToken = dom.getData();
                int vipDays = userToken.getVipDays();
                int vipRetainDays = userToken.getVipRetainDays();
                vipManager.a(vipDays, vipRetainDays);
            }
            ActionEvent event = new ActionEvent(502);
            event.setAttr("needVipPay", LoginMainActivity.needVipPay);
            fire(event);
        }));
    }

}
