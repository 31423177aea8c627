package com.solvito.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager inside the main SlidingMenu: it keeps horizontal swipes for itself, except a right
 * swipe on the first page and a left swipe on the last page, which go to the menu.
 */
public class CustomViewPager extends ViewPager {

	private ViewPager mPager;
	private float mDownX;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmPager(ViewPager pager) {
		mPager = pager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mPager != null && mPager.getAdapter() != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mDownX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				float dx = ev.getX() - mDownX;
				int current = mPager.getCurrentItem();
				if (dx > 0 && current == 0
						|| dx < 0 && current == mPager.getAdapter().getCount() - 1) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
