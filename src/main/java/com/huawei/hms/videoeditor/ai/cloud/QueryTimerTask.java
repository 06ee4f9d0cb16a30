/*
 * A TimerTask that keeps a job id and a URL; each time its Timer fires, it asks the engine to
 * query that job, and the polling logic itself stays in AICloudEngine.
 */
package com.huawei.hms.videoeditor.ai.cloud;

import java.util.TimerTask;

/** One polling tick of a job's result. */
public class QueryTimerTask extends TimerTask {
    private final AICloudEngine engine;

    private final String taskId;

    private final String url;

    public QueryTimerTask(AICloudEngine engine, String taskId, String url) {
        this.engine = engine;
        this.taskId = taskId;
        this.url = url;
    }

    @Override
    public void run() {
        engine.queryTaskResult(taskId, url);
    }
}
