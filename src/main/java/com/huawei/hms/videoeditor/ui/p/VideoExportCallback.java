package com.huawei.hms.videoeditor.ui.p;

import android.app.Activity;
import android.content.Context;

import com.fm.commons.logic.BeanFactory;
import com.fm.commons.logic.LocalStorage;
import com.fm.commons.widget.SimpleNotice;
import com.huawei.hms.videoeditor.VideoEditExportCallBack;
import com.welremex.pulpfun.cn.dialog.VideoSaveSuccessDialog;

/**
 * The editor's export callback: makes the work known to the gallery and shows
 * VideoSaveSuccessDialog on the editor screen, or a notice once "don't show again" was ticked.
 */
public class VideoExportCallback implements VideoEditExportCallBack {
    private final Context context;

    public VideoExportCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onVideoExportSuccess(Activity activity, String path) {
        WorkGallery.scan(context, path, false);
        if (BeanFactory.getBean(LocalStorage.class).get(VideoSaveSuccessDialog.KEY_NO_MORE, false)) {
            SimpleNotice.show("作品已保存");
            return;
        }
        new VideoSaveSuccessDialog(activity, path).show();
    }
}
