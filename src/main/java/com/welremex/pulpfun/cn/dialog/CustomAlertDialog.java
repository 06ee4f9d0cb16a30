/*
 * Full-screen alert that shows a title and a message. OK dismisses the dialog and then calls the
 * optional listener.
 */
package com.welremex.pulpfun.cn.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseDialog;

/**
 * A title, a message and an OK button; OK dismisses and then tells the listener, if any.
 */
public class CustomAlertDialog extends BaseDialog {
    /**
     * Title and message are read in onCreate, which runs once on the first show, so later changes
     * to them do not reach the text.
     */
    public String title;
    public String message;
    /**
     * Optional: when null, OK only dismisses.
     */
    public View.OnClickListener onDismissClickListener;

    public CustomAlertDialog(Context context, String title, String message) {
        super(context, R.style.dialog_full);
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_alert);
        ((TextView) findViewById(R.id.alert_title)).setText(title);
        ((TextView) findViewById(R.id.alert_content)).setText(message);
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dismiss();
            if (onDismissClickListener != null) {
                onDismissClickListener.onClick(v);
            }
        });
    }

    /**
     * Can be set before or after show, because the OK click reads the field when it fires.
     */
    public void setOnDismissClickListener(View.OnClickListener listener) {
        this.onDismissClickListener = listener;
    }
}
