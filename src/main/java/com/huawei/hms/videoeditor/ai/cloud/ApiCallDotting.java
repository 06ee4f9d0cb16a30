package com.huawei.hms.videoeditor.ai.cloud;

/** API call reports: one log line per call (API name, success, delay). */
public class ApiCallDotting {
    public static void report(boolean success, String apiName, long delay, String resultCode, double score,
        String extra, double extraValue, String info, String detail) {
        AiLogger.info("ApiCallDotting", apiName + " success=" + success + " delay=" + delay + "ms");
    }
}
