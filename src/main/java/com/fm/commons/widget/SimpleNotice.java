/*
 * Shows a short toast through the context in ContextHolder, which must already be set.
 */
package com.fm.commons.widget;

import android.widget.Toast;

import com.fm.commons.http.ContextHolder;

public class SimpleNotice {
    public static void show(String msg) {
        Toast.makeText(ContextHolder.get(), msg, Toast.LENGTH_SHORT).show();
    }
}
