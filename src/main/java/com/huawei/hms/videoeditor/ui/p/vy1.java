package com.huawei.hms.videoeditor.ui.p;

import java.io.File;

/**
 * Set-up that needs the storage permission: the save folder.
 */
public class vy1 {
    public static void a() {
        new File(ts1.g).mkdirs();
    }
}
