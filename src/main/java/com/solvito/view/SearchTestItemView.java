/*
 * Shows a KaoshiClass name as a search-result row and colours red the first occurrence of the
 * search key in it. The constructor or setKaoshiClass stores both the class and the key. setUI
 * rebuilds the highlighted text on each call, so a new key or class replaces the old span rather
 * than adding to it.
 */
package com.solvito.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.KaoshiClass;

public class SearchTestItemView extends LinearLayout {
	private static final String TAG = SearchTestItemView.class.getSimpleName();
	private Context mContext;
	private TextView mTestName;
	private KaoshiClass mKaoshiClass;
	private String mSearchKey;

	public SearchTestItemView(Context context) {
		super(context);
		mContext = context;
	}

	public SearchTestItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SearchTestItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public SearchTestItemView(Context context, KaoshiClass data,String searchKey) {
		super(context);
		mContext = context;
		mSearchKey = searchKey;
		mKaoshiClass = data;
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();

	}

	private void initView() {
		removeAllViews();
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) mContext.getResources().getDimension(R.dimen.child_default_min_height));
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.search_test_item_view, null);
		view.setLayoutParams(params);
		addView(view);
		mTestName = (TextView) view.findViewById(R.id.test_name_id);
		setUI();
	}

	public KaoshiClass getKaoshiClass() {
		return mKaoshiClass;
	}

	/**
	 * Class and key are set together because setUI always reads both. A null class skips the
	 * update.
	 */
	public void setKaoshiClass(KaoshiClass mKaoshiClass ,String searchKey) {
		this.mKaoshiClass = mKaoshiClass;
		mSearchKey = searchKey;
		setUI();
	}

	/**
	 * indexOf finds only the first match and is case-sensitive. For the name "abcabc" and the key
	 * "bc", start is 1 and end is 3, so only the first "bc" is coloured. When the key is absent,
	 * start is -1 and the name is shown uncoloured.
	 */
	private void setUI() {
		if (mKaoshiClass != null) {
			 int start = mKaoshiClass.ClassName.indexOf(mSearchKey);             // 获取指定字符串所在的位置
			 int end = start + mSearchKey.length();                                // 获取字符串结束的位置
			 SpannableString ss = new SpannableString(mKaoshiClass.ClassName);    // 创建SpannableString对象
			 if (start >= 0) {
				 // EXCLUSIVE_EXCLUSIVE means text later inserted at either edge of the span does
				 // not take the colour.
				 ss.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   // 为字符串设置字体颜色
			 }
		     mTestName.setText(ss);
		}
	}
}
