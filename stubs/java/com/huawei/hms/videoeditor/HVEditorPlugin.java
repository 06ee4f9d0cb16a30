// Stand-in for the Huawei HMS video editor SDK (HVEditorPlugin): a plain editor screen whose
// export writes a picture named after the custom export file name into the app's save folder
// (Constants.SAVE_DIR) and calls the export callback, a plain drafts screen, the storage permission request
// with the app's detector, and saveMedia, which copies a file for real (a picture to the cover
// path, a video to the video path).
package com.huawei.hms.videoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.videoeditor.ui.p.Constants;
import com.huawei.hms.videoeditor.ui.p.ImageFiles;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class HVEditorPlugin {
    private static final HVEditorPlugin INSTANCE = new HVEditorPlugin();
    private boolean initSDK;
    private String exportFileName = "HVEditor";
    VideoEditExportCallBack exportCallBack;
    MainPermissionDetector permissionDetector;

    public static HVEditorPlugin getInstance() {
        return INSTANCE;
    }

    public void initSDK(Context context) {
        initSDK = true;
    }

    public boolean isInitSDK() {
        return initSDK;
    }

    public void setCustomExportFileName(String name) {
        exportFileName = name;
    }

    public void setVideoEditExportCallBack(VideoEditExportCallBack callBack) {
        exportCallBack = callBack;
    }

    public void setMainPermissionDetector(MainPermissionDetector detector) {
        permissionDetector = detector;
    }

    /** Opens the editor for a function type (230 a new work, 208 the material list). */
    public void startEditActivity(Context context, int functionType) {
        context.startActivity(new Intent(context, EditorActivity.class).putExtra("functionType", functionType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens the drafts screen; from is where the call comes from (-1: the home screen). */
    public void startDraftActivity(Context context, int from) {
        context.startActivity(new Intent(context, DraftsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Asks for the storage permissions and marks that through the app's detector. */
    public void requestStoragePermission(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
        if (permissionDetector != null) {
            permissionDetector.storagePermissionMark();
        }
    }

    /** Copies input to coverPath when it is a picture, else to videoPath; false when it cannot. */
    public boolean saveMedia(Context context, String input, String videoPath, String coverPath) {
        File in = new File(input);
        if (!in.isFile()) {
            return false;
        }
        File out = new File(ImageFiles.isImage(in) ? coverPath : videoPath);
        try {
            out.getParentFile().mkdirs();
            Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    File exportDir() {
        return new File(Constants.SAVE_DIR);
    }

    String exportFileName() {
        return exportFileName;
    }
}
