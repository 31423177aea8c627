package com.solvito.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with a pull-to-refresh header at position 0. Pulling does nothing until a refresh
 * listener is set.
 */
public class CustomListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * First visible position. The list's own scroll listener keeps it; an owner that sets its own
	 * scroll listener keeps it instead. A pull starts only while it is 0.
	 */
	public int firstItemIndex;
	private final PullRefreshHeader mHeader;
	private OnRefreshListener mRefreshListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new PullRefreshHeader(context);
		addHeaderView(mHeader, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				firstItemIndex = firstVisibleItem;
			}
		});
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/**
	 * Hides the header again once the owner's refresh has ended.
	 */
	public void onRefreshComplete() {
		mHeader.onRefreshComplete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshListener != null && mHeader.onTouch(ev, firstItemIndex == 0)) {
			mRefreshListener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}
}
