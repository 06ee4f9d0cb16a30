/*
 * Shows an about screen with an upgrade row and a row with the current version name from
 * ApkResources. Both rows use this activity as their click listener, but only the upgrade row
 * acts: it opens the app's store page and shows a notice if no app can handle that link.
 */
package com.welremex.pulpfun.cn.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fm.commons.http.ContextHolder;
import com.fm.commons.util.ApkResources;
import com.huawei.hms.videoeditor.ui.p.StatusBars;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseViewActivity;

public class AboutUsActivity extends BaseViewActivity implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // The status bar is set white with dark icons so the icons stay visible.
        StatusBars.white(this);
        StatusBars.darkIcons(this);
        initContent();
    }

    private void initContent() {
        View itemView;

        // 升级
        itemView = findViewById(R.id.label_upgrade);
        initItem(itemView, "获取最新版本");

        // 版本
        itemView = findViewById(R.id.label_version);
        initItem(itemView, "当前版本: v" + ApkResources.getClientVerName());
    }

    /**
     * Each row layout must contain an R.id.item_name TextView, which receives the given label.
     */
    private void initItem(View itemView, String name) {
        TextView tvName = itemView.findViewById(R.id.item_name);
        tvName.setText(name);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.label_upgrade) {
            try {
                Uri uri = Uri.parse("market://details?id=" + ContextHolder.get().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets the store app open in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showNotice("无法打开应用市场");
            }
        }
    }
}
