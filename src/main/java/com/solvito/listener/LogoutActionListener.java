/*
 * Declares one no-argument callback, reformLogoutUi, for implementing classes to supply.
 */
package com.solvito.listener;

public interface LogoutActionListener {
	public void reformLogoutUi();

}
