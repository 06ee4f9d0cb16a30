// Stand-in for the Huawei HMS video editor SDK: told when the editor has exported a work.
package com.huawei.hms.videoeditor;

import android.app.Activity;

public interface VideoEditExportCallBack {
    /** The editor screen that exported, and the exported file. */
    void onVideoExportSuccess(Activity activity, String path);
}
