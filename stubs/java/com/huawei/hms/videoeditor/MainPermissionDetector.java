// Stand-in for the Huawei HMS video editor SDK: the app's hook for the editor's storage
// permission request.
package com.huawei.hms.videoeditor;

public interface MainPermissionDetector {
    /** Called when the storage permission has been asked for. */
    void storagePermissionMark();

    /** Whether the storage permission was asked for before. */
    boolean storagePermissionRequested();
}
