/*
 * Handles the registration form. initRootView fetches the BackendClient and UserStore beans before
 * the base class builds the view. The register button validates the four inputs with InputRules
 * and then sends the request through RxTasks.run behind a loading dialog, which both the success
 * and error callbacks dismiss. An accepted code clears the stored user and posts ActionEvent 401.
 * The SMS button validates the phone, calls counterButton with 60 on itself, and requests a code
 * of type 1.
 */
package com.welremex.pulpfun.cn.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.fm.commons.event.ActionEvent;
import com.fm.commons.logic.BeanFactory;
import com.fm.commons.util.ResultUtil;
import com.huawei.hms.videoeditor.ui.p.BackendClient;
import com.huawei.hms.videoeditor.ui.p.InputRules;
import com.huawei.hms.videoeditor.ui.p.RxTasks;
import com.huawei.hms.videoeditor.ui.p.UserStore;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseViewFragment;

import rx.Observable;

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

    public BackendClient apiService;
    public UserStore userManager;


    @Override
    public View initRootView(View root) {
        // The beans are assigned before super.initRootView builds the view, so they are set before
        // any click handler can run.
        apiService = BeanFactory.getBean(BackendClient.class);
        userManager = BeanFactory.getBean(UserStore.class);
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
        // When InputRules.isBadRegistration returns true, registration stops before any loading
        // dialog or request.
        if (InputRules.isBadRegistration(phone, pwd, cPwd, sms)) {
            return;
        }
        showLoading("正在注册");
        addSubscription(
                RxTasks.run(
                        () -> Observable.just(apiService.register(phone, pwd, cPwd, sms)),
                        (json) -> {
                            logInfo("register info : " + json);
                            // The response code is read as a double and judged by
                            // InputRules.isSuccess rather than compared directly.
                            double code = ResultUtil.getResult(json, "code");
                            // Only when InputRules.isSuccess accepts the code does it run
                            // userManager.clear() and fire event 401.
                            if (InputRules.isSuccess(code)) {
                                userManager.clear();
                                fire(new ActionEvent(401));
                            }
                            // The dialog is dismissed after the success branch, whether or not the
                            // code was accepted.
                            dismissLoading();
                        }, (e) -> {
                            // The error callback also dismisses the dialog, so a failed request
                            // does not leave it showing.
                            dismissLoading();
                        }));
    }

    @OnClick(R.id.btn_sms)
    public void sendCodeOnClick() {
        String account = phoneInput.getText().toString();
        if (InputRules.isBadPhone(account)){
            return;
        }
        // The countdown starts before the request is sent and runs whatever the request's result.
        counterButton(btnSms, getString(R.string.btn_sms_code), 60);

        addSubscription(
                RxTasks.run(
                        () -> Observable.just(apiService.sendCode(account, 1)),
                        json -> {
                            logInfo("sendCode result json: " + json);
                            if (((Double) ResultUtil.getResult(json, "code")).doubleValue() == 1.0) {
                                showNotice("验证码发送成功");
                            }
                        }
                )
        );
    }
}
