/*
 * Feeds NewsContent items to a list, each shown by a NewsListItemView that is either reused and
 * updated through setNewsContent or built new with the item. The adapter copies the entries into
 * its own list, and setEntityList replaces them and notifies the list view.
 */
package com.solvito.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.model.NewsContent;
import com.solvito.view.NewsListItemView;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {

	/**
	 * The adapter's own list, so the caller's list object is not shared; the entries themselves
	 * are copied by reference.
	 */
	private List<NewsContent> mNewsContentList = new ArrayList<NewsContent>();

	private Context mContext;
	public NewsListAdapter(Context context,List<NewsContent> NewsContentList){
		mContext = context;
		if (NewsContentList != null && NewsContentList.size() > 0) {
			mNewsContentList.addAll(NewsContentList);
		}
	}
	/**
	 * A null or empty list is ignored: the current entries stay and no redraw is requested.
	 */
	public void setEntityList(List<NewsContent> entityList){
		if (entityList != null && entityList.size() > 0) {
			if (mNewsContentList.size() > 0)
				mNewsContentList.clear();

			mNewsContentList.addAll(entityList);
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return mNewsContentList.size();
	}

	@Override
	public NewsContent getItem(int position) {
		return mNewsContentList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final NewsContent NewsContent = getItem(position);
		// Only a NewsListItemView is reused; any other recycled view is dropped and a new item
		// view is built. The holder's view is the row itself, so on reuse the returned view is
		// convertView.
		if (convertView != null && convertView instanceof NewsListItemView) {
			holder = (ViewHolder) convertView.getTag();
			holder.view.setNewsContent(NewsContent);
		}
		else {
			final NewsListItemView view = new NewsListItemView(mContext,NewsContent);
			holder = new ViewHolder();
			holder.view = view;
			view.setTag(holder);
		}

		return holder.view;
	}

	private class ViewHolder {
		public NewsListItemView view;
	}
}
