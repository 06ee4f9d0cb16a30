/*
 * Full-screen waiting dialog that cannot be cancelled and shows a message. The message can be set
 * before or after the layout exists.
 */
package com.welremex.pulpfun.cn.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseDialog;

/**
 * A waiting dialog with a message.
 */
public class RequestDialog extends BaseDialog {
    public String contentMsg;

    public RequestDialog(Context context) {
        super(context, R.style.dialog_full);
        // Not cancelable, so the back key and touches outside do not close it; only dismiss()
        // does.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_request);
        // Applies a message stored before the first show, when the text view did not exist yet.
        setContentMsg(contentMsg);
    }

    public void setContentMsg(String msg) {
        contentMsg = msg;
        TextView view = findViewById(R.id.request_msg);
        // Before onCreate the view is not there, so only the field is stored and onCreate shows it
        // later.
        if (view != null) {
            view.setText(msg);
        }
    }
}
