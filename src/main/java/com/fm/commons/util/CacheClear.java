package com.fm.commons.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Measures and cleans the app's caches.
 */
public class CacheClear {
    /** The bytes of all files under the folder (0 for a missing folder). */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Empties the internal and the external cache folders, then each folder named (if any). */
    public static void cleanApplicationData(Context context, String... filepath) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        if (filepath != null) {
            for (String path : filepath) {
                if (path != null) {
                    deleteContents(new File(path));
                }
            }
        }
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    /** A size in bytes for people: 1572864 gives "1.5MB", 512 gives "512B". */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
                + units[unit];
    }
}
