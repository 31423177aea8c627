/*
 * A horizontally scrolling strip of tabs tied to a ViewPager. The SelectTestScrollingTabsAdapter
 * supplies one tab view per page of the pager's own adapter, and initTabs builds them once both
 * the adapter and the pager are set, in either order. Tapping a tab moves the pager. selectTab
 * colours the chosen tab blue, marks it selected and scrolls it to the middle of the strip, and
 * onLayout repeats this after layout changes.
 */
package com.solvito.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.adapter.selecttest.SelectTestScrollingTabsAdapter;

import java.util.ArrayList;

public class SelectKaoshiScrollableTabView extends HorizontalScrollView {

	/**
	 * Sole child of the scroll view. It holds the tabs in order, so a child's index equals its
	 * page index.
	 */
	private final LinearLayout mContainer;    
	private ViewPager mPager = null;
	private SelectTestScrollingTabsAdapter mAdapter = null;
	private final ArrayList<View> mTabs = new ArrayList<View>();
	
	public SelectKaoshiScrollableTabView(Context context) {
	    this(context, null);
	}

	public SelectKaoshiScrollableTabView(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	}

	public SelectKaoshiScrollableTabView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs);
	    this.setHorizontalScrollBarEnabled(false);
	    this.setHorizontalFadingEdgeEnabled(false);
	    mContainer = new LinearLayout(context);
	    mContainer.setBackgroundResource(R.drawable.tab_bg);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
	    											LayoutParams.MATCH_PARENT);
	    mContainer.setLayoutParams(params);
	    mContainer.setOrientation(LinearLayout.HORIZONTAL);
	    addView(mContainer);
	}
	
    public void setAdapter(SelectTestScrollingTabsAdapter mSelectTestScrollingTabsAdapter){
    	mAdapter = mSelectTestScrollingTabsAdapter;
    	 if(mPager!=null && mAdapter !=null)
 			initTabs();
    }
    
    public void setViewPage(ViewPager pager){
    	mPager = pager;
	    if(mPager!=null && mAdapter !=null)
			initTabs();
    }

	/**
	 * Rebuilds from scratch, so calling setAdapter or setViewPage again replaces every tab. The
	 * count comes from mPager's adapter, so mAdapter.getView must handle every page index.
	 */
	private void initTabs() {
        mContainer.removeAllViews();
        mTabs.clear();
        
        if(null != mAdapter) {
			for(int i = 0; i < mPager.getAdapter().getCount(); i++) {
				final int index = i;
				
				final View tab = mAdapter.getView(i);
				mContainer.addView(tab);
				tab.setFocusable(true);
				
				mTabs.add(tab);
			    tab.setOnClickListener(new OnClickListener() {			
			        @Override
			        public void onClick(View v) {
		
			        	// Tapping the page already shown leaves the pager unchanged, so the
			        	// selection is reapplied here directly.
			        	if (mPager.getCurrentItem() == index){
			        		selectTab(index);
			        	}else{
				        	mPager.setCurrentItem(index, true);
			        	}
			        }    
			    });  
			}
        
	        // Select the pager's current tab
	        selectTab(mPager.getCurrentItem());
	    }
    }
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	    super.onLayout(changed, l, t, r, b);

	    // Tab positions and widths are zero before the first layout, so the centring scroll only
	    // lands correctly once layout has happened.
	    if (changed) { 
	        // Each time the layout gets changed (including the first time!)
	        // reselect the current tab
	    	if(mPager!=null)
	    		selectTab(mPager.getCurrentItem());
	    }
	}
	
    /**
     * Change the currently selected tab, updating UI elements as needed.
     * 
     * @param newPosition position of the tab that will be selected.
     */
	public void selectTab(int newPosition){
		int i = 0;
		int pos = 0;
		// Each child is cast to TextView, so every view the adapter returns must be one.
		for(;i<mContainer.getChildCount();i++,pos++){
			View tab = mContainer.getChildAt(i);
			TextView button = (TextView) mContainer.getChildAt(i);
			if(pos==newPosition){
				button.setTextColor(Color.rgb(26, 149, 252));
			}
			else{
				button.setTextColor(Color.BLACK);
			}
			tab.setSelected(pos == newPosition);
		}
		// Go smooth scrolling
		View selectView = mContainer.getChildAt(newPosition);
		// A position with no tab skips the scroll.
		if(selectView!=null){
			int w = selectView.getMeasuredWidth();
			int l = selectView.getLeft();
			// Centres the tab. With left 300, width 100 and a strip 480 wide, x = 300 - 240 + 50 =
			// 110. smoothScrollTo clamps values outside the scroll range.
			int x = l - this.getWidth()/2 + w/2;
			smoothScrollTo(x, getScrollY());
		}
		
    }

}
