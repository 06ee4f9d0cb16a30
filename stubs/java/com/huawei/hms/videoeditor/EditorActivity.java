// Stand-in for the Huawei HMS video editor SDK: its editor screen, here a plain canvas with an
// export button. The export draws the canvas into a JPEG named after the custom export file name;
// leaving without an export keeps a draft.
package com.huawei.hms.videoeditor;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.welremex.pulpfun.cn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class EditorActivity extends Activity {
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private int functionType;
    private int color;
    private boolean exported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hve_editor);
        functionType = getIntent().getIntExtra("functionType", 230);
        color = functionType == 208 ? 0xFF2E6FC0 : 0xFF4CA016;
        ((TextView) findViewById(R.id.hve_title)).setText(getString(R.string.editor_title) + " " + functionType);
        findViewById(R.id.hve_canvas).setBackgroundColor(color);
        findViewById(R.id.hve_export).setOnClickListener(v -> export());
    }

    private void export() {
        HVEditorPlugin plugin = HVEditorPlugin.getInstance();
        if (checkSelfPermission(PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED) {
            if (plugin.permissionDetector != null && plugin.permissionDetector.storagePermissionRequested()) {
                Toast.makeText(this, "请在设置中开启存储权限", Toast.LENGTH_SHORT).show();
            } else {
                plugin.requestStoragePermission(this, PERMISSIONS);
            }
            return;
        }
        File dir = plugin.exportDir();
        File out = new File(dir, plugin.exportFileName() + "_" + System.currentTimeMillis() + ".jpg");
        // The export is one still 720x1280 picture filled with a single colour, whereas the SDK's
        // editor renders the edited video to a video file.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        dir.mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            Toast.makeText(this, "导出失败", Toast.LENGTH_SHORT).show();
            return;
        }
        exported = true;
        new File(getIntent().getStringExtra("draft") + "").delete();
        if (plugin.exportCallBack != null) {
            plugin.exportCallBack.onVideoExportSuccess(this, out.getAbsolutePath());
        }
    }

    @Override
    public void onBackPressed() {
        if (!exported && getIntent().getStringExtra("draft") == null) {
            File drafts = DraftsActivity.draftsDir(this);
            drafts.mkdirs();
            try {
                Files.write(new File(drafts, "draft_" + System.currentTimeMillis()).toPath(),
                        String.valueOf(functionType).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Toast.makeText(this, "草稿保存失败", Toast.LENGTH_SHORT).show();
            }
        }
        super.onBackPressed();
    }
}
