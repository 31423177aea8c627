/*
 * Declares one callback, childPostionCallBack, which passes an int position to implementers.
 */
package com.solvito.listener;

public interface ViewPortListener {

	public void childPostionCallBack(int position);
}
