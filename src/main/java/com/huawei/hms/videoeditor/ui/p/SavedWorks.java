package com.huawei.hms.videoeditor.ui.p;

import android.content.Context;

import com.welremex.pulpfun.cn.domain.VideoGridItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved works: the files in the save folder Constants.SAVE_DIR.
 */
public class SavedWorks {
    /** The files in Constants.SAVE_DIR, newest first, at most limit of them. */
    public List<VideoGridItem> list(Context context, int limit) {
        List<VideoGridItem> items = new ArrayList<>();
        File[] files = new File(Constants.SAVE_DIR).listFiles(File::isFile);
        if (files == null) {
            return items;
        }
        Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
        for (int i = 0; i < files.length && i < limit; i++) {
            items.add(new VideoGridItem(files[i].getAbsolutePath()));
        }
        return items;
    }
}
