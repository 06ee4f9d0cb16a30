package com.huawei.hms.videoeditor.ai.cloud;

/** The JSON record written next to a downloaded result (through Gson). */
public class CloudResultCache {
    public String version;

    public String resultPath;

    private String sourcePath;

    private String downloadUrl;

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
