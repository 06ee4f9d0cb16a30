/*
 * Connects a VipFreeGuideDialog to its layout. It fills the dialog's icon, label, content text and
 * reward button fields from the source view and sends clicks on the reward, VIP and close buttons
 * to the dialog's onViewClick through debouncing listeners. unbind clears the fields and those
 * three listeners exactly once.
 */
package com.welremex.pulpfun.cn.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.welremex.pulpfun.cn.R;

public class VipFreeGuideDialog_ViewBinding implements Unbinder {
  public VipFreeGuideDialog target;

  public View rewardButtonView;

  public View vipButtonView;

  public View closeButtonView;

  @UiThread
  public VipFreeGuideDialog_ViewBinding(VipFreeGuideDialog target) {
    // Views are looked up under the window's decor view, so this constructor works only after the
    // dialog's content view exists.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipFreeGuideDialog_ViewBinding(final VipFreeGuideDialog t, View source) {
    this.target = t;

    View view;
    t.iconReceived = Utils.findRequiredViewAsType(source, R.id.icon_received, "field 'iconReceived'", ImageView.class);
    t.textReceived = Utils.findRequiredViewAsType(source, R.id.text_received, "field 'textReceived'", TextView.class);
    t.contentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'contentText'", TextView.class);
    // The reward button is both a field, which the dialog hides for VIP_TYPE, and a click source,
    // so a single lookup feeds both.
    view = Utils.findRequiredView(source, R.id.btn_reward, "field 'btnReward' and method 'onViewClick'");
    t.btnReward = view;
    rewardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        t.onViewClick(v);
      }
    });
    // The VIP and close buttons have no dialog fields, so their views are kept only so unbind can
    // remove the listeners.
    view = Utils.findRequiredView(source, R.id.btn_vip, "method 'onViewClick'");
    vipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        t.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onViewClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        t.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipFreeGuideDialog t = this.target;
    // Calling unbind twice throws instead of repeating the cleanup.
    if (t == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    t.iconReceived = null;
    t.textReceived = null;
    t.contentText = null;
    t.btnReward = null;

    // Removing the listeners drops the reference to the dialog that each anonymous listener holds
    // through t.
    rewardButtonView.setOnClickListener(null);
    rewardButtonView = null;
    vipButtonView.setOnClickListener(null);
    vipButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
