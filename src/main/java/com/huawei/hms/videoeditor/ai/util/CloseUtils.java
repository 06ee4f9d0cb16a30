package com.huawei.hms.videoeditor.ai.util;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {
    /** Closes quietly; null is allowed. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing left to do
        }
    }
}
