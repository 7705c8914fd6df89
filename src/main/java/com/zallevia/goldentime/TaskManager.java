package com.zallevia.goldentime;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds running tasks so a screen that goes away can cancel them all at once.
 */
public class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    private final CompositeDisposable tasks = new CompositeDisposable();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /** Cancels every task held; the manager takes new ones afterwards. */
    public void cancelAll() {
        tasks.clear();
    }
}
