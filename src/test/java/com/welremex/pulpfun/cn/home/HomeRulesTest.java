package com.welremex.pulpfun.cn.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.videoeditor.ui.p.bz1;
import com.huawei.hms.videoeditor.ui.p.c02;
import com.huawei.hms.videoeditor.ui.p.ts1;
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
    private File write(String dir, String name, byte[] bytes, long time) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        f.setLastModified(time);
        return f;
    }

    @Test
    public void savedWorksAreNewestFirstAndLimited() throws Exception {
        File[] old = new File(ts1.g).listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        write(ts1.g, "w1.jpg", new byte[1], 1_000_000L);
        File w3 = write(ts1.g, "w3.jpg", new byte[1], 3_000_000L);
        File w2 = write(ts1.g, "w2.mp4", new byte[1], 2_000_000L);
        new File(ts1.g, "sub").mkdirs();
        List<VideoGridItem> items = new bz1().a(RuntimeEnvironment.getApplication(), 2);
        assertEquals(2, items.size());
        assertEquals(w3.getAbsolutePath(), items.get(0).getFilePath());
        assertEquals(w2.getAbsolutePath(), items.get(1).getFilePath());
    }

    @Test
    public void imageIsToldByContentNotByName() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        assertTrue(c02.a(write(dir, "x.mp4", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0}, 1L)));
        assertTrue(c02.a(write(dir, "y.bin", "\u0089PNG\r\n".getBytes("ISO-8859-1"), 1L)));
        assertFalse(c02.a(write(dir, "z.jpg", "\0\0\0\u0018ftypisom".getBytes("ISO-8859-1"), 1L)));
        assertFalse(c02.a(new File(dir, "missing.jpg")));
    }
}
