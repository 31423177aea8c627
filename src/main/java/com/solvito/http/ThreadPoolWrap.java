package com.solvito.http;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's background pool: one worker, so tasks run in the order they are queued (the news
 * screen needs its banner request done before the news list).
 */
public class ThreadPoolWrap extends ThreadPoolExecutor {

	private static ThreadPoolWrap mThreadPool;

	private ThreadPoolWrap() {
		super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "ThreadPoolWrap");
						thread.setDaemon(true);
						return thread;
					}
				});
	}

	public static synchronized ThreadPoolWrap getThreadPool() {
		if (mThreadPool == null) {
			mThreadPool = new ThreadPoolWrap();
		}
		return mThreadPool;
	}

	public void executeTask(Runnable runnable) {
		execute(runnable);
	}
}
