/*
 * Builds a single shared crash recorder. init keeps the context and makes the singleton the
 * default uncaught-exception handler, and it remembers the handler it replaced. Later, each
 * uncaught throwable is logged, appended to a report file and passed on. If a crash comes before
 * init, mContext is null, so writing the report throws, the catch logs it, and the throwable is
 * still passed on.
 */
package com.solvito.uncaughtExceptionCrash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Catches exceptions no thread handled: logs them, writes the report to crash.log in the app's
 * files folder, then hands them to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = CrashHandler.class.getSimpleName();

	private static CrashHandler mCrashHandler = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return mCrashHandler;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check, a second init would store this object as its own earlier handler,
		// and uncaughtException would then call itself.
		if (handler != this) {
			mDefaultHandler = handler;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		try {
			// The second FileWriter argument, true, opens the file in append mode, so reports from
			// earlier crashes stay in it.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true));
			writer.println(System.currentTimeMillis() + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			Log.e(TAG, "save crash report failed", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}
}
