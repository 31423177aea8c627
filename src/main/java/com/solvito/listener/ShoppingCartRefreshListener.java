/*
 * Declares a single no-argument onRefresh callback whose behavior implementers decide.
 */
package com.solvito.listener;

public interface ShoppingCartRefreshListener {
	public void onRefresh();

}
