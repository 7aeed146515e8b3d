/*
 * Creates threads that lower themselves to Android's background priority when they run, and a
 * single-thread scheduled executor whose worker is such a thread.
 */
package com.zaltaria.opencam.common;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import us.renbenix.common.log.GLogger;

public class ThreadUtils {

	private ThreadUtils() {
	}

	public static class BackGroundThread extends Thread {

		public BackGroundThread() {
			super();
		}

		public BackGroundThread(Runnable runnable) {
			super(runnable);
		}

		@Override
		public void run() {
			// myTid refers to whichever thread is executing run. A started thread is alive here
			// and lowers its own priority. When run is called directly on an unstarted thread, the
			// caller's priority is left unchanged.
			if (isAlive()) {
				GLogger.d("BackGroundThread", " change my proiority to : "
						+ android.os.Process.THREAD_PRIORITY_BACKGROUND);
				android.os.Process.setThreadPriority(android.os.Process.myTid(),
						android.os.Process.THREAD_PRIORITY_BACKGROUND);
			} else {
				GLogger.d("BackGroundThread", " this thread is not uesd by start , do not change priority. ");
			}
			super.run();
		}

	}

	/**
	 * 单返回一个线程池并使此线程池这线程为后台线程
	 * 
	 * */
	public static ScheduledExecutorService newBackgroundSingleThreadScheduledExecutor() {

		// The factory wraps each task runnable, so the executor's worker gets the priority change
		// when it starts.
		return Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {

			@Override
			public Thread newThread(Runnable runnable) {
				return new BackGroundThread(runnable);
			}
		});

	}

	/**
	 * 判断是否为主线程
	 * */
	public static boolean isMainThread() {
		long curThreadId = Thread.currentThread().getId();
		// The check relies on the main thread having id 1.
		return 1L == curThreadId;
	}
}
