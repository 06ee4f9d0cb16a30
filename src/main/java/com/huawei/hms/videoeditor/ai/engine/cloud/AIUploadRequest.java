/*
 * An immutable holder of the file's size, SHA-256 hash and format, all as strings; Gson uses the
 * field names as the JSON keys.
 */
package com.huawei.hms.videoeditor.ai.engine.cloud;

/** Body of the upload-info request (JSON through Gson). */
public class AIUploadRequest {
    private final String fileSize;

    private final String fileSha256;

    private final String fileFormat;

    public AIUploadRequest(String fileSize, String fileSha256, String fileFormat) {
        this.fileSize = fileSize;
        this.fileSha256 = fileSha256;
        this.fileFormat = fileFormat;
    }
}
