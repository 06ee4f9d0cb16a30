/*
 * Shows whether the storage permissions in Constants.STORAGE_PERMISSIONS are all granted, and
 * offers a button that opens this app's details page in the system settings. The check runs again
 * in every onResume, so coming back from the settings page refreshes the label.
 */
package com.welremex.pulpfun.cn.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.huawei.hms.videoeditor.ui.p.Constants;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseViewActivity;

/**
 * The storage permission's state, and a button to the app's page in the system settings.
 */
public class PermissionMgrActivity extends BaseViewActivity {
    public TextView storageState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_mgr);
        storageState = findViewById(R.id.storage_state);
        // The "package" URI built from getPackageName() points the settings screen at this app's
        // own details page.
        findViewById(R.id.btn_open_settings).setOnClickListener(v -> startActivity(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null))));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts true and ANDs in each permission's result, so one denied permission shows denied;
        // an empty array would show granted.
        boolean granted = true;
        for (String permission : Constants.STORAGE_PERMISSIONS) {
            granted &= checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        storageState.setText(granted ? R.string.permission_granted : R.string.permission_denied);
    }
}
