/*
 * Reads up to 12 leading bytes and returns true on one of the listed image signatures; a file that
 * can't be opened or read counts as not an image.
 */
package com.huawei.hms.videoeditor.ui.p;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Tells a picture from a video by the file's first bytes (JPEG, PNG, GIF, BMP, WebP).
 */
public class ImageFiles {
    public static boolean isImage(File file) {
        byte[] h = new byte[12];
        int n;
        try (InputStream in = new FileInputStream(file)) {
            n = in.read(h);
        } catch (IOException e) {
            return false;
        }
        if (n >= 3 && (h[0] & 0xFF) == 0xFF && (h[1] & 0xFF) == 0xD8 && (h[2] & 0xFF) == 0xFF) {
            return true;
        }
        // ISO-8859-1 maps each byte to one char, so string offset 8 is byte 8; an empty file reads
        // -1 and yields the empty string, hence false.
        String s = n > 0 ? new String(h, 0, n, StandardCharsets.ISO_8859_1) : "";
        return s.startsWith("\u0089PNG") || s.startsWith("GIF8") || s.startsWith("BM")
                || (s.startsWith("RIFF") && s.startsWith("WEBP", 8));
    }
}
