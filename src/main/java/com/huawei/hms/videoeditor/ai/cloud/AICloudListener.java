package com.huawei.hms.videoeditor.ai.cloud;

/** Callbacks of one AICloudEngine job; they come on the engine's worker threads. */
public interface AICloudListener {
    void onStart();

    /** 1 to 100: upload 1-10, processing 10-90, download 90-100. */
    void onProgress(int progress);

    /** The result file's path. */
    void onResult(String path);

    void onAICloudError(int errorCode, String errorMessage);

    void onStopResult(boolean success, String message);
}
