/*
 * Binds VipPayRemedyDialog's content and title labels from the source view and sends clicks on
 * both cancel and OK to the dialog's onCloseClick. That handler uses the view id to decide whether
 * to notify its listener. unbind clears the labels and detaches both listeners once.
 */
package com.welremex.pulpfun.cn.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.welremex.pulpfun.cn.R;

public class VipPayRemedyDialog_ViewBinding implements Unbinder {
  public VipPayRemedyDialog target;

  public View cancelButtonView;

  public View okButtonView;

  @UiThread
  public VipPayRemedyDialog_ViewBinding(VipPayRemedyDialog target) {
    // Views are looked up under the window's decor view, so the layout must already be set. A
    // missing id makes the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipPayRemedyDialog_ViewBinding(final VipPayRemedyDialog t, View source) {
    this.target = t;

    View view;
    // Fills the labels that the dialog writes in onCreate.
    t.alertTextView = Utils.findRequiredViewAsType(source, R.id.alert_content, "field 'alertTextView'", TextView.class);
    t.alertTitleTextView = Utils.findRequiredViewAsType(source, R.id.alert_title, "field 'alertTitleTextView'", TextView.class);
    // Both buttons share one handler, and the view passed in carries the id that onCloseClick
    // checks.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCloseClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        t.onCloseClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onCloseClick'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        t.onCloseClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipPayRemedyDialog t = this.target;
    // A repeated unbind throws instead of running the cleanup twice.
    if (t == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    t.alertTextView = null;
    t.alertTitleTextView = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
