/*
 * Declares one callback, refreshTextview, which receives a KaoshiClass value from its caller.
 */
package com.solvito.listener;

import com.solvito.model.KaoshiClass;

public interface RefreshTextviewListener {
	public void refreshTextview(KaoshiClass paramString);

}
