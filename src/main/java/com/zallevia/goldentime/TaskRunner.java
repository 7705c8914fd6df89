package com.zallevia.goldentime;

import java.util.concurrent.TimeUnit;

public class TaskRunner {

    /**
     * Same as runDelayedWithRetry with zero retries and an empty postRun callback.
     */
    public static cjc runDelayed(final Runnable task, long delayMillis) {
        return runDelayedWithRetry(task, delayMillis, 0, () -> {
            // noop
        });
    }

    /**
     * The task runs once delayMillis has elapsed, retried up to retryTimes times, with postRun
     * passed to the chain.
     */
    public static cjc runDelayedWithRetry(final Runnable task, long delayMillis, int retryTimes, cji postRun) {
        return cir.o(delayMillis, TimeUnit.MILLISECONDS)
                .o(retryTimes)
                .o(ciz.o())
                .o(postRun)
                .o(tick -> runTask(task, tick));
    }

    /**
     * The tick value from the timer is ignored; only the task is run.
     */
    private static void runTask(Runnable task, Long tick) throws Exception {
        task.run();
    }

    /**
     * Runs the task asynchronously through the chain on cik, using clh.c() as the scheduler.
     */
    public static void runOnMainThread(final Runnable task) {
        cik.o(task)
                .o(clh.c())
                .o();
    }

    public static void runInBackground(final Runnable runnable) {
        cik.o(runnable)
                .o(ciz.o())
                .o();
    }
}
