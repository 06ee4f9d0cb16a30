/*
 * Base dialog that binds ButterKnife fields right after a layout is set, so subclasses can use
 * their bound views once setContentView returns.
 */
package com.welremex.pulpfun.cn.base;

import android.app.Dialog;
import android.content.Context;

import butterknife.ButterKnife;

/**
 * Base of the app's dialogs: binds the views after setContentView.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must come after super.setContentView, because the views only exist once the
        // layout is inflated.
        ButterKnife.bind(this);
    }
}
