/*
 * Backs a list of SubTest rows: items are copied into an internal list at construction and on each
 * alterDataList call, and getView binds each item to a CustomDialogItemView.
 */
package com.solvito.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.model.SubTest;
import com.solvito.view.CustomDialogItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the CustomDialog list, one CustomDialogItemView per SubTest. It holds its own copy of
 * the list passed in.
 */
public class CustomDialogAdapter extends BaseAdapter {
	private Context mContext;
	private List<SubTest> mItemList = new ArrayList<SubTest>();

	public CustomDialogAdapter(Context context, List<SubTest> list) {
		mContext = context;
		if (list != null && list.size() > 0) {
			mItemList.addAll(list);
		}
	}

	/**
	 * Replaces the whole content; null leaves the list empty, and the views are told to redraw.
	 */
	public void alterDataList(List<SubTest> list) {
		mItemList.clear();
		if (list != null) {
			mItemList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public SubTest getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubTest item = getItem(position);
		// A recycled CustomDialogItemView is rebound to the new item; any other view is ignored
		// and a new one is built.
		if (convertView instanceof CustomDialogItemView) {
			((CustomDialogItemView) convertView).setSelectItem(item);
			return convertView;
		}
		return new CustomDialogItemView(mContext, item);
	}
}
