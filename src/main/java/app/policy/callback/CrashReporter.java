/*
 * Uncaught-exception handler that logs the crash with its throwable through IxtafenLog, then
 * passes the same thread and throwable to the wrapped handler, which must be non-null.
 */
package app.policy.callback;

import androidx.annotation.NonNull;

import com.ixtafen.lib.log.IxtafenLog;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashReporter(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        IxtafenLog.e("发生崩溃", e);
        previousHandler.uncaughtException(t, e);
    }
}
