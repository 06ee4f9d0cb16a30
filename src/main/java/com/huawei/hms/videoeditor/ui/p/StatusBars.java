package com.huawei.hms.videoeditor.ui.p;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styling: the screens draw their own status bar views under a transparent bar.
 */
public class StatusBars {
    /** Transparent status bar, content drawn below it; the view (if any) is not used. */
    public static void transparent(Activity activity, View view) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Dark status bar icons, for light screens. */
    public static void darkIcons(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** A white status bar. */
    public static void white(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.WHITE);
    }
}
