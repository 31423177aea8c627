/*
 * Renders one search hit as a row inside a RelativeLayout, with a title, an optional introduction
 * and a date. initView inflates the row at a fixed height and finds its three TextViews. setUI
 * fills them from mSearchContent and hides the introduction when it is empty. setmSearchContent
 * rebinds the same row to another result.
 */
package com.solvito.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.SearchContentItem;

public class SearchContentItemView extends RelativeLayout {
	private Context mContext;
	private TextView mSearch_title_tv;
	private TextView mSearch_content_tv;
	private TextView mSearch_time_tv;
	private SearchContentItem mSearchContent;

	public SearchContentItemView(Context context) {
		super(context);
		mContext = context;
	}

	public SearchContentItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public SearchContentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public SearchContentItemView(Context context, SearchContentItem data) {
		super(context);
		mContext = context;
		mSearchContent = data;
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.search_content_item_view, null);
		// The layout is inflated without a parent, so its own size attributes are lost. These
		// full-width params at the search_content_height dimension replace them, with the float
		// dimension truncated to whole pixels.
		view.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) mContext.getResources().getDimension(R.dimen.search_content_height)));
		addView(view);
		mSearch_title_tv = (TextView) view.findViewById(R.id.search_title_tv);
		mSearch_content_tv = (TextView) view.findViewById(R.id.search_content_tv);
		mSearch_time_tv = (TextView) view.findViewById(R.id.search_time_tv);
		setUI();
	}

	private void setUI() {
		if (mSearchContent != null) {
			// Title and introduction are parsed as HTML, so markup renders as styling rather than
			// literal tags.
			mSearch_title_tv.setText(Html.fromHtml(mSearchContent.mArticleTitle));
			// Visibility is set on both branches because a rebound row may have been hidden for an
			// earlier item. GONE also frees the line's space in the layout.
			if(!"".equals(mSearchContent.mArticleIntroduce)){
				mSearch_content_tv.setText(Html.fromHtml(mSearchContent.mArticleIntroduce));	
				mSearch_content_tv.setVisibility(View.VISIBLE);
			}else{
				mSearch_content_tv.setVisibility(View.GONE);	
			}	
			mSearch_time_tv.setText(mSearchContent.mArticleAddTime);
		}
	}

	public SearchContentItem getSearchContent() {
		return mSearchContent;
	}

	public void setmSearchContent(SearchContentItem mSearchContent) {
		this.mSearchContent = mSearchContent;
		setUI();
	}
}
