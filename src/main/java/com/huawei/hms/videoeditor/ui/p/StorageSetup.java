package com.huawei.hms.videoeditor.ui.p;

import java.io.File;

/**
 * Set-up that needs the storage permission: the save folder.
 */
public class StorageSetup {
    public static void makeFolders() {
        new File(Constants.SAVE_DIR).mkdirs();
    }
}
