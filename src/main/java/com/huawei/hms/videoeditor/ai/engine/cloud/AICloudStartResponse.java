/*
 * Gson fills a return code, a message and a data part holding the job id, the service's current
 * version and an output URL.
 */
package com.huawei.hms.videoeditor.ai.engine.cloud;

/** Answer of the start and image colorize requests (read through Gson). */
public class AICloudStartResponse {
    private String retCode;

    private String retMsg;

    private DataInfo data;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public DataInfo getData() {
        return data;
    }

    /**
     * Static, so Gson can build it on its own; fields absent from the JSON stay null.
     */
    public static class DataInfo {
        private String taskId;

        private String currentVersion;

        private String outputUrl;

        public String getTaskId() {
            return taskId;
        }

        public String getCurrentVersion() {
            return currentVersion;
        }

        public String getOutputUrl() {
            return outputUrl;
        }
    }
}
