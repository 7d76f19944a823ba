// Stand-in for com.tjbaobao.framework.utils.RxJavaUtil (tjbaobao framework, not on Maven Central):
// runs a task's IO part on a worker thread and, for RxTask, its UI part afterwards on the main thread.
package com.tjbaobao.framework.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RxJavaUtil {
    private static final ExecutorService io = Executors.newCachedThreadPool();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static <T> void runOnIOToUI(RxTask<T> task) {
        io.execute(() -> {
            task.onIOThread();
            main.post(task::onUIThread);
        });
    }

    public static <T> void runOnIOThread(IOTask<T> task) {
        io.execute(task::onIOThread);
    }

    public abstract static class RxTask<T> {
        public abstract void onIOThread();

        public abstract void onUIThread();
    }

    public interface IOTask<T> {
        void onIOThread();
    }
}
