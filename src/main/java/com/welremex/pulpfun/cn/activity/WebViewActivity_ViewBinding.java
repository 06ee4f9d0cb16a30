/*
 * Binds WebViewActivity's statusBarView to the required status_bar LinearLayout, in ButterKnife's
 * binding style, and clears it again on unbind.
 */
package com.welremex.pulpfun.cn.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.welremex.pulpfun.cn.R;

/**
 * Connects WebViewActivity's status bar view (and that of the pages extending it).
 */
public class WebViewActivity_ViewBinding implements Unbinder {
  public WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // With no explicit source view, the lookup searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity t, View source) {
    this.target = t;
    // findRequiredViewAsType fails when status_bar is missing or is not a LinearLayout, so every
    // layout these screens use needs such a view.
    t.statusBarView = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBarView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity t = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (t == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    t.statusBarView = null;
  }
}
