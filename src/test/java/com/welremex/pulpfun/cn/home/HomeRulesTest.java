/*
 * Robolectric tests of two home rules: SavedWorks.list gives the files of Constants.SAVE_DIR
 * newest first by modified time, leaving out folders and cutting the list to the limit.
 * ImageFiles.isImage judges a file by its leading bytes, not by its extension.
 */
package com.welremex.pulpfun.cn.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.videoeditor.ui.p.Constants;
import com.huawei.hms.videoeditor.ui.p.ImageFiles;
import com.huawei.hms.videoeditor.ui.p.SavedWorks;
import com.welremex.pulpfun.cn.domain.VideoGridItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    /**
     * Parent folders are made first, and the modified time is set only after writing, because the
     * write itself would stamp the current time.
     */
    private File write(String dir, String name, byte[] bytes, long time) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        f.setLastModified(time);
        return f;
    }

    @Test
    public void savedWorksAreNewestFirstAndLimited() throws Exception {
        File[] old = new File(Constants.SAVE_DIR).listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        write(Constants.SAVE_DIR, "w1.jpg", new byte[1], 1_000_000L);
        File w3 = write(Constants.SAVE_DIR, "w3.jpg", new byte[1], 3_000_000L);
        File w2 = write(Constants.SAVE_DIR, "w2.mp4", new byte[1], 2_000_000L);
        // The folder gets the current time, which is newer than every file, so it would lead the
        // list if folders were counted.
        new File(Constants.SAVE_DIR, "sub").mkdirs();
        // With a limit of 2 the list keeps w3 (3,000,000) and then w2 (2,000,000); w1, the oldest,
        // is left out.
        List<VideoGridItem> items = new SavedWorks().list(RuntimeEnvironment.getApplication(), 2);
        assertEquals(2, items.size());
        assertEquals(w3.getAbsolutePath(), items.get(0).getFilePath());
        assertEquals(w2.getAbsolutePath(), items.get(1).getFilePath());
    }

    @Test
    public void imageIsToldByContentNotByName() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        assertTrue(ImageFiles.isImage(write(dir, "x.mp4", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0}, 1L)));
        assertTrue(ImageFiles.isImage(write(dir, "y.bin", "\u0089PNG\r\n".getBytes("ISO-8859-1"), 1L)));
        // An MP4 ftyp header is not an image even under a .jpg name, and a file that does not
        // exist gives false.
        assertFalse(ImageFiles.isImage(write(dir, "z.jpg", "\0\0\0\u0018ftypisom".getBytes("ISO-8859-1"), 1L)));
        assertFalse(ImageFiles.isImage(new File(dir, "missing.jpg")));
    }
}
