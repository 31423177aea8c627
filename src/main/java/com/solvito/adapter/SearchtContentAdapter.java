/*
 * Adapts a private copy of the search results; setEntityList swaps the copy, and getView creates a
 * fresh SearchContentItemView for each position.
 */
package com.solvito.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.model.SearchContentItem;
import com.solvito.view.SearchContentItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results, one SearchContentItemView per item. It holds its own copy of the list passed
 * in. Rows are not reused.
 */
public class SearchtContentAdapter extends BaseAdapter {
	private Context mContext;
	private List<SearchContentItem> mItemList = new ArrayList<SearchContentItem>();

	public SearchtContentAdapter(Context context, List<SearchContentItem> list) {
		mContext = context;
		if (list != null && list.size() > 0) {
			mItemList.addAll(list);
		}
	}

	/**
	 * The list must not be null, since ArrayList.addAll throws on null; pass an empty list to
	 * clear the results.
	 */
	public void setEntityList(List<SearchContentItem> list) {
		mItemList.clear();
		mItemList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public SearchContentItem getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so scrolling builds a new row view every time.
		return new SearchContentItemView(mContext, getItem(position));
	}
}
