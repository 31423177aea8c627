/*
 * Declares one no-argument callback, reformBackUi, that implementing classes must provide.
 */
package com.solvito.listener;

public interface TabActionListener {
	public void reformBackUi();

}
