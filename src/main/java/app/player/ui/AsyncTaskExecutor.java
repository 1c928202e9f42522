package app.player.ui;

import android.os.AsyncTask;

/**
 * Async task executor
 */
class AsyncTaskExecutor {

    /**
     * Execute the task in parallel
     *
     * @param task the AsyncTask
     * @param params the task parameters
     * @param <Params> the type of params
     * @param <Progress> the type of progress
     * @param <Result> the type of result
     */
    static <Params, Progress, Result> void executeInParallel(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        // Uses the shared thread pool so the task is not queued behind other tasks on the default
        // serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
