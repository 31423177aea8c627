/*
 * Builds tab labels for a tab strip, one TextView per news title, from a list copied at
 * construction. getView inflates the tabs layout and, for one to four titles, sets horizontal
 * padding from the dimension for that count; with none or five or more the layout's own padding
 * stays.
 */
package com.solvito.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.NewsTitle;

import java.util.ArrayList;
import java.util.List;

public class ScrollingTabsAdapter implements BaseTabAdapter {

	private static final String TAG = ScrollingTabsAdapter.class
			.getSimpleName();
	private final Activity activity;
	private List<NewsTitle> mNewsTitleList = new ArrayList<NewsTitle>();

	public ScrollingTabsAdapter(Activity act, List<NewsTitle> titlelist) {
		activity = act;
		// mNewsTitleList is still empty here, so containsAll is false for any non-empty titlelist
		// and the list is copied; an empty titlelist adds nothing either way.
		if (titlelist != null && !mNewsTitleList.containsAll(titlelist)) {
			mNewsTitleList.addAll(titlelist);
		}
	}

	@Override
	public View getView(int position) {
		// With no activity there is nothing to inflate from, so no tab is returned.
		if (activity == null) {
			return null;
		} else {
			TextView tab;
			LayoutInflater inflater = activity.getLayoutInflater();
			int size = mNewsTitleList.size();
			int tabTopBottom = (int) activity.getResources().getDimension(
					R.dimen.tab_padding_top_bottom);

			// Example: three titles give three_tab_padding_left_right on both sides and
			// tab_padding_top_bottom above and below.
			if (size == 1) {
				tab = (TextView) inflater.inflate(R.layout.tabs, null);
				int tbLeftRight = (int) activity.getResources()
						.getDimension(R.dimen.one_tab_padding_left_right);
				tab.setPadding(tbLeftRight, tabTopBottom, tbLeftRight,
						tabTopBottom);

			} else if (size == 2) {
				tab = (TextView) inflater.inflate(R.layout.tabs, null);
				int tbLeftRight = (int) activity.getResources()
						.getDimension(R.dimen.two_tab_padding_left_right);
				tab.setPadding(tbLeftRight, tabTopBottom, tbLeftRight,
						tabTopBottom);
			} else if (size == 3) {
				tab = (TextView) inflater.inflate(R.layout.tabs, null);
				int tbLeftRight = (int) activity.getResources()
						.getDimension(R.dimen.three_tab_padding_left_right);
				tab.setPadding(tbLeftRight, tabTopBottom, tbLeftRight,
						tabTopBottom);
			} else if (size == 4) {
				tab = (TextView) inflater.inflate(R.layout.tabs, null);
				int tbLeftRight = (int) activity.getResources()
						.getDimension(R.dimen.four_tab_padding_left_right);
				tab.setPadding(tbLeftRight, tabTopBottom, tbLeftRight,
						tabTopBottom);
			} else {
				tab = (TextView) inflater.inflate(R.layout.tabs, null);
			}

			// A position past the titles yields a tab with no text.
			if (position < mNewsTitleList.size()) {
				tab.setText(mNewsTitleList.get(position).mTitleName);
			}
			return tab;
		}
	}
}
