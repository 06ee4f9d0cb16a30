package com.huawei.hms.videoeditor.ui.p;

import android.Manifest;
import android.os.Environment;

/**
 * App-wide constants.
 */
public class Constants {
    /** The storage permissions the app asks for. */
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** The folder the saved works go to, ending with a separator. */
    public static final String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PulpFun/";
    /** The distribution channel sent to the backend. */
    public static final String CHANNEL = "official";
    /** Whether banner ads are shown. */
    public static boolean showBannerAds = true;
}
