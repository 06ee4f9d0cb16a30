/*
 * Butter Knife binding for AIPreViewActivity. The constructor finds each bound view in the source
 * view, assigns it to the activity's fields, and attaches debouncing listeners that send save, FAQ
 * and export-again clicks to onViewClick. unbind clears those fields and listeners, and it can run
 * only once per binding.
 */
package com.welremex.pulpfun.cn.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.github.chrisbanes.photoview.PhotoView;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.welremex.pulpfun.cn.R;

public class AIPreViewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind sees null and throws.
   */
  public AIPreViewActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners.
   */
  public View btnSaveView;

  public View btnFaqView;

  public View btnExportAgainView;

  @UiThread
  public AIPreViewActivity_ViewBinding(AIPreViewActivity target) {
    // With no source view given, lookups run against the window's decor view, so setContentView
    // must already have been called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AIPreViewActivity_ViewBinding(final AIPreViewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.imagePreview = Utils.findRequiredViewAsType(source, R.id.image_preview, "field 'imagePreview'", PhotoView.class);
    target.videoPreview = Utils.findRequiredViewAsType(source, R.id.video_preview, "field 'videoPreview'", VideoView.class);
    target.tvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tvVip'", TextView.class);
    target.labelAiTitle = Utils.findRequiredViewAsType(source, R.id.label_ai_title, "field 'labelAiTitle'", TextView.class);
    target.objectSegRoot = Utils.findRequiredViewAsType(source, R.id.object_seg_root, "field 'objectSegRoot'", FrameLayout.class);
    // btn_save is both a field and a click target, so it is found once, cast for the field, and
    // then given the listener.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    // Butter Knife's debouncing listener ignores repeated clicks in quick succession, so one tap
    // cannot run onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'bannerContainer'", FrameLayout.class);
    // btn_faq has no field on the activity; the view is kept only so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.btn_faq, "method 'onViewClick'");
    btnFaqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_export_again, "method 'onViewClick'");
    btnExportAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AIPreViewActivity target = this.target;
    // Guards against a second unbind, because this.target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagePreview = null;
    target.videoPreview = null;
    target.tvVip = null;
    target.labelAiTitle = null;
    target.objectSegRoot = null;
    target.btnSave = null;
    target.bannerContainer = null;

    // Removing the listeners stops the buttons from holding on to the activity after unbinding.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnFaqView.setOnClickListener(null);
    btnFaqView = null;
    btnExportAgainView.setOnClickListener(null);
    btnExportAgainView = null;
  }
}
