package com.huawei.hms.videoeditor.ai.engine.dotting;

import com.huawei.hms.videoeditor.ai.cloud.AiLogger;

/** Operation reports of the AI jobs: one log line per report (API name, result code, time spent). */
public class AIDottingUtil {
    public static void omDotting(String filePath, String apiName, String resultCode, long costTime) {
        AiLogger.info("AIDotting", apiName + " result=" + resultCode + " cost=" + costTime + "ms file=" + filePath);
    }
}
