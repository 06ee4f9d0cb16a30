/*
 * Butter Knife binding for MineFragment. The constructor looks up each bound id in the inflated
 * source view and assigns it to the fragment's public field, and findRequired* fails when an id is
 * missing or has the wrong type. unbind nulls those fields and the target reference, and a second
 * call throws IllegalStateException, so it runs once per binding.
 */
package com.welremex.pulpfun.cn.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.welremex.pulpfun.cn.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment_ViewBinding implements Unbinder {
  public MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", CircleImageView.class);
    target.userNameText = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameText'", TextView.class);
    target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btnLogout'", Button.class);
    // avatarLabel is declared as a plain View, so it is found without a type cast.
    target.avatarLabel = Utils.findRequiredView(source, R.id.group_avatar, "field 'avatarLabel'");
    target.iconVip = Utils.findRequiredViewAsType(source, R.id.icon_vip, "field 'iconVip'", ImageView.class);
    target.vipInfo = Utils.findRequiredViewAsType(source, R.id.group_vip_info, "field 'vipInfo'", ViewGroup.class);
    target.vipTimeText = Utils.findRequiredViewAsType(source, R.id.vip_time, "field 'vipTimeText'", TextView.class);
    target.btnRestoreVip = Utils.findRequiredViewAsType(source, R.id.btn_restore_vip, "field 'btnRestoreVip'", Button.class);
    target.statusBarView = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBarView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared before the fields, so any repeated unbind reaches the exception above.
    this.target = null;

    target.userIcon = null;
    target.userNameText = null;
    target.btnLogout = null;
    target.avatarLabel = null;
    target.iconVip = null;
    target.vipInfo = null;
    target.vipTimeText = null;
    target.btnRestoreVip = null;
    target.statusBarView = null;
  }
}
