/*
 * Header row for an expandable group list: it inflates expand_group_view and fills a title and a
 * subtitle from a list of strings. Entry 0 becomes the title, and entries 1 and 2, joined by a
 * space, become the subtitle. The plus and arrow icons are exposed through getters for the caller.
 */
package com.solvito.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.R;

import java.util.ArrayList;
import java.util.List;

public class GroupTestItemView extends  LinearLayout{
	private static final String TAG = GroupTestItemView.class.getSimpleName();
	private View mContainerView;
	private TextView mTitle;
	private TextView mSubTitle;
	private Context mContext;
	private ImageView mPlusView;
	private ImageView mArrowView;
	/**
	 * The view's own list; the strings are copied in, and setUI reads its first three entries.
	 */
	private List<String> mStrList=new ArrayList<String>();
	
	public GroupTestItemView(Context context) {
		super(context);
		mContext = context;
	}

	public GroupTestItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public GroupTestItemView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mContext = context;
	}
	public GroupTestItemView(Context context,List<String> strList) {
		super(context);
		mContext = context;

		// Copying means later changes to the caller's list do not reach this view.
		if(strList!=null&&strList.size()>0){
			mStrList.addAll(strList);
		}
		
		initView();
	}
	
	public View getContainerView() {
		return mContainerView;
	}

	public ImageView getPlusImageView(){
		return mPlusView;
	}
	
	public ImageView getArrowImageView(){
		return mArrowView;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	/**
	 * 初始化一些列View
	 */
	private void initView() {
		// Clearing first keeps a second layout from being stacked if initView runs again.
		removeAllViews();
		mContainerView = LayoutInflater.from(mContext).inflate(R.layout.expand_group_view, null);
        addView(mContainerView);
        mTitle=(TextView)mContainerView.findViewById(R.id.group_title);
        mSubTitle=(TextView)mContainerView.findViewById(R.id.group_title_nameOne);
        mPlusView=(ImageView)mContainerView.findViewById(R.id.image_view);
        mArrowView=(ImageView)mContainerView.findViewById(R.id.right_arrow);
        
        setUI();
	}
	
	/**
	 * 传入数据并刷新显示
	 */
	public void setList(List<String> strList){
		// Null or empty input is ignored and the current text stays.
		if(strList!=null&&strList.size()>0){
			if (mStrList.size()>0) {
				mStrList.clear();
			}
			mStrList.addAll(strList);
			setUI();
		}
	}
	
	/**
	 * 结果赋值
	 */
	private void setUI(){
		// An empty list leaves both text views untouched.
		if (mStrList.size()>0) {
			mTitle.setText(mStrList.get(0));
			mSubTitle.setText(
					mStrList.get(1)+" "+mStrList.get(2));
		}
	}
}
