/*
 * A lookup table from lowercase media subtypes to file extensions; jpeg and jpg share ".jpg", and
 * a subtype not listed gives null.
 */
package com.huawei.hms.videoeditor.ai.cloud;

import java.util.HashMap;
import java.util.Map;

/** File name suffix for a result's media subtype. */
public class MimeSuffix {
    public static final Map<String, String> SUFFIX_MAP = new HashMap<>();

    static {
        SUFFIX_MAP.put("jpeg", ".jpg");
        SUFFIX_MAP.put("jpg", ".jpg");
        SUFFIX_MAP.put("png", ".png");
        SUFFIX_MAP.put("webp", ".webp");
        SUFFIX_MAP.put("gif", ".gif");
        SUFFIX_MAP.put("bmp", ".bmp");
        SUFFIX_MAP.put("mp4", ".mp4");
        // For these two the subtype name differs from the extension.
        SUFFIX_MAP.put("3gpp", ".3gp");
        SUFFIX_MAP.put("quicktime", ".mov");
    }
}
