package com.huawei.hms.videoeditor.ai.engine.cloud;

/** Body of the start and image colorize requests (JSON through Gson). */
public class AIStartRequest {
    private final String fileId;

    private final String templateType;

    public AIStartRequest(String fileId, String templateType) {
        this.fileId = fileId;
        this.templateType = templateType;
    }
}
