/*
 * Runs tasks one at a time on a single max-priority background looper thread, which is started
 * when the class loads. post queues a runnable on that thread, and removeTask drops any of its
 * posts that have not run yet.
 */
package com.vivo.livewallpaper.behavioriqoo.util;

import android.os.Handler;
import android.os.HandlerThread;

public final class TaskLoader {
    private static final HandlerThread thread;
    private static final Handler handler;
    private static TaskLoader instance;

    static {
        thread = new HandlerThread("monster-task-loader");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TaskLoader getInstance() {
        if (null == instance) {
            instance = new TaskLoader();
        }
        return instance;
    }

    private TaskLoader() {
    }

    /**
     * Returns false when the queue refuses the task, for example after the looper has quit.
     */
    public static boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public static void removeTask(final Runnable task) {
        handler.removeCallbacks(task);
    }
}
