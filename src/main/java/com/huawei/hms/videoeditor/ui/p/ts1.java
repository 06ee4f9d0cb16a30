package com.huawei.hms.videoeditor.ui.p;

import android.Manifest;
import android.os.Environment;

/**
 * App-wide constants.
 */
public class ts1 {
    /** The storage permissions the app asks for. */
    public static final String[] b = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** The folder the saved works go to, ending with a separator. */
    public static final String g = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PulpFun/";
    /** The distribution channel sent to the backend. */
    public static final String U = "official";
    /** Whether banner ads are shown. */
    public static boolean x0 = true;
}
