/*
 * Declares a contract for supplying the view of a tab at a given index.
 */
package com.solvito.adapter;

import android.view.View;

public interface BaseTabAdapter {

   public abstract View getView(int index);

}
