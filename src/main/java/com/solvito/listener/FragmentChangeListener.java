/*
 * Declares a single no-argument callback, changeFragment, that implementers must provide.
 */
package com.solvito.listener;

public interface FragmentChangeListener {
	public void changeFragment();

}
