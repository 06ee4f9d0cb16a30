/*
 * Shows a full-screen, non-cancellable notice that free trials are used up, with text and buttons
 * chosen by a type code given at construction. The caller supplies optional listeners for the
 * reward and VIP buttons. Each of those clicks runs the matching listener first and then
 * dismisses, while the close button only dismisses.
 */
package com.welremex.pulpfun.cn.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseDialog;

public class VipFreeGuideDialog extends BaseDialog {


    /**
     * Type codes for the constructor: AD_TYPE offers both a reward video and VIP, and VIP_TYPE
     * offers only VIP.
     */
    public static final int AD_TYPE = 100;
    public static final int VIP_TYPE = 101;
    public View.OnClickListener rewardClickListener;
    public View.OnClickListener vipClickListener;

    @BindView(R.id.icon_received)
    public ImageView iconReceived;
    @BindView(R.id.text_received)
    public TextView textReceived;
    @BindView(R.id.content_text)
    public TextView contentText;
    @BindView(R.id.btn_reward)
    public View btnReward;

    public int type;

    public VipFreeGuideDialog(@NonNull Context context, int type, View.OnClickListener rewardClickListener, View.OnClickListener vipClickListener) {
        super(context, R.style.dialog_full);

        this.rewardClickListener = rewardClickListener;
        this.vipClickListener = vipClickListener;
        this.type = type;
    }

    /**
     * Needs contentText and btnReward to be bound by the time onCreate calls it. A type matching
     * neither code leaves the layout's own text and button visibility unchanged.
     */
    private void setContentText() {

        switch (type) {
            case AD_TYPE:
                contentText.setText("您的免费试用已用完\n观看30s视频获取试用次数或开通VIP\n即可获得全部使用权限");
                break;
            case VIP_TYPE:
                contentText.setText("您的免费试用已用完\n开通VIP即可获得全部使用权限");
                btnReward.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_free_guide);
        // With both cancel paths turned off, the back key and outside taps do nothing, so the
        // three buttons are the only ways to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentText();
    }


    @OnClick({R.id.btn_close, R.id.btn_reward, R.id.btn_vip})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_reward:
                // A null listener is allowed, and the dialog still dismisses.
                if (rewardClickListener != null) {
                    rewardClickListener.onClick(view);
                }
                dismiss();
                break;
            case R.id.btn_vip:
                if (vipClickListener != null) {
                    vipClickListener.onClick(view);
                }
                dismiss();
                break;
        }
    }

}
