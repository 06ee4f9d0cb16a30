/*
 * Displays a full-screen alert with a content message and an optional title, both given to the
 * constructor and written to the views in onCreate. OK and cancel both dismiss the dialog, and
 * only cancel also notifies the listener set through setOnDismissClickListener.
 */
package com.welremex.pulpfun.cn.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.fm.commons.util.StringUtils;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseDialog;

public class VipPayRemedyDialog extends BaseDialog {
    public String titleStr;
    public String contentStr;
    public View.OnClickListener onDismissClickListener;

    @BindView(R.id.alert_content)
    public TextView alertTextView;
    @BindView(R.id.alert_title)
    public TextView alertTitleTextView;

    /**
     * The strings are only stored here and are applied to the labels in onCreate.
     */
    public VipPayRemedyDialog(@NonNull Context context, String title, String content) {
        super(context, R.style.dialog_full);
        titleStr = title;
        contentStr = content;
    }

    @OnClick({R.id.btn_ok, R.id.btn_cancel})
    public void onCloseClick(View view) {
        dismiss();
        // The dialog is dismissed before the listener runs, so the listener sees an already
        // dismissed dialog. A click on OK never reaches the listener.
        if (view.getId() == R.id.btn_cancel) {
            if (onDismissClickListener != null) {
                onDismissClickListener.onClick(view);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_pay_remedy);
        // Outside taps do not close the dialog, and setCancelable is left untouched here.
        setCanceledOnTouchOutside(false);

        alertTextView.setText(contentStr);
        // When isEmpty reports the title empty, the layout's own title text stays.
        if (!StringUtils.isEmpty(titleStr)) {
            alertTitleTextView.setText(titleStr);
        }
    }

    public void setOnDismissClickListener(View.OnClickListener onDismissClickListener) {
        this.onDismissClickListener = onDismissClickListener;
    }
}
