/*
 * Adds pull-to-refresh to an expandable list: a PullRefreshHeader sits at position 0, each touch
 * goes to it first, and a pull released past its threshold calls the listener's onRefresh; the
 * header stays open until the caller calls onRefreshComplete.
 */
package com.solvito.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * ExpandableListView with a pull-to-refresh header at position 0.
 */
public class MyNetWorkExpandListView extends ExpandableListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private final PullRefreshHeader mHeader;
	private OnRefreshListener mRefreshListener;

	public MyNetWorkExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new PullRefreshHeader(context);
		addHeaderView(mHeader, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mHeader.onRefreshComplete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a listener the header never sees a touch, so it stays hidden and no refresh can
		// start.
		if (mRefreshListener != null && mHeader.onTouch(ev, getFirstVisiblePosition() == 0)) {
			mRefreshListener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}
}
