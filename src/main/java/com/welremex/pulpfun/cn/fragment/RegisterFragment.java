package com.welremex.pulpfun.cn.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.fm.commons.event.ActionEvent;
import com.fm.commons.logic.BeanFactory;
import com.fm.commons.util.ResultUtil;
import com.huawei.hms.videoeditor.ui.p.az1;
import com.huawei.hms.videoeditor.ui.p.gz1;
import com.huawei.hms.videoeditor.ui.p.i02;
import com.huawei.hms.videoeditor.ui.p.k02;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseViewFragment;

import rx.Observable;

/**
 * Registration screen. It sends an SMS code and submits phone, password, confirmation and code.
 */
public class RegisterFragment extends BaseViewFragment {

    @BindView(R.id.btn_sms)
    public Button btnSms;
    @BindView(R.id.sms_input)
    public EditText smsInput;
    @BindView(R.id.register_account_input)
    public EditText phoneInput;
    @BindView(R.id.register_password_input)
    public EditText passwordInput;
    @BindView(R.id.register_confirm_password_input)
    public EditText confirmInput;

    public gz1 apiService;
    public az1 userManager;


    @Override
    public View initRootView(View root) {
        // The click handlers use both services, so they are fetched while the root view is built.
        apiService = BeanFactory.getBean(gz1.class);
        userManager = BeanFactory.getBean(az1.class);
        return super.initRootView(root);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_register;
    }

    @OnClick(R.id.btn_register)
    public void registerOnClick() {
        String phone = phoneInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        String cPwd = confirmInput.getText().toString();
        String sms = smsInput.getText().toString();
        // When k02.a returns true, registration stops before any loading dialog or request.
        if (k02.a(phone, pwd, cPwd, sms)) {
            return;
        }
        showLoading("正在注册");
        addSubscription(
                i02.a(
                        () -> Observable.just(apiService.a(phone, pwd, cPwd, sms)),
                        (json) -> {
                            logInfo("register info : " + json);
                            double code = ((Double) ResultUtil.getResult(json, "code")).doubleValue();
                            // Only when k02.c accepts the code does it run userManager.b() and
                            // fire event 401.
                            if (k02.c(code)) {
                                userManager.b();
                                fire(new ActionEvent(401));
                            }
                            // The loading dialog is dismissed on both the result and the error
                            // path, whatever the code.
                            dismissLoading();
                        }, (e) -> {
                            dismissLoading();
                        }));
    }

    @OnClick(R.id.btn_sms)
    public void sendCodeOnClick() {
        String account = phoneInput.getText().toString();
        if (k02.b(account)){
            return;
        }
        // The countdown starts before the request is sent, so it runs even if sending fails.
        counterButton(btnSms, getString(R.string.btn_sms_code), 60);

        addSubscription(
                i02.a(
                        () -> Observable.just(apiService.b(account, 1)),
                        json -> {
                            logInfo("sendCode result json: " + json);
                            // Only code 1.0 gives feedback. Any other code is silent.
                            if (((Double) ResultUtil.getResult(json, "code")).doubleValue() == 1.0) {
                                showNotice("验证码发送成功");
                            }
                        }
                )
        );
    }
}
