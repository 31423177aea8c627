/*
 * Lists MyNetSchoolBanji entries, one MyNetSchoolBanjiItemView per row. getView builds a new item
 * view when no reusable one is passed; otherwise it rebinds the recycled view through setBanji.
 * setBanjiList replaces the contents and refreshes the list.
 */
package com.solvito.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.model.MyNetSchoolBanji;
import com.solvito.view.MyNetSchoolBanjiItemView;

import java.util.ArrayList;
import java.util.List;

public class MyNetSchoolBanjiAdapter extends BaseAdapter {

	private List<MyNetSchoolBanji> mBanjiList = new ArrayList<MyNetSchoolBanji>();
	private Context mContext;

	/**
	 * Copies the entries into the adapter's own list. A null or empty list leaves it empty.
	 */
	public MyNetSchoolBanjiAdapter(Context context, List<MyNetSchoolBanji> list) {
		mContext = context;
		if (list != null && list.size() > 0) {
			mBanjiList.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return mBanjiList.size();
	}

	@Override
	public MyNetSchoolBanji getItem(int position) {
		return mBanjiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MyNetSchoolBanji banji = getItem(position);
		// The type check ensures getTag on a recycled view holds this adapter's ViewHolder before
		// the cast.
		if (convertView == null || !(convertView instanceof MyNetSchoolBanjiItemView)) {
			MyNetSchoolBanjiItemView view = new MyNetSchoolBanjiItemView(
					mContext, banji);
			holder = new ViewHolder();
			holder.view = view;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.view.setBanji(banji);
		}
		return holder.view;
	}

	private class ViewHolder {
		public MyNetSchoolBanjiItemView view;
	}

	public void setBanjiList(List<MyNetSchoolBanji> banjiList) {
		// banjiList must be non-null, because addAll is called on it after the old entries are
		// cleared.
		if (mBanjiList.size() > 0) {
			mBanjiList.clear();
		}
		mBanjiList.addAll(banjiList);
		notifyDataSetChanged();
	}
}
