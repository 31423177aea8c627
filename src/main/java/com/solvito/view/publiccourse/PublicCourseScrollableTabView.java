/*
 * A horizontally scrolling tab strip kept in step with a ViewPager. Tabs are built only once both
 * the tabs adapter and the pager are set, in either order: the page count comes from the pager's
 * own adapter and each tab view from PublicCourseScrollingTabsAdapter. Tapping a tab moves the
 * pager with smooth scrolling, or re-highlights it if it is already current. selectTab recolours
 * every tab and scrolls to centre the chosen one, and onLayout reapplies it after layout changes
 * so centring uses measured widths.
 */
package com.solvito.view.publiccourse;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.adapter.publiccourse.PublicCourseScrollingTabsAdapter;

import java.util.ArrayList;

public class PublicCourseScrollableTabView extends HorizontalScrollView{
	
	/**
	 * Holds the tab views in page order, so child index i is page i.
	 */
	private final LinearLayout mContainer;
    private ViewPager mPager = null;
    private PublicCourseScrollingTabsAdapter mAdapter = null;
	private final ArrayList<View> mTabs = new ArrayList<View>();

    public PublicCourseScrollableTabView(Context context) 
    {
        this(context, null);
    }

    public PublicCourseScrollableTabView(Context context, AttributeSet attrs) 
    {
        this(context, attrs, 0);
    }

    public PublicCourseScrollableTabView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);

        // Create the view we'll put the tabs in and add to the scroll view.
        mContainer = new LinearLayout(context);
        mContainer.setBackgroundResource(R.drawable.tab_bg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(params);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);
    }

    /**
     * Either setter may come first; tabs are built by whichever call completes the pair.
     */
    public void setAdapter(PublicCourseScrollingTabsAdapter adapter) 
    {
        mAdapter = adapter;        
        if (mPager != null && mAdapter != null) 
        {
            initTabs();
        }
    }


    public void setViewPage(ViewPager pager) 
    {
        mPager = pager;
        if (mPager != null && mAdapter != null) 
        {
            initTabs();
        }
    }
    
    /**
     * Clears both the container and mTabs so rebuilding does not duplicate tabs.
     */
    private void initTabs()
    {
        mContainer.removeAllViews();
        mTabs.clear();

        if (mAdapter != null) 
        {
            // The count comes from the pager's adapter, so the tabs adapter must return a view for
            // every page index.
            for (int i = 0; i < mPager.getAdapter().getCount(); i++) 
            {
            	final int index = i;
            	View tab = mAdapter.getView(i);
                mContainer.addView(tab);
                tab.setFocusable(true);
                mTabs.add(tab);              
                tab.setOnClickListener(
                		new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Selecting the page already shown would not move the pager, so
								// the highlight is refreshed directly.
								if (mPager.getCurrentItem() == index) 
								    selectTab(index);
								else
									mPager.setCurrentItem(index, true);	
							}                			
                		}
                	);
            }
            
            // Highlights the pager's current page once all tabs exist.
            selectTab(mPager.getCurrentItem());
        }       
    }
    
     /* Make sure the new tab view is ready to go */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) 
    {
        super.onLayout(changed, l, t, r, b);
        
        // Only layout changes trigger reselection, so the centring offset is recomputed with real
        // widths.
        if (changed && mPager != null) 
        {
            selectTab(mPager.getCurrentItem());
        }
    }

    /* Change the active tab */
	public void selectTab(int position) 
    {
		int i = 0;
		int pos = 0;
    	for (i=0; i<mContainer.getChildCount(); i++)
    	{    		
            View tab = mContainer.getChildAt(i);
            // Every tab child is cast to TextView, so a tab view of another type throws
            // ClassCastException here.
            TextView button = (TextView)mContainer.getChildAt(i);
        	if (pos == position)
        		button.setTextColor(Color.rgb(26, 149, 252));
        	else
        		button.setTextColor(Color.BLACK);
        	
        	tab.setSelected(pos == position);
        	pos++;
    	}    
    	
    	// getChildAt returns null for a position outside the children, and then no scrolling
    	// happens.
    	View selectView = mContainer.getChildAt(position);
    	if(selectView != null){
	        int w = selectView.getMeasuredWidth();
	        int l = selectView.getLeft();
	        // Centres the tab: with left 300, width 100 and a strip 400 wide, x = 300 - 200 + 50 =
	        // 150, putting the tab's middle (350) at the strip's middle (150 + 200).
	        int x = l - getWidth()/2 + w/2;
	        smoothScrollTo(x, getScrollY());
    	}
	}
}
