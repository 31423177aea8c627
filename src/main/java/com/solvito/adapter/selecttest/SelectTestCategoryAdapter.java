/*
 * Backs an expandable list of exam categories in which each group is a list of strings shown as a
 * title and subtitle. A group's children are KaoshiClass rows drawn by SelectTestItemView,
 * followed by one trailing decorative image row. The channel list and the class list are parallel:
 * group i takes its header from the first and its children from the second at the same index. The
 * constructor copies both into the adapter's own lists and setEntityList replaces them, while
 * every child view shares the selected-class list by reference.
 */
package com.solvito.adapter.selecttest;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.KaoshiClass;
import com.solvito.view.SelectTestItemView;

import java.util.ArrayList;
import java.util.List;

public class SelectTestCategoryAdapter extends BaseExpandableListAdapter {
	private static final String TAG = SelectTestCategoryAdapter.class.getSimpleName();

	private List<List<String>> mKaoshiChannelList = new ArrayList<List<String>>();	//大分类列表
	private List<List<KaoshiClass>> mKaoshiClassList = new ArrayList<List<KaoshiClass>>(); // 班级信息列表
	/**
	 * Held by reference and passed to every child view, so all rows and the caller work on one
	 * shared selection list.
	 */
	private List<KaoshiClass> mKaoshiIsSelectlist;
	private Context mContext;
	private LayoutInflater mInflater;
	
	public SelectTestCategoryAdapter(Context ctx, 
			List<List<String>> kaoshiChannelList, 
			List<List<KaoshiClass>> kaoshiClassList,  
			List<KaoshiClass> KaoshiIsselectList) {
		mContext = ctx;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (kaoshiChannelList != null && kaoshiChannelList.size() > 0){
        	mKaoshiChannelList.addAll(kaoshiChannelList);
        }
        if (kaoshiClassList != null && kaoshiClassList.size() > 0){
        	mKaoshiClassList.addAll(kaoshiClassList);
        }
        mKaoshiIsSelectlist = KaoshiIsselectList;
	}

	public void setEntityList(List<List<String>> kaoshiChannelList, 
			List<List<KaoshiClass>> kaoshiClassList){
    	if(mKaoshiChannelList.size() > 0){
    		mKaoshiChannelList.clear();
    	}
    	if(mKaoshiClassList.size() > 0){
    		mKaoshiClassList.clear();
    	}
    	// The class list needs an entry for every group index, since getChildrenCount and
    	// getGroupView read index i of both lists.
    	mKaoshiChannelList.addAll(kaoshiChannelList);
    	mKaoshiClassList.addAll(kaoshiClassList);
        notifyDataSetChanged();
	}

    @Override
	public int getGroupCount() {
		return mKaoshiChannelList.size();
	}
	
	// 最后一项为底部图片
	@Override
	public int getChildrenCount(int i) {
		// The extra slot is the footer image: a group with 3 classes returns 4, and child index 3
		// is drawn by getChildView as the image.
		return mKaoshiClassList.get(i).size()+1;
	}

	@Override
	public List<String> getGroup(int i) {
		return mKaoshiChannelList.get(i);
	}

	@Override
	public KaoshiClass getChild(int i, int j) {
		return mKaoshiClassList.get(i).get(j);
	}
		
	@Override
	public long getGroupId(int i) {
		return i;
	}
	
	@Override
	public long getChildId(int i, int j) {
		return j;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

    private class ViewHolder
    {
    	public SelectTestItemView view;
    }
    
    private class GroupViewHolder{
    	TextView mGroupName;
    	TextView mNameOne;
       ImageView imageView;
       ImageView rightarrow;
    }
    
	@Override
	public View getGroupView(int i, boolean isExpanded, View view, ViewGroup viewgroup) {
        
		if(view==null){
			view = mInflater.inflate(R.layout.expand_group_view, null);
		}
		
		// strList needs at least one entry, since index 0 is the title; entries past index 2 are
		// never shown.
		List<String> strList = mKaoshiChannelList.get(i);
		GroupViewHolder holder = new GroupViewHolder();
		holder.mGroupName = (TextView) view.findViewById(R.id.group_title);
		holder.mGroupName.setText(strList.get(0).toString());
		holder.mNameOne = (TextView) view.findViewById(R.id.group_title_nameOne);
       
		// For example, ["A", "B", "C"] shows title A and subtitle "B  C", with two spaces between
		// the parts.
		if(strList.size()>2){
        	holder.mNameOne.setText(strList.get(1).toString()+"  "+strList.get(2).toString());
        }else if(strList.size()==2){
        	holder.mNameOne.setText(strList.get(1).toString());
        }else if(strList.size()==1){
        	holder.mNameOne.setVisibility(View.GONE);
        }
		
       holder.imageView = (ImageView)view.findViewById(R.id.image_view);
       holder.rightarrow = (ImageView)view.findViewById(R.id.right_arrow);
       // A recycled header may have had its icons hidden by an empty group, so they are shown
       // again before the state below decides.
       holder.imageView.setVisibility(View.VISIBLE);
       holder.rightarrow.setVisibility(View.VISIBLE);
		// Groups without classes get no icons and the plain background; this check comes first, so
		// an empty group never takes the expanded style.
		if(mKaoshiClassList.get(i).size() == 0){
 				// 没有子类，隐藏图标
			holder.imageView.setVisibility(View.GONE);
			holder.rightarrow.setVisibility(View.GONE);
			holder.mGroupName.setTextColor(Color.BLACK);
			view.setBackgroundResource(R.drawable.new_tab_bg);
	    }else if (isExpanded) {
 				// 已展开
            holder.imageView.setImageResource(R.drawable.reduce);
            holder.mGroupName.setTextColor(Color.WHITE); 
    		view.setBackgroundResource(R.drawable.new_tab_blue_bg);
    		holder.rightarrow.setImageResource(R.drawable.rocket_up);
    		holder.mNameOne.setVisibility(View.GONE);
        } else {
 				// 未展开
            holder.imageView.setImageResource(R.drawable.plus);
            holder.mGroupName.setTextColor(Color.BLACK); 
    		view.setBackgroundResource(R.drawable.new_tab_bg);
    		holder.rightarrow.setImageResource(R.drawable.down_arrow_group);
    		// Restores the subtitle that the expanded style may have hidden on this same recycled
    		// view.
    		holder.mNameOne.setVisibility(strList.size() > 1 ? View.VISIBLE : View.GONE);
        }
		return view;
	}

	@Override
	public View getChildView(int i, int j, boolean flag, View view, ViewGroup vg) {
		View childView = null;
		// The last child position, where j equals the class count, is the footer; a new ImageView
		// is created for it on every call rather than reused.
		if(getChildrenCount(i)==j+1){
			childView = new ImageView(mContext);
			childView.setBackgroundResource(R.drawable.last_child_image);
		}else{
		KaoshiClass KaoshiClass = getChild(i, j);
		ViewHolder holder;
		// Only SelectTestItemView instances are rebound, so a recycled footer ImageView is never
		// treated as a class row.
		if (view != null && view instanceof SelectTestItemView) {
			holder = (ViewHolder) view.getTag();
			holder.view.setKaoshiClass(KaoshiClass,mKaoshiIsSelectlist);
		} else {
	 		SelectTestItemView selectView = new SelectTestItemView(mContext, KaoshiClass, mKaoshiIsSelectlist);
	 		holder = new ViewHolder();
			holder.view = selectView;
			childView = selectView;
			childView.setTag(holder);
		}
		// Both branches end here, so the returned view is always the bound SelectTestItemView.
		childView = holder.view;
		}
		return childView;
	}
	
	@Override
	public boolean isChildSelectable(int i, int j) {
		return true;
	}

}
