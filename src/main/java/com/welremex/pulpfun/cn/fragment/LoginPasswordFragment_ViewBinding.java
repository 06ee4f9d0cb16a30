/*
 * Wires LoginPasswordFragment to its layout: the constructor fills the two EditText fields and
 * gives four views a debounced click listener that forwards to onViewOnClick. The four views are
 * kept in fields only so unbind can detach their listeners; unbind clears everything and throws if
 * called a second time.
 */
package com.welremex.pulpfun.cn.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.welremex.pulpfun.cn.R;

public class LoginPasswordFragment_ViewBinding implements Unbinder {
  public LoginPasswordFragment target;

  /**
   * Held solely for unbind, which removes the listener and drops the reference.
   */
  public View registerView;

  public View forgetView;

  public View loginView;

  public View alertView;

  @UiThread
  public LoginPasswordFragment_ViewBinding(final LoginPasswordFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is absent or the view has another type; the quoted text
    // names the field in that error.
    target.phoneInput = Utils.findRequiredViewAsType(source, R.id.login_account_input, "field 'phoneInput'", EditText.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.login_password_input, "field 'passwordInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.text_login_register, "method 'onViewOnClick'");
    registerView = view;
    // Debounced, so a rapid second tap is dropped instead of triggering onViewOnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_login_forget, "method 'onViewOnClick'");
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onViewOnClick'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alert_text, "method 'onViewOnClick'");
    alertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewOnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginPasswordFragment target = this.target;
    // A null target means unbind already ran; the target is cleared before the fields so a
    // repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneInput = null;
    target.passwordInput = null;

    registerView.setOnClickListener(null);
    registerView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    alertView.setOnClickListener(null);
    alertView = null;
  }
}
