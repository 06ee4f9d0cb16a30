package com.huawei.hms.videoeditor.ui.p;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * A debounced click listener for the *_ViewBinding classes; a(View) is the click.
 */
public abstract class y2 extends DebouncingOnClickListener {
    public abstract void a(View v);

    @Override
    public void doClick(View v) {
        a(v);
    }
}
