package com.solvito.adapter.publiccourse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.model.ArticleDetail;
import com.solvito.view.ArticleItemView;

import java.util.List;

/**
 * Video articles of one category, one ArticleItemView per article. It shows the caller's list
 * itself, so pages the caller appends appear after setArticleDetailList or a data change.
 */
public class ArticleAdapter extends BaseAdapter {
	private Context mContext;
	private List<ArticleDetail> mArticleList;

	public ArticleAdapter(Context context, List<ArticleDetail> list) {
		mContext = context;
		mArticleList = list;
	}

	public void setArticleDetailList(List<ArticleDetail> list) {
		mArticleList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mArticleList == null ? 0 : mArticleList.size();
	}

	@Override
	public ArticleDetail getItem(int position) {
		return mArticleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleDetail article = getItem(position);
		if (convertView instanceof ArticleItemView) {
			((ArticleItemView) convertView).setArticleDetail(article);
			return convertView;
		}
		return new ArticleItemView(mContext, article);
	}
}
