/*
 * Adapts a copy of the guide list taken once at construction. There is no setter, so new guides
 * need a new adapter. getView rebinds a recycled TestGuideItemView or builds one with the blue dot
 * drawable.
 */
package com.solvito.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.R;
import com.solvito.model.TestGuide;
import com.solvito.view.TestGuideItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The exam-guide entries of the right menu, one TestGuideItemView per guide, each marked with a
 * dot.
 */
public class TestGuideAdapter extends BaseAdapter {
	private Context mContext;
	private List<TestGuide> mGuideList = new ArrayList<TestGuide>();

	/**
	 * A null or empty list gives an adapter with no rows.
	 */
	public TestGuideAdapter(Context context, List<TestGuide> list) {
		mContext = context;
		if (list != null && list.size() > 0) {
			mGuideList.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return mGuideList.size();
	}

	@Override
	public TestGuide getItem(int position) {
		return mGuideList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TestGuide guide = getItem(position);
		// Only a TestGuideItemView is reused; the dot drawable is set only when a view is created.
		if (convertView instanceof TestGuideItemView) {
			((TestGuideItemView) convertView).setTestGuide(guide);
			return convertView;
		}
		return new TestGuideItemView(mContext, guide, R.drawable.point_blue);
	}
}
