/*
 * Runs tasks off the main thread. Tasks started on the main thread go to a shared pool, while
 * tasks from any other thread run inline, so that caller waits for them. The pool keeps no idle
 * core threads: SynchronousQueue hands each task straight to a free thread or to a new one, and
 * idle threads end after 30 seconds.
 */
package ixtafen.sdk.core.storage;

import android.os.Looper;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil {
    /**
     * 线程池
     */
    public static final Executor EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            30L, TimeUnit.SECONDS,
            new SynchronousQueue<>(), new SdkThreadFactory());

    /**
     * 在后台运行（如果当前线程不是主线程，就直接使用当前线程运行）
     *
     * @param runnable 运行过程或任务
     */
    public static void runInBackground(Runnable runnable) {
        // A worker thread without a Looper gets null here, which differs from the main looper, so
        // its task runs inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            EXECUTOR.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * SDK专用线程工厂
     */
    public static class SdkThreadFactory implements ThreadFactory {

        public AtomicInteger threadCounter = new AtomicInteger(1);

        private SdkThreadFactory() {}

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // Names run IxtafenSdk-01, IxtafenSdk-02 and so on; from 100 on they show three
            // digits.
            thread.setName(String.format(Locale.getDefault(), "IxtafenSdk-%02d", threadCounter.getAndIncrement()));
            return thread;
        }
    }
}
