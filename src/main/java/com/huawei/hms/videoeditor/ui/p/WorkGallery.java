package com.huawei.hms.videoeditor.ui.p;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;

import androidx.core.content.FileProvider;

import com.fm.commons.widget.SimpleNotice;

import java.io.File;

/**
 * Saved works: makes a work known to the gallery and opens it in a viewer.
 */
public class WorkGallery {
    /** Scans the work into the media store; with open, shows it in a viewer. */
    public static void scan(Context context, String path, boolean open) {
        File file = new File(path);
        if (!file.isFile()) {
            SimpleNotice.show("作品不存在");
            return;
        }
        String type = ImageFiles.isImage(file) ? "image/*" : "video/*";
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
        if (!open) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SimpleNotice.show("没有可以打开该作品的应用");
        }
    }

    /** After an AI result was saved: into the gallery, with a notice. */
    public static void onAiResultSaved(Context context, String path, int functionId) {
        scan(context, path, false);
        SimpleNotice.show("已保存到" + path);
    }
}
