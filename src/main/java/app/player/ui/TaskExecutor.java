/*
 * Owns a shared thread pool and a helper that starts CallbackTask instances on it. The pool keeps
 * 5 core threads and queues up to 10 waiting tasks. Once the queue is full it grows to 128
 * threads, and extra threads end after 1 second idle. Threads are named from a running counter
 * starting at 1.
 */
package app.player.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class TaskExecutor {
    private static final int corePoolSize;
    private static final int maximumPoolSize;
    private static final int keepAliveSeconds;
    private static final TimeUnit keepAliveUnit;
    private static final BlockingQueue<Runnable> workQueue;
    private static final ThreadFactory threadFactory;
    static final ThreadPoolExecutor executor;
    private static final Handler handler;

    static {
        corePoolSize = 5;
        maximumPoolSize = 128;
        keepAliveSeconds = 1;
        keepAliveUnit = TimeUnit.SECONDS;
        // With 5 busy core threads, the next 10 tasks wait in this queue and the 16th starts a
        // sixth thread. When 128 threads are running and the queue is full, ThreadPoolExecutor's
        // default policy rejects any further task.
        workQueue = new LinkedBlockingQueue<Runnable>(10);
        threadFactory = new NamedThreadFactory();
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, keepAliveUnit, workQueue, threadFactory);
        // A Handler built with no arguments binds to the looper of whichever thread first loads
        // this class.
        handler = new Handler();
    }


    @SuppressLint("NewApi")
    @TargetApi(11)
    public static <Params, Progress, Result, TK extends Callback2> CallbackTask<Params, Progress, Result, TK>
    executeTask(CallbackTask<Params, Progress, Result, TK> task, Params... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(executor, params);
        } else {
            task.execute(params);
        }
        return task;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicLong threadCount;

        private NamedThreadFactory() {
            this.threadCount = new AtomicLong(1);
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AsyncTask #" + this.threadCount.getAndIncrement());
        }
    }


}
