/*
 * Declares a single no-argument onPullRefreshComplete callback for implementing classes to
 * provide.
 */
package com.solvito.listener;

public interface onPullRefreshCompleteListener {
	public void onPullRefreshComplete();

}
