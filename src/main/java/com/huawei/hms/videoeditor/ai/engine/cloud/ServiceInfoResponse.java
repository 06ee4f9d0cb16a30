package com.huawei.hms.videoeditor.ai.engine.cloud;

/** Answer of the service-info request (read through Gson). */
public class ServiceInfoResponse {
    private DataInfo retData;

    public DataInfo getRetData() {
        return retData;
    }

    public static class DataInfo {
        private String currentVersion;

        public String getCurrentVersion() {
            return currentVersion;
        }
    }
}
