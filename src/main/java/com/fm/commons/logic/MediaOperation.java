package com.fm.commons.logic;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Media files of the app.
 */
public class MediaOperation {
    /**
     * Deletes the file when the app owns it (it lies under the app's own cache or files folders);
     * other files are left alone. type is the media type the caller names.
     */
    public static boolean deleteOwnerMediaFile(Context context, String path, int type) {
        if (path == null) {
            return false;
        }
        try {
            String file = new File(path).getCanonicalPath();
            File[] owned = {context.getCacheDir(), context.getFilesDir(), context.getExternalCacheDir(),
                    context.getExternalFilesDir(null)};
            for (File dir : owned) {
                if (dir != null && file.startsWith(dir.getCanonicalPath() + File.separator)) {
                    return new File(file).delete();
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
