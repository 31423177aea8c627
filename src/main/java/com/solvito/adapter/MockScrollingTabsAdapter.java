/*
 * Builds one tab label per title for a scrolling tab strip. The constructor copies the titles.
 * getView inflates a TextView from the tabs layout, sets its left and right padding from the total
 * number of titles, and sets the text for the requested position.
 */
package com.solvito.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.MockTitle;

import java.util.ArrayList;
import java.util.List;

public class MockScrollingTabsAdapter implements BaseTabAdapter {

	/**
	 * Holds its own copy of the caller's titles, so later changes to the caller's list do not
	 * reach the tabs. A null list leaves it empty.
	 */
	private List<MockTitle> mMockTitleList = new ArrayList<MockTitle>();
	private final Activity activity;
	private final static String TAG = MockScrollingTabsAdapter.class
			.getSimpleName();

	public MockScrollingTabsAdapter(Activity act, List<MockTitle> list) {
		this.activity = act;
		if (list != null) {
			mMockTitleList.addAll(list);
		}
	}

	@Override
	public View getView(int position) {
		// Stays null and is returned as null when no activity was given.
		TextView tab = null;
		if (activity != null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			int tabSize = mMockTitleList.size();
			int tbPadding = (int) activity.getResources().getDimension(
					R.dimen.tab_padding_top_bottom);
			// Padding depends on the total tab count, not on the position. With three titles,
			// every tab gets three_tab_padding_left_right on both sides and tab_padding_top_bottom
			// above and below. Five or more titles keep the layout's own padding.
			if (tabSize == 1) {
				tab = (TextView) inflater.inflate(R.layout.tabs, null);
				int lrPadding = (int) activity.getResources().getDimension(
						R.dimen.one_tab_padding_left_right);
				tab.setPadding(lrPadding, tbPadding, lrPadding, tbPadding);
			} else if (tabSize == 2) {
				tab = (TextView) inflater.inflate(R.layout.tabs, null);
				int lrPadding = (int) activity.getResources().getDimension(
						R.dimen.two_tab_padding_left_right);
				tab.setPadding(lrPadding, tbPadding, lrPadding, tbPadding);
			} else if (tabSize == 3) {
				tab = (TextView) inflater.inflate(R.layout.tabs, null);
				int lrPadding = (int) activity.getResources().getDimension(
						R.dimen.three_tab_padding_left_right);
				tab.setPadding(lrPadding, tbPadding, lrPadding, tbPadding);
			} else if (tabSize == 4) {
				tab = (TextView) inflater.inflate(R.layout.tabs, null);
				int lrPadding = (int) activity.getResources().getDimension(
						R.dimen.four_tab_padding_left_right);
				tab.setPadding(lrPadding, tbPadding, lrPadding, tbPadding);
			} else {
				tab = (TextView) inflater.inflate(R.layout.tabs, null);
			}

			// A position past the end leaves the tab with the layout's default text.
			if (position < mMockTitleList.size()) {
				tab.setText(mMockTitleList.get(position).mMockTypeName);
			}
		}
		return tab;
	}
}
