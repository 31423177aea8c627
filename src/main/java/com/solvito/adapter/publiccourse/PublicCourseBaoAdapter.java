/*
 * Drives an expandable list in which each group is a BanJiClass and its children are that class's
 * lessons, matched by index: mKejianList.get(i) holds the lessons for mBanJilList.get(i). Both
 * lists are the adapter's own copies, filled in the constructor or replaced together by
 * setEntityList, which then refreshes the list. Group rows are inflated once, then restyled on
 * every bind according to their lesson count and expanded state. Child rows are
 * PublicCourseListItemView instances, reused through a tag holder and rebound to the new lesson.
 */
package com.solvito.adapter.publiccourse;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.BanJiClass;
import com.solvito.model.Kejian;
import com.solvito.view.publiccourse.PublicCourseListItemView;

import java.util.ArrayList;
import java.util.List;

public class PublicCourseBaoAdapter extends BaseExpandableListAdapter {
	private Activity mActivity;

	@SuppressWarnings("unused")
	private static final String TAG = PublicCourseBaoAdapter.class
			.getSimpleName();

	private LayoutInflater mInflater;
	private List<BanJiClass> mBanJilList = new ArrayList<BanJiClass>();
	private List<List<Kejian>> mKejianList = new ArrayList<List<Kejian>>();

	public PublicCourseBaoAdapter(Activity activity,
			List<BanJiClass> banjiClassList, List<List<Kejian>> list) {
		this.mActivity = activity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each list is copied only if non-empty, so a null argument leaves that side empty; the
		// two lists must still end up index-aligned for getChildrenCount to work.
		if (banjiClassList != null && banjiClassList.size() > 0) {
			mBanJilList.addAll(banjiClassList);
		}
		if (list != null && list.size() > 0) {
			mKejianList.addAll(list);
		}

	}

	/**
	 * Clears and refills both lists in one call so they stay index-aligned; null arguments throw
	 * from addAll.
	 */
	public void setEntityList(List<BanJiClass> banjilList,
			List<List<Kejian>> list) {
		if (mBanJilList.size() > 0) {
			mBanJilList.clear();
		}

		if (mKejianList.size() > 0) {
			mKejianList.clear();
		}
		mBanJilList.addAll(banjilList);
		mKejianList.addAll(list);

		notifyDataSetChanged();
	}

	public int getGroupCount() {
		return mBanJilList.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for a group whose index has no matching lesson list, e.g.
	 * three groups with only two lesson lists fails at group 2.
	 */
	public int getChildrenCount(int groupPosition) {
		return mKejianList.get(groupPosition).size();
	}

	public BanJiClass getGroup(int groupPosition) {
		return mBanJilList.get(groupPosition);
	}

	public Kejian getChild(int groupPosition, int childPosition) {
		return mKejianList.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds returns false, so the list does not track items
	 * across data changes.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View view, ViewGroup arg3) {// 视图（即分组的视图）
		if (view == null) {
			view = mInflater.inflate(R.layout.public_banji_item_view, null);
		}
		BanJiClass banJiList = mBanJilList.get(groupPosition);
		// A new holder is made on every bind and never stored in the tag, so recycled group rows
		// repeat every findViewById lookup.
		GroupViewHolder holder = new GroupViewHolder();
		holder.imageView = (ImageView) view.findViewById(R.id.image_view);
		holder.mTitle = (TextView) view.findViewById(R.id.title);
		holder.mTitle.setText(banJiList.mBanjiName);
		holder.mTeacher = (TextView) view.findViewById(R.id.teacher);
		// The teacher line is a fixed prefix plus the string form of mTeacherList, and the
		// course-hour line does the same with mKeshi.
		holder.mTeacher.setText("主讲：" + banJiList.mTeacherList);
		holder.mKeshi = (TextView) view.findViewById(R.id.keshi);
		holder.mKeshi.setText("课时：" + banJiList.mKeshi);
		holder.rightarrow = (ImageView) view.findViewById(R.id.right_arrow);
		// A group with no lessons hides its arrow and takes the collapsed styling. The expanded
		// styling below applies only to groups that have lessons.
		if (getChildrenCount(groupPosition) == 0) {
			holder.rightarrow.setVisibility(View.GONE);
			holder.imageView.setImageResource(R.drawable.plus);
			view.setBackgroundResource(R.drawable.new_tab_bg);
			holder.mTitle.setTextColor(Color.BLACK);
			holder.mTeacher.setVisibility(View.VISIBLE);
		} else {
			holder.rightarrow.setVisibility(View.VISIBLE);
			// Expanded shows the minus icon, blue background, up arrow and white title, and hides
			// the teacher line; collapsed reverses each of these, so every bind resets all five
			// and a recycled row never keeps stale styling.
			if (isExpanded) {
				holder.imageView.setImageResource(R.drawable.reduce);
				view.setBackgroundResource(R.drawable.new_tab_blue_bg);
				holder.rightarrow.setImageResource(R.drawable.rocket_up);
				holder.mTitle.setTextColor(Color.WHITE);
				holder.mTeacher.setVisibility(View.GONE);
			} else {
				holder.imageView.setImageResource(R.drawable.plus);
				view.setBackgroundResource(R.drawable.new_tab_bg);
				holder.rightarrow.setImageResource(R.drawable.down_arrow_group);
				holder.mTitle.setTextColor(Color.BLACK);
				holder.mTeacher.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup arg4) {
		Kejian item = getChild(groupPosition, childPosition);
		ViewHolder holder;
		// Reuse requires a PublicCourseListItemView carrying this adapter's ViewHolder in its tag;
		// any other view is dropped and a new one is built.
		if (view != null && view instanceof PublicCourseListItemView) {
			holder = (ViewHolder) view.getTag();
			holder.view.setKejian(item);
		} else {
			PublicCourseListItemView itemView = new PublicCourseListItemView(
					mActivity, item);
			holder = new ViewHolder();
			holder.view = itemView;
			itemView.setTag(holder);
		}
		return holder.view;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;// 子节点（班组的子节点）都是可选的
	}

	private class ViewHolder {
		public PublicCourseListItemView view;
	}

	private class GroupViewHolder {
		ImageView imageView;
		TextView mTitle;
		TextView mTeacher;
		TextView mKeshi;
		ImageView rightarrow;
	}

}
