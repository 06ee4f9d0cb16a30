/*
 * Attaches click handling for VipPayMentDialog. The Alipay and WeChat Pay buttons route to
 * onViewClick and the close button routes to onViewClose, each through a debouncing listener. The
 * dialog has no view fields, so the binding keeps only the three button views for unbind to
 * detach.
 */
package com.welremex.pulpfun.cn.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.welremex.pulpfun.cn.R;

public class VipPayMentDialog_ViewBinding implements Unbinder {
  public VipPayMentDialog target;

  public View alipayButtonView;

  public View wechatPayButtonView;

  public View closeButtonView;

  @UiThread
  public VipPayMentDialog_ViewBinding(VipPayMentDialog target) {
    // Views are looked up under the window's decor view, so the dialog's layout must be set before
    // this constructor is called. A missing button id makes the required lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipPayMentDialog_ViewBinding(final VipPayMentDialog t, View source) {
    this.target = t;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_alipay, "method 'onViewClick'");
    alipayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        t.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wechat_pay, "method 'onViewClick'");
    wechatPayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        t.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onViewClose'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        t.onViewClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Only target is checked and cleared because the dialog has no bound fields to reset. A second
    // call throws.
    if (this.target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Detaching each listener drops the reference it holds to the dialog.
    alipayButtonView.setOnClickListener(null);
    alipayButtonView = null;
    wechatPayButtonView.setOnClickListener(null);
    wechatPayButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
