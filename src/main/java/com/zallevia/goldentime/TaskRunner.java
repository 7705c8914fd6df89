/*
 * Runs Runnables after a delay, in the background or on the Android main thread through RxJava.
 */
package com.zallevia.goldentime;

import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public class TaskRunner {

    /**
     * Returns the Disposable so the caller can cancel the task before the delay ends.
     */
    public static Disposable runDelayed(final Runnable task, long delayMillis) {
        return runDelayedWithRetry(task, delayMillis, 0, () -> {
            // noop
        });
    }

    /**
     * The timer waits on RxJava's computation scheduler and the task runs on the main thread;
     * retry resubscribes to the timer on an upstream error up to retryTimes times, and doFinally
     * runs postRun after completion, error or disposal.
     */
    public static Disposable runDelayedWithRetry(final Runnable task, long delayMillis, int retryTimes, Action postRun) {
        return Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .retry(retryTimes)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(postRun)
                .subscribe(tick -> runTask(task, tick));
    }

    private static void runTask(Runnable task, Long tick) throws Exception {
        task.run();
    }

    /**
     * Runs the task asynchronously on the io scheduler.
     */
    public static void runInBackground(final Runnable task) {
        // No Disposable is returned, so the task cannot be cancelled once submitted.
        Completable.fromRunnable(task)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public static void runOnMainThread(final Runnable runnable) {
        Completable.fromRunnable(runnable)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }
}
