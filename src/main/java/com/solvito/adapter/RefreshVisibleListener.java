/*
 * A callback contract that hands one KaoshiClass to its implementer.
 */
package com.solvito.adapter;

import com.solvito.model.KaoshiClass;

public interface RefreshVisibleListener
{
    public void refreshVisible(KaoshiClass mKaoshiClass);
}
