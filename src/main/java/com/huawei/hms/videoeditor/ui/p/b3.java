package com.huawei.hms.videoeditor.ui.p;

import android.view.View;

import java.util.List;

import butterknife.internal.Utils;

/**
 * View look-ups for the hand-written *_ViewBinding classes; hands on to ButterKnife's Utils.
 */
public class b3 {
    public static View a(View source, int id, String what) {
        return Utils.findRequiredView(source, id, what);
    }

    public static <T> T c(View source, int id, String what, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, what, cls);
    }

    public static <T> T a(View view, int id, String what, Class<T> cls) {
        return Utils.castView(view, id, what, cls);
    }

    @SafeVarargs
    public static <T> List<T> b(T... views) {
        return Utils.listFilteringNull(views);
    }
}
