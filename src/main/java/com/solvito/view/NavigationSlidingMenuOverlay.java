/*
 * Builds a horizontal strip of tabs, one per ViewPager page, from a BaseTabAdapter, and keeps it
 * in step with the pager. The tabs are built once both adapter and pager are set, in either order.
 * A tap moves the pager, and selectTab colours and centres the chosen tab. On ACTION_DOWN the
 * strip asks its parent not to intercept, so the whole gesture stays with it.
 */
package com.solvito.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.adapter.BaseTabAdapter;

/**
 * Scrolling strip of title tabs, one per pager page, above the main SlidingMenu: swipes that
 * start on it scroll the strip, not the menu.
 */
public class NavigationSlidingMenuOverlay extends HorizontalScrollView {

	private final LinearLayout mContainer;
	private ViewPager mPager;
	private BaseTabAdapter mAdapter;

	public NavigationSlidingMenuOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setBackgroundResource(R.drawable.tab_bg);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(BaseTabAdapter adapter) {
		mAdapter = adapter;
		if (mPager != null) {
			initTabs();
		}
	}

	public void setViewPage(ViewPager pager) {
		mPager = pager;
		if (mAdapter != null) {
			initTabs();
		}
	}

	private void initTabs() {
		mContainer.removeAllViews();
		// The count comes from the pager's adapter, not mAdapter, so mAdapter.getView must handle
		// every page index.
		for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
			final int index = i;
			View tab = mAdapter.getView(i);
			mContainer.addView(tab);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the tab of the current page only refreshes the highlight and scroll;
					// any other tab lets the pager animate to its page.
					if (mPager.getCurrentItem() == index) {
						selectTab(index);
					} else {
						mPager.setCurrentItem(index, true);
					}
				}
			});
		}
		selectTab(mPager.getCurrentItem());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Centring needs the tabs' measured positions.
		if (changed && mPager != null) {
			selectTab(mPager.getCurrentItem());
		}
	}

	public void selectTab(int position) {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			// Every child is cast to TextView, so the adapter's tab views must be TextViews.
			TextView tab = (TextView) mContainer.getChildAt(i);
			tab.setTextColor(i == position ? Color.rgb(26, 149, 252) : Color.BLACK);
			tab.setSelected(i == position);
		}
		View selected = mContainer.getChildAt(position);
		if (selected != null) {
			// Puts the tab's centre at the strip's centre: a tab at left 300 and 100 wide in a
			// 480-wide strip gives scrollX 300 - 240 + 50 = 110, and HorizontalScrollView clamps
			// this to its scroll range.
			smoothScrollTo(selected.getLeft() - getWidth() / 2 + selected.getWidth() / 2, getScrollY());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
