package com.zallevia.goldentime;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds running tasks so a screen that goes away can cancel them all at once.
 */
public class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    private final CompositeDisposable tasks = new CompositeDisposable();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void add(Disposable task) {
        tasks.add(task);
    }

    /** Cancels every task held; the manager takes new ones afterwards. */
    public void cancelAll() {
        tasks.clear();
    }
}
