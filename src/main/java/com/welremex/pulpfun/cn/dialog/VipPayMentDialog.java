/*
 * Presents a non-cancellable payment chooser whose Alipay and WeChat Pay buttons forward to
 * listeners registered through the add methods. Payment clicks leave the dialog open, and only the
 * close button dismisses it.
 */
package com.welremex.pulpfun.cn.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.OnClick;

import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseDialog;

public class VipPayMentDialog extends BaseDialog {

    public DialogInterface.OnClickListener aliPayOnClickListener;

    public DialogInterface.OnClickListener wechatPayOnClickListener;

    public VipPayMentDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * A null argument is ignored, so this method can replace a registered listener but cannot
     * clear it.
     */
    public void addAlipayOnClickListener(DialogInterface.OnClickListener listener) {
        if (listener == null) return;

        this.aliPayOnClickListener = listener;
    }

    public void addWechatPayOnClickListener(DialogInterface.OnClickListener listener) {
        if (listener == null) return;

        this.wechatPayOnClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_payment);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @OnClick({R.id.btn_alipay,R.id.btn_wechat_pay})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_alipay: {
                if (aliPayOnClickListener != null) {
                    // Passes this dialog and a fixed 0 as the which argument. Each button has its
                    // own listener, so which carries no choice.
                    aliPayOnClickListener.onClick(this, 0);
                }
                break;
            }
            case R.id.btn_wechat_pay:{
                if (wechatPayOnClickListener != null) {
                    wechatPayOnClickListener.onClick(this, 0);
                }
                break;
            }
        }
    }

    /**
     * The close button is bound apart from the payment buttons and is the only click path that
     * dismisses the dialog.
     */
    @OnClick(R.id.btn_close)
    public void onViewClose() {
        dismiss();
    }

}
