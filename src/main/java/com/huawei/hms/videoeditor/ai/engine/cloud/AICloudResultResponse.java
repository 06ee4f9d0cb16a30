/*
 * Gson fills the private fields by name from the result query's JSON: a return code and message,
 * plus a data part holding the job's status, message, progress, maintenance code and text, and the
 * result URL.
 */
package com.huawei.hms.videoeditor.ai.engine.cloud;

/** Answer of the result query (read through Gson). */
public class AICloudResultResponse {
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
     * Being static lets Gson create it without an outer instance.
     */
    public static class DataInfo {
        private String status;

        private String message;

        /**
         * Stays 0 when the JSON has no progress field.
         */
        private int progress;

        private String maintainCode;

        private String maintainMsg;

        private String url;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public int getProgress() {
            return progress;
        }

        public String getMaintainCode() {
            return maintainCode;
        }

        public String getMaintainMsg() {
            return maintainMsg;
        }

        public String getUrl() {
            return url;
        }
    }
}
