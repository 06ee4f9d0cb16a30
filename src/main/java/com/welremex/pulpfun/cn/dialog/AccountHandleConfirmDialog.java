/*
 * Full-screen dialog with confirm and cancel buttons. Each button dismisses the dialog first and
 * then calls its own listener with the clicked view.
 */
package com.welremex.pulpfun.cn.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseDialog;

/**
 * Asks whether to go on with the account deletion: confirm and cancel each dismiss and then tell
 * their listener.
 */
public class AccountHandleConfirmDialog extends BaseDialog {
    /**
     * Both listeners are called without a null check, so neither may be null.
     */
    private final View.OnClickListener onConfirm;
    private final View.OnClickListener onCancel;

    public AccountHandleConfirmDialog(Context context, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        super(context, R.style.dialog_full);
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_account_handle_confirm);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // Dismissing first means the listener runs with this dialog already closed.
            dismiss();
            onConfirm.onClick(v);
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
            onCancel.onClick(v);
        });
    }
}
