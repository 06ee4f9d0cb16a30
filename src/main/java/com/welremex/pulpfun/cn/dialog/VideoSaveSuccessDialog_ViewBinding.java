/*
 * Wires a VideoSaveSuccessDialog to its layout. The constructor finds the checkbox, confirm button
 * and content label, stores them in the dialog's fields, and connects both the confirm and VIP
 * buttons to the dialog's single onButtonClick handler. unbind undoes this once, clearing the
 * dialog's fields and detaching both listeners.
 */
package com.welremex.pulpfun.cn.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.welremex.pulpfun.cn.R;

public class VideoSaveSuccessDialog_ViewBinding implements Unbinder {
  public VideoSaveSuccessDialog target;

  public View btnConfirmView;

  public View vipButtonView;

  @UiThread
  public VideoSaveSuccessDialog_ViewBinding(VideoSaveSuccessDialog target) {
    // Views are looked up under the dialog window's decor view, so the dialog's content must
    // already be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoSaveSuccessDialog_ViewBinding(final VideoSaveSuccessDialog t, View source) {
    this.target = t;

    View view;
    t.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox_show_next, "field 'checkBox'", AppCompatCheckBox.class);
    // One lookup fills both the typed btnConfirm field and the click source; castView throws if
    // the layout gives this id something other than a LinearLayout.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onButtonClick'");
    t.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", LinearLayout.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        t.onButtonClick(v);
      }
    });
    t.contentLabel = Utils.findRequiredViewAsType(source, R.id.content_label, "field 'contentLabel'", TextView.class);
    // The VIP button has no field on the dialog, so its view is kept here only so unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_vip, "method 'onButtonClick'");
    vipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        t.onButtonClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoSaveSuccessDialog t = this.target;
    // A second call to unbind throws instead of repeating the cleanup.
    if (t == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    t.checkBox = null;
    t.btnConfirm = null;
    t.contentLabel = null;

    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    vipButtonView.setOnClickListener(null);
    vipButtonView = null;
  }
}
