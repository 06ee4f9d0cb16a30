package com.welremex.pulpfun.cn.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fm.commons.logic.BeanFactory;
import com.fm.commons.util.ResultUtil;
import com.fm.commons.widget.SimpleNotice;
import com.huawei.hms.videoeditor.ui.p.az1;
import com.huawei.hms.videoeditor.ui.p.gz1;
import com.huawei.hms.videoeditor.ui.p.i02;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseDialog;
import com.welremex.pulpfun.cn.domain.User;


import rx.Observable;

/**
 * Deletes the logged-in account on the backend; on success it clears the local session, posts
 * 501 and tells the listener. Cancel only dismisses.
 */
public class AccountDeleteDialog extends BaseDialog {
    private final View.OnClickListener onDeleted;

    public AccountDeleteDialog(Context context, View.OnClickListener onDeleted) {
        super(context, R.style.dialog_full);
        this.onDeleted = onDeleted;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_account_delete);
        az1 userManager = BeanFactory.getBean(az1.class);
        User user = userManager.c();
        if (user != null) {
            ((TextView) findViewById(R.id.delete_account_text)).setText(
                    getContext().getString(R.string.account_delete_text, user.getPhone()));
        }
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_delete).setOnClickListener(v -> {
            if (user == null) {
                dismiss();
                return;
            }
            v.setEnabled(false);
            i02.a(() -> Observable.just(BeanFactory.getBean(gz1.class).deleteAccount(user.getUserId(), user.getToken())),
                    json -> {
                        Double code = ResultUtil.getResult(json, "code");
                        dismiss();
                        if (code != null && code == 1.0) {
                            userManager.h();
                            SimpleNotice.show(getContext().getString(R.string.account_deleted));
                            userManager.a();
                            onDeleted.onClick(v);
                        } else {
                            SimpleNotice.show(String.valueOf(ResultUtil.getResult(json, "msg")));
                        }
                    }, e -> {
                        dismiss();
                        SimpleNotice.show(getContext().getString(R.string.account_delete_failed));
                    });
        });
    }
}
