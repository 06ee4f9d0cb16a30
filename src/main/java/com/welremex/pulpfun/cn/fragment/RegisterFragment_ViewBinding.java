/*
 * Butter Knife binding for RegisterFragment. It binds the SMS button and the four text fields, and
 * attaches DebouncingOnClickListener handlers that forward clicks on btn_sms and btn_register to
 * sendCodeOnClick and registerOnClick. The clicked views are kept in btnSmsView and
 * registerButtonView so unbind can detach their listeners. unbind also nulls the fragment's fields
 * and throws IllegalStateException if called twice.
 */
package com.welremex.pulpfun.cn.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.welremex.pulpfun.cn.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  public RegisterFragment target;

  /**
   * These two views are held only so that unbind can remove their click listeners.
   */
  public View btnSmsView;

  public View registerButtonView;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    // btn_sms is both a field and a click target, so it is found once and then cast to Button for
    // the field.
    view = Utils.findRequiredView(source, R.id.btn_sms, "field 'btnSms' and method 'sendCodeOnClick'");
    target.btnSms = Utils.castView(view, R.id.btn_sms, "field 'btnSms'", Button.class);
    btnSmsView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the previous one has
    // been handled, which limits duplicate SMS requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendCodeOnClick();
      }
    });
    target.smsInput = Utils.findRequiredViewAsType(source, R.id.sms_input, "field 'smsInput'", EditText.class);
    target.phoneInput = Utils.findRequiredViewAsType(source, R.id.register_account_input, "field 'phoneInput'", EditText.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.register_password_input, "field 'passwordInput'", EditText.class);
    target.confirmInput = Utils.findRequiredViewAsType(source, R.id.register_confirm_password_input, "field 'confirmInput'", EditText.class);
    // btn_register has no field in the fragment and is bound only for its click.
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'registerOnClick'");
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared before the fields, so any repeated unbind reaches the exception above.
    this.target = null;

    target.btnSms = null;
    target.smsInput = null;
    target.phoneInput = null;
    target.passwordInput = null;
    target.confirmInput = null;

    // The listeners are removed so the retained views no longer call back into the fragment after
    // unbinding.
    btnSmsView.setOnClickListener(null);
    btnSmsView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
  }
}
