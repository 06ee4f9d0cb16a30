/*
 * Full-screen dialog that asks to delete the logged-in account and names its phone number. Delete
 * disables the button and sends deleteAccount with the user's id and token through RxTasks. The
 * dialog is dismissed in every outcome. Code 1 logs out, shows a notice, calls notifyChanged and
 * then the onDeleted listener; other codes show the server's msg, and errors show a fixed failure
 * text.
 */
package com.welremex.pulpfun.cn.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fm.commons.logic.BeanFactory;
import com.fm.commons.util.ResultUtil;
import com.fm.commons.widget.SimpleNotice;
import com.huawei.hms.videoeditor.ui.p.BackendClient;
import com.huawei.hms.videoeditor.ui.p.RxTasks;
import com.huawei.hms.videoeditor.ui.p.UserStore;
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
        UserStore userManager = BeanFactory.getBean(UserStore.class);
        // The user is read once, when the dialog is created; the delete click works on that
        // object.
        User user = userManager.getUser();
        if (user != null) {
            ((TextView) findViewById(R.id.delete_account_text)).setText(
                    getContext().getString(R.string.account_delete_text, user.getPhone()));
        }
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_delete).setOnClickListener(v -> {
            // With no user there is nothing to delete, so the click only dismisses.
            if (user == null) {
                dismiss();
                return;
            }
            // Disabled before the request so a second tap cannot send it again; the dialog is
            // dismissed afterwards rather than re-enabled.
            v.setEnabled(false);
            RxTasks.run(() -> Observable.just(BeanFactory.getBean(BackendClient.class).deleteAccount(user.getUserId(), user.getToken())),
                    json -> {
                        // Read as a Double and compared with 1.0; a null code counts as failure.
                        Double code = ResultUtil.getResult(json, "code");
                        dismiss();
                        if (code != null && code == 1.0) {
                            // The session is cleared before notifyChanged and onDeleted run, so
                            // both see the logged-out state.
                            userManager.logout();
                            SimpleNotice.show(getContext().getString(R.string.account_deleted));
                            userManager.notifyChanged();
                            onDeleted.onClick(v);
                        } else {
                            // String.valueOf turns a missing msg into the text "null".
                            SimpleNotice.show(String.valueOf(ResultUtil.getResult(json, "msg")));
                        }
                    }, e -> {
                        dismiss();
                        SimpleNotice.show(getContext().getString(R.string.account_delete_failed));
                    });
        });
    }
}
