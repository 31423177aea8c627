/*
 * Extends AbsSpinner but only forwards the three standard view constructors. setDataSource does
 * nothing, and layout(int, boolean) throws AbstractMethodError whenever it is called.
 */
package com.solvito.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsSpinner;

public class GalleryHeaderAdapter extends AbsSpinner {

	public GalleryHeaderAdapter(Context context) {
		super(context);
	}

	public GalleryHeaderAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GalleryHeaderAdapter(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDataSource() {

	}

	protected void layout(int i, boolean flag) {
		throw new AbstractMethodError();
	}

}
