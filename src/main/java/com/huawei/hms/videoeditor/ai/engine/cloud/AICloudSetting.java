package com.huawei.hms.videoeditor.ai.engine.cloud;

/** One cloud job: the service ("ai-smile", "ai-colorize", "ai-colorize-image", "face-reenact"), the input file and the template. */
public class AICloudSetting {
    private final String serviceName;

    private final String filePath;

    private final String templateType;

    public AICloudSetting(String serviceName, String filePath, String templateType) {
        this.serviceName = serviceName;
        this.filePath = filePath;
        this.templateType = templateType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTemplateType() {
        return templateType;
    }
}
