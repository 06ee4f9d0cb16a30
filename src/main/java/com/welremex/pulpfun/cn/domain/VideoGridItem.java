package com.welremex.pulpfun.cn.domain;

/**
 * One saved work in the home grid.
 */
public class VideoGridItem {
    private final String filePath;

    public VideoGridItem(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
