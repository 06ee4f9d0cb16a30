/*
 * Binds MainFragment's views: the constructor fills each bound field from the source view, gives
 * btn_draft a debounced click listener that calls onButtonClick, and gathers the three tile image
 * views into middleItemViews. unbind nulls every field, detaches that one listener and throws on a
 * second call. The fragment attaches its own listeners to the tiles and the permission text, so
 * those are not removed here.
 */
package com.welremex.pulpfun.cn.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.view.AutoBanner;
import com.welremex.pulpfun.cn.view.CustomGridView;

public class MainFragment_ViewBinding implements Unbinder {
  public MainFragment target;

  /**
   * The only view this class gives a listener, kept so unbind can remove it.
   */
  public View draftButtonView;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has another type, naming the
    // field from the quoted text.
    target.carouselBanner = Utils.findRequiredViewAsType(source, R.id.carousel_banner, "field 'carouselBanner'", AutoBanner.class);
    target.editVideoListView = Utils.findRequiredViewAsType(source, R.id.video_grid, "field 'editVideoListView'", CustomGridView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.sticky_scroll, "field 'scrollView'", StickyScrollView.class);
    target.videoEmptyTextAlert = Utils.findRequiredViewAsType(source, R.id.video_empty_text_alert, "field 'videoEmptyTextAlert'", TextView.class);
    target.videoEmptyView = Utils.findRequiredView(source, R.id.video_empty_view, "field 'videoEmptyView'");
    target.statusBarView = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBarView'", ViewGroup.class);
    target.topView4 = Utils.findRequiredView(source, R.id.top_view_4, "field 'topView4'");
    target.bgBannerImg = Utils.findRequiredViewAsType(source, R.id.bg_banner_img, "field 'bgBannerImg'", ImageView.class);
    // One lookup serves both the btnDraft field and the click handler, so its error text names
    // both.
    view = Utils.findRequiredView(source, R.id.btn_draft, "field 'btnDraft' and method 'onButtonClick'");
    // castView re-checks the already found view against ViewGroup before storing it.
    target.btnDraft = Utils.castView(view, R.id.btn_draft, "field 'btnDraft'", ViewGroup.class);
    draftButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick();
      }
    });
    target.labelNotAllowPermission = Utils.findRequiredViewAsType(source, R.id.label_not_allow_permission, "field 'labelNotAllowPermission'", ViewGroup.class);
    target.tvNoPermission = Utils.findRequiredViewAsType(source, R.id.tv_no_permission, "field 'tvNoPermission'", TextView.class);
    // listFilteringNull drops null entries, but the required lookups throw first, so the list
    // holds all three views in the order the annotation lists them.
    target.middleItemViews = Utils.listFilteringNull(new ImageView[]{
        Utils.findRequiredViewAsType(source, R.id.item_all_video, "field 'middleItemViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.item_guide, "field 'middleItemViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.item_source, "field 'middleItemViews'", ImageView.class)});
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A null target means bindings were already cleared; clearing it first makes a repeated unbind
    // fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carouselBanner = null;
    target.editVideoListView = null;
    target.scrollView = null;
    target.videoEmptyTextAlert = null;
    target.videoEmptyView = null;
    target.statusBarView = null;
    target.topView4 = null;
    target.bgBannerImg = null;
    target.btnDraft = null;
    target.labelNotAllowPermission = null;
    target.tvNoPermission = null;
    target.middleItemViews = null;

    draftButtonView.setOnClickListener(null);
    draftButtonView = null;
  }
}
