/*
 * True only when the path is non-empty and names an existing file or folder.
 */
package com.fm.commons.util;

import java.io.File;

public class FileUtils {
    public static boolean exists(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }
}
