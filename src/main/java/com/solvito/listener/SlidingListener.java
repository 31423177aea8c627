/*
 * Declares two onSliding overloads, one taking one boolean and one taking two.
 */
package com.solvito.listener;

public interface SlidingListener {
	
	public void onSliding(boolean paramBoolean);

	public void onSliding(boolean bool, boolean mtoRight);
	

}
