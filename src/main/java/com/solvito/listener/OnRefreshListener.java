/*
 * Declares a single no-argument onRefresh callback for implementing classes to provide.
 */
package com.solvito.listener;

public interface OnRefreshListener {
	
	public void onRefresh();

}
