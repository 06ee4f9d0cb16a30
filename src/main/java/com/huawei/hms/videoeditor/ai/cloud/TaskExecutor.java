/*
 * A process-wide singleton around a cached thread pool: runnables run on threads named "ai-cloud",
 * idle threads are reused, and new ones are made when needed.
 */
package com.huawei.hms.videoeditor.ai.cloud;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the AI cloud engine's network work off the caller's thread. */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ai-cloud");
        // Daemon threads do not keep the process alive for work still pending.
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
