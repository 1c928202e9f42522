/*
 * Runnable that hands its wrapped task to the shared TaskExecutor pool unless that task was
 * cancelled meanwhile, in which case it only logs the abort.
 */
package app.player.ui;

final class DelayedSearchTask implements Runnable {
    CancellableRunnable task;

    @Override
    public void run() {
        if (!this.task.cancelled) {
            TaskExecutor.executor.execute(this.task);
        } else {
            Logger.debug("Delayed search task is aborted");
        }
    }

}
