/*
 * Keeps three independent static listener registries: tab, logout and text refresh. Each has
 * register, unregister and a broadcast method. The maps are plain HashMaps with no locking, so all
 * calls belong on one thread.
 */
package com.solvito.util;

import com.solvito.listener.LogoutActionListener;
import com.solvito.listener.RefreshTextviewListener;
import com.solvito.listener.TabActionListener;
import com.solvito.model.KaoshiClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Listeners registered under the caller's toString(); each refresh calls every registered
 * listener on the caller's thread. A listener may unregister while the refresh runs.
 */
public class ExamHelper {

	/**
	 * Keyed by string, so registering again under the same key replaces the listener instead of
	 * adding a second one.
	 */
	private static HashMap<String, TabActionListener> mTabListeners = new HashMap<String, TabActionListener>();
	private static HashMap<String, LogoutActionListener> mLogoutListeners = new HashMap<String, LogoutActionListener>();
	private static HashMap<String, RefreshTextviewListener> mRefreshTextviewListeners = new HashMap<String, RefreshTextviewListener>();

	public static void registerTabListener(String key, TabActionListener listener) {
		mTabListeners.put(key, listener);
	}

	public static void unRegisterTabListener(String key) {
		mTabListeners.remove(key);
	}

	public static void refreshTabUI() {
		// Iterates a snapshot copy, so registering or unregistering during the loop cannot throw
		// ConcurrentModificationException. A listener removed mid-loop still gets this call if it
		// was in the snapshot.
		for (TabActionListener listener : new ArrayList<TabActionListener>(mTabListeners.values())) {
			listener.reformBackUi();
		}
	}

	public static void registerLogoutListener(String key, LogoutActionListener listener) {
		mLogoutListeners.put(key, listener);
	}

	public static void unRegisterLogoutListener(String key) {
		mLogoutListeners.remove(key);
	}

	public static void refreshLogoutUI() {
		for (LogoutActionListener listener : new ArrayList<LogoutActionListener>(mLogoutListeners.values())) {
			listener.reformLogoutUi();
		}
	}

	public static void registerRefreshTextviewListener(String key, RefreshTextviewListener listener) {
		mRefreshTextviewListeners.put(key, listener);
	}

	public static void unRegisterRefreshTextviewListener(String key) {
		mRefreshTextviewListeners.remove(key);
	}

	/**
	 * Passes the same KaoshiClass to each listener. The order follows HashMap iteration, not the
	 * order of registration.
	 */
	public static void onRrefreshTextview(KaoshiClass kaoshiClass) {
		for (RefreshTextviewListener listener : new ArrayList<RefreshTextviewListener>(mRefreshTextviewListeners.values())) {
			listener.refreshTextview(kaoshiClass);
		}
	}
}
