/*
 * Wires VipPayActivity to its layout in the Butter Knife pattern. The constructor finds the three
 * bound views, sets the activity's fields, and attaches click listeners that forward to
 * onViewClick or onButtonClick. unbind reverses this and may run only once.
 */
package com.welremex.pulpfun.cn.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.welremex.pulpfun.cn.R;

public class VipPayActivity_ViewBinding implements Unbinder {
  public VipPayActivity target;

  public View privacyView;

  public View vipNoteView;

  public View payConfirmView;

  @UiThread
  public VipPayActivity_ViewBinding(VipPayActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipPayActivity_ViewBinding(final VipPayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is missing or its view has another type, so a layout
    // mismatch shows up at bind time.
    target.statusBarView = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBarView'", LinearLayout.class);
    target.vipPriceListView = Utils.findRequiredViewAsType(source, R.id.vip_price_list, "field 'vipPriceListView'", RecyclerView.class);
    target.vipDetailsListView = Utils.findRequiredViewAsType(source, R.id.vip_details_list, "field 'vipDetailsListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_privacy, "method 'onViewClick'");
    privacyView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a fast double
    // tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vip_note, "method 'onViewClick'");
    vipNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pay_confirm, "method 'onButtonClick'");
    payConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.onButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipPayActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBarView = null;
    target.vipPriceListView = null;
    target.vipDetailsListView = null;

    // Listeners are removed so the views stop holding a reference to the activity.
    privacyView.setOnClickListener(null);
    privacyView = null;
    vipNoteView.setOnClickListener(null);
    vipNoteView = null;
    payConfirmView.setOnClickListener(null);
    payConfirmView = null;
  }
}
