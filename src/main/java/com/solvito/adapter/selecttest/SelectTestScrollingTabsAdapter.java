/*
 * Supplies the select-test tab buttons: titles from R.array.tab_news_titles and padding from two
 * dimension resources are read once in the constructor, and getView inflates a fresh upper-cased
 * Button for each position.
 */
package com.solvito.adapter.selecttest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solvito.R;
import com.solvito.adapter.BaseTabAdapter;

public class SelectTestScrollingTabsAdapter implements BaseTabAdapter {

	private Context mContext;
	private String[] mTitles;
	private int mTopBottomPadding;
	private int mLeftRightPadding;

	public SelectTestScrollingTabsAdapter(Context context) {
		mContext = context;
		mTitles = context.getResources().getStringArray(R.array.tab_news_titles);
		mTopBottomPadding = (int) context.getResources().getDimension(R.dimen.tab_padding_top_bottom);
		mLeftRightPadding = (int) context.getResources().getDimension(R.dimen.select_test_tab_padding_left_right);
	}

	@Override
	public View getView(int position) {
		Button tab = (Button) LayoutInflater.from(mContext).inflate(R.layout.tabs, null);
		tab.setPadding(mLeftRightPadding, mTopBottomPadding, mLeftRightPadding, mTopBottomPadding);
		// A position past the end of the title array gets a padded button with no text.
		if (position < mTitles.length)
			tab.setText(mTitles[position].toUpperCase());
		return tab;
	}

}
