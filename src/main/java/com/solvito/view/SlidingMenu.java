package com.solvito.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Container of a screen's centre view. The screens that use it set no side menus and turn sliding
 * off on both sides, so it only shows the centre view.
 */
public class SlidingMenu extends RelativeLayout {

	private boolean mCanSlideLeft = true;
	private boolean mCanSlideRight = true;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCenterView(View view) {
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCanSliding(boolean left, boolean right) {
		mCanSlideLeft = left;
		mCanSlideRight = right;
	}
}
