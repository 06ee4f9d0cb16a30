package com.welremex.pulpfun.cn.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.fm.commons.logic.BeanFactory;
import com.fm.commons.logic.LocalStorage;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.activity.VipPayActivity;
import com.welremex.pulpfun.cn.base.BaseDialog;

/**
 * Shown after the editor exported a work: where it went, "don't show again" and the VIP offer.
 */
public class VideoSaveSuccessDialog extends BaseDialog {
    /** Set in LocalStorage when the user ticked "don't show again". */
    public static final String KEY_NO_MORE = "video_save_success_no_more";

    public AppCompatCheckBox checkBox;
    public LinearLayout btnConfirm;
    public TextView contentLabel;

    public VideoSaveSuccessDialog(Context context, String path) {
        super(context, R.style.dialog_full);
        setContentView(R.layout.dialog_video_save_success);
        contentLabel.setText("作品已保存到：" + path);
    }

    public void onButtonClick(View view) {
        if (checkBox.isChecked()) {
            BeanFactory.getBean(LocalStorage.class).put(KEY_NO_MORE, true);
        }
        if (view.getId() == R.id.btn_vip) {
            getContext().startActivity(new Intent(getContext(), VipPayActivity.class));
        }
        dismiss();
    }
}
