/*
 * Butter Knife binding for AccountDeleteInfoViewActivity. It finds the apply button and checkbox
 * in the source view, assigns them to the activity, and sends apply clicks through a debouncing
 * listener to onViewClick. unbind clears both fields and the listener, and it throws if called a
 * second time.
 */
package com.welremex.pulpfun.cn.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.welremex.pulpfun.cn.R;

public class AccountDeleteInfoViewActivity_ViewBinding implements Unbinder {
  public AccountDeleteInfoViewActivity target;

  public View btnApplyView;

  @UiThread
  public AccountDeleteInfoViewActivity_ViewBinding(AccountDeleteInfoViewActivity target) {
    // Uses the window's decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountDeleteInfoViewActivity_ViewBinding(
      final AccountDeleteInfoViewActivity target, View source) {
    this.target = target;

    View view;
    // btn_apply is both a field and a click target, so it is found once and cast for the field.
    view = Utils.findRequiredView(source, R.id.btn_apply, "field 'btnApply' and method 'onViewClick'");
    target.btnApply = Utils.castView(view, R.id.btn_apply, "field 'btnApply'", Button.class);
    btnApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The checkbox is bound only as a field; its change listener is set by the activity itself.
    target.btnCheck = Utils.findRequiredViewAsType(source, R.id.btn_check, "field 'btnCheck'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountDeleteInfoViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnApply = null;
    target.btnCheck = null;

    // The stored view is needed here because target.btnApply was already cleared above.
    btnApplyView.setOnClickListener(null);
    btnApplyView = null;
  }
}
