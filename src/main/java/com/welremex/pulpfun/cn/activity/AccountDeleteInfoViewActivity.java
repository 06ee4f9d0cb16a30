/*
 * Account deletion notice screen. The apply button is dark blue while the agreement checkbox is
 * checked and gray otherwise. Tapping apply unchecked shows a notice; checked, it opens a confirm
 * dialog whose first listener opens AccountDeleteDialog, which finishes the screen from its own
 * click, and whose second listener finishes the screen directly.
 */
package com.welremex.pulpfun.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseViewActivity;
import com.welremex.pulpfun.cn.dialog.AccountDeleteDialog;
import com.welremex.pulpfun.cn.dialog.AccountHandleConfirmDialog;

public class AccountDeleteInfoViewActivity extends BaseViewActivity {
    @BindView(R.id.btn_apply)
    public Button btnApply;
    @BindView(R.id.btn_check)
    public AppCompatCheckBox btnCheck;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_delete_info);
        initWidget();
    }

    private void initWidget() {
        // The listener keeps the button background in step with each checkbox change.
        btnCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnApply.setBackgroundResource(isChecked ? R.drawable.bg_dark_blue_1 : R.drawable.bg_gray_rect_1);
            }
        });
        // The initial background is set here, since the listener fires only on later changes.
        btnApply.setBackgroundResource(btnCheck.isChecked() ? R.drawable.bg_dark_blue_1 : R.drawable.bg_gray_rect_1);
    }

    @OnClick(R.id.btn_apply)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_apply:
                // The button stays clickable while unchecked, so the agreement check happens here.
                if(!btnCheck.isChecked()){
                    showNotice("请先阅读注销协议并勾选！");
                } else{
                    // The first listener leads on to the deletion dialog and the second finishes
                    // the screen; which action each button of the dialog shows is decided inside
                    // AccountHandleConfirmDialog.
                    AccountHandleConfirmDialog dialog = new AccountHandleConfirmDialog(this,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AccountDeleteDialog accountDeleteDialog = new AccountDeleteDialog(getContext(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The screen closes only from the deletion dialog's click, not
                                    // when that dialog opens.
                                    finish();
                                }
                            });
                            accountDeleteDialog.show();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

}
