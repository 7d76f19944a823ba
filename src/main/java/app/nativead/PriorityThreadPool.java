/*
 * Runs submitted work on a fixed pool of background-priority threads, and orders waiting tasks by
 * submission sequence so that the newest waiting task runs next.
 */
package app.nativead;

import androidx.annotation.NonNull;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPool extends ThreadPoolExecutor {

	public static class PriorityThread extends Thread {
		public PriorityThread(Runnable r) {
			super(r);
		}

		@Override
		public void run() {
			// The priority is lowered inside run, so it applies to the worker thread itself before
			// that thread takes any task.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			super.run();
		}
	}

	/**
	 * Uses eight threads when more than one processor is reported and four otherwise; core and max
	 * sizes are equal, so the pool never grows past this.
	 */
	public static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors() > 1 ? 8 : 4;

	public static final class PriorityTask extends FutureTask<Void>
			implements Comparable {
		public int priority;

		public PriorityTask(Runnable runnable, int priority) {
			super(runnable, null);
			this.priority = priority;
		}

		// Later submissions sort first
		@Override
		public int compareTo(@NonNull Object another) {
			PriorityTask other = (PriorityTask) another;
			return other.priority - priority;
		}
	}

	public PriorityThreadPool() {
		super(CORE_POOL_SIZE, CORE_POOL_SIZE,
				0, TimeUnit.MILLISECONDS,
				new PriorityBlockingQueue<>(), new ThreadFactory() {
			@Override
			public Thread newThread(@NonNull Runnable r) {
				return new PriorityThread(r);
			}
		});
	}

	public int nextSequence;

	@Override
	public Future<?> submit(Runnable task) {
		// Each submission takes the next sequence number; if tasks 0, 1 and 2 are waiting, 2 is
		// taken first because compareTo ranks higher numbers lower.
		PriorityTask priorityTask = new PriorityTask(task, nextSequence++);
		execute(priorityTask);
		return priorityTask;
	}
}
