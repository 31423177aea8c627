/*
 * Backs an expandable list of courses. Group i shows course i from mCourseList, and its children
 * are the subject entries in mKemuList at index i, so both lists share group positions.
 * setEntityList replaces both lists and refreshes the view. Group and child rows are recycled
 * through holders stored as view tags, and the group row's style follows its expanded state.
 */
package com.solvito.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.MyNetSchoolCourse;
import com.solvito.model.MyNetSchoolKemu;

import java.util.ArrayList;
import java.util.List;

public class MyNetSchoolExpandAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	/**
	 * Outer index is the group position; each inner list holds that group's children.
	 */
	private List<List<MyNetSchoolKemu>> mKemuList = new ArrayList<List<MyNetSchoolKemu>>();
	/**
	 * Supplies each group's header text. The group count comes only from mKemuList, so this list
	 * needs at least as many entries.
	 */
	private List<MyNetSchoolCourse> mCourseList = new ArrayList<MyNetSchoolCourse>();
	private Context mContext;

	/**
	 * Copies both lists into the adapter's own lists. Null or empty arguments leave them empty.
	 */
	public MyNetSchoolExpandAdapter(Context ctx,
			List<List<MyNetSchoolKemu>> kemuList,
			List<MyNetSchoolCourse> courseList) {
		mContext = ctx;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (kemuList != null && kemuList.size() > 0) {
			mKemuList.addAll(kemuList);
		}
		if (courseList != null && courseList.size() > 0) {
			mCourseList.addAll(courseList);
		}
	}

	/**
	 * Both arguments must be non-null, since addAll is called on each.
	 */
	public void setEntityList(List<List<MyNetSchoolKemu>> list,
			List<MyNetSchoolCourse> courseList) {
		if (mCourseList.size() > 0) {
			mCourseList.clear();
		}
		if (mKemuList.size() > 0) {
			mKemuList.clear();
		}
		mKemuList.addAll(list);
		mCourseList.addAll(courseList);
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mKemuList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group index past the end reports zero children instead of throwing.
		return mKemuList.size() > groupPosition ? mKemuList.get(groupPosition)
				.size() : 0;
	}

	@Override
	public List<MyNetSchoolKemu> getGroup(int groupPosition) {
		return mKemuList.get(groupPosition);
	}

	@Override
	public MyNetSchoolKemu getChild(int groupPosition, int childPosition) {
		return mKemuList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.my_net_school_expand_group_view, null);
			holder = new GroupViewHolder();
			holder.mGroupName = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.mTeacher = (TextView) convertView.findViewById(R.id.teacher);
			holder.mKeshi = (TextView) convertView.findViewById(R.id.keshi);
			holder.mJindu = (TextView) convertView.findViewById(R.id.jindu);
			holder.mRel = (RelativeLayout) convertView
					.findViewById(R.id.group_container);
			holder.mImageLeft = (ImageView) convertView
					.findViewById(R.id.left_arrow);
			holder.mImageRight = (ImageView) convertView
					.findViewById(R.id.right_arrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// The progress line is the formatted netschool_jindu text with a literal "%" appended.
		holder.mGroupName.setText(mCourseList.get(groupPosition).courseName);
		holder.mTeacher.setText(String.format(
				mContext.getString(R.string.netschool_teacher),
				mCourseList.get(groupPosition).teacher));
		holder.mKeshi.setText(String.format(
				mContext.getString(R.string.netschool_keshi),
				mCourseList.get(groupPosition).keshi));
		holder.mJindu.setText(new StringBuilder(String.valueOf(
				String.format(mContext.getString(R.string.netschool_jindu),
						mCourseList.get(groupPosition).jindu))).append("%")
				.toString());
		// Recycled views may still have the arrow hidden from an empty group
		holder.mImageRight.setVisibility(View.VISIBLE);
		// Groups without children hide the right arrow.
		if (getChildrenCount(groupPosition) == 0) {
			holder.mImageRight.setVisibility(View.GONE);
		}
		// Only an expanded group with children gets the reduce icon, blue background, up arrow and
		// white text; -1 is the colour int for opaque white.
		if (isExpanded && getChildrenCount(groupPosition) > 0) {
			holder.mImageLeft.setImageResource(R.drawable.reduce);
			convertView.setBackgroundResource(R.drawable.new_tab_blue_bg);
			holder.mImageRight.setImageResource(R.drawable.rocket_up);
			holder.mGroupName.setTextColor(-1);
			holder.mTeacher.setTextColor(-1);
			holder.mKeshi.setTextColor(-1);
			holder.mJindu.setTextColor(-1);
		} else {
			// Collapsed groups and empty expanded groups get the plus icon and plain styling. Both
			// branches set every style, so a recycled row never keeps another group's colours.
			holder.mImageLeft.setImageResource(R.drawable.plus);
			convertView.setBackgroundResource(R.drawable.new_tab_bg);
			holder.mImageRight.setImageResource(R.drawable.down_arrow_group);

			holder.mGroupName.setTextColor(Color.BLACK);
			holder.mTeacher.setTextColor(Color.GRAY);
			holder.mKeshi.setTextColor(Color.GRAY);
			holder.mJindu.setTextColor(Color.GRAY);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = mInflater.inflate(
					R.layout.my_net_school_expand_child_view, null);
			// The holder is tagged before its fields are filled; this works because the tag holds
			// the same object.
			convertView.setTag(holder);
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.right_arrow);
			holder.mChildName = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.mTeacher = (TextView) convertView.findViewById(R.id.teacher);
			holder.mKeshi = (TextView) convertView.findViewById(R.id.keshi);
			holder.mJindu = (TextView) convertView.findViewById(R.id.jindu);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		MyNetSchoolKemu kemu = getChild(groupPosition, childPosition);
		// Child rows always show the right arrow.
		holder.mImageView.setVisibility(View.VISIBLE);
		holder.mChildName.setText(kemu.kemuName);
		holder.mTeacher.setText(String.format(
				mContext.getString(R.string.netschool_teacher), kemu.teacher));
		holder.mKeshi.setText(String.format(
				mContext.getString(R.string.netschool_keshi), kemu.keshi));
		holder.mJindu.setText(new StringBuilder(String.valueOf(String.format(
				mContext.getString(R.string.netschool_jindu), kemu.jindu)))
				.append("%").toString());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the group row's child views, found once when the row is inflated.
	 */
	private class GroupViewHolder {
		TextView mGroupName;
		TextView mTeacher;
		TextView mKeshi;
		TextView mJindu;
		RelativeLayout mRel;
		ImageView mImageLeft;
		ImageView mImageRight;
	}

	private class ChildViewHolder {
		TextView mChildName;
		TextView mTeacher;
		TextView mKeshi;
		TextView mJindu;
		ImageView mImageView;
	}
}
