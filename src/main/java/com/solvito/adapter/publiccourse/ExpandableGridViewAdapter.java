/*
 * Groups and children come from mTreeNodes, which is set through UpdateTreeNode. The lessons drawn
 * inside each child come from the separate mKejianLists, matched by group index. getGroupView
 * casts each parent to BanJiClass and picks one of three looks from the lesson count and the
 * expansion state. getChildView builds a four-column MyGridView over the same group's lessons.
 */
package com.solvito.adapter.publiccourse;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.BanJiClass;
import com.solvito.model.Kejian;
import com.solvito.view.publiccourse.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid mode of the class packages: one group per BanJiClass (TreeNode.parent), styled like
 * PublicCourseBaoAdapter, whose single child row is a grid of the group's lessons
 * (kejianLists.get(group)) drawn by GridViewAdapter. value is the spacing between the cells in
 * pixels.
 */
public class ExpandableGridViewAdapter extends BaseExpandableListAdapter {

	/**
	 * One group: parent is read as a BanJiClass, and the size of childs sets how many child rows
	 * the group has.
	 */
	public static class TreeNode {
		public Object parent;
		public List<Object> childs = new ArrayList<Object>();
	}

	private Activity mActivity;
	private int mSpacing;
	private List<List<Kejian>> mKejianLists;
	/**
	 * This list is empty until UpdateTreeNode is called, so the list shows no groups at first.
	 */
	private List<TreeNode> mTreeNodes = new ArrayList<TreeNode>();

	public ExpandableGridViewAdapter(Activity activity, int value, List<List<Kejian>> kejianLists) {
		mActivity = activity;
		mSpacing = value;
		mKejianLists = kejianLists;
	}

	/**
	 * Returns the live list, not a copy; changes to it appear after the next data-change notice.
	 */
	public List<TreeNode> GetTreeNode() {
		return mTreeNodes;
	}

	public void UpdateTreeNode(List<TreeNode> nodes) {
		mTreeNodes = nodes;
		notifyDataSetChanged();
	}

	private List<Kejian> getKejianList(int groupPosition) {
		// A group beyond the lesson lists gets an empty list instead of an
		// IndexOutOfBoundsException; for example, group 3 with only 3 lists.
		return groupPosition < mKejianLists.size() ? mKejianLists.get(groupPosition) : new ArrayList<Kejian>();
	}

	@Override
	public int getGroupCount() {
		return mTreeNodes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mTreeNodes.get(groupPosition).childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mTreeNodes.get(groupPosition).parent;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mTreeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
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
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.public_banji_item_view, null);
		}
		BanJiClass banji = (BanJiClass) getGroup(groupPosition);
		ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView teacher = (TextView) view.findViewById(R.id.teacher);
		TextView keshi = (TextView) view.findViewById(R.id.keshi);
		ImageView rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
		title.setText(banji.mBanjiName);
		teacher.setText("主讲：" + banji.mTeacherList);
		keshi.setText("课时：" + banji.mKeshi);
		// The arrow is reset first because a recycled header may have hidden it for a group
		// without lessons.
		rightArrow.setVisibility(View.VISIBLE);
		// Without lessons, the header keeps the collapsed look and has no arrow, whatever the
		// expansion state.
		if (getKejianList(groupPosition).size() == 0) {
			rightArrow.setVisibility(View.GONE);
			imageView.setImageResource(R.drawable.plus);
			view.setBackgroundResource(R.drawable.new_tab_bg);
			title.setTextColor(Color.BLACK);
			teacher.setVisibility(View.VISIBLE);
		} else if (isExpanded) {
			imageView.setImageResource(R.drawable.reduce);
			view.setBackgroundResource(R.drawable.new_tab_blue_bg);
			rightArrow.setImageResource(R.drawable.rocket_up);
			title.setTextColor(Color.WHITE);
			// While a group is expanded, the teacher line is hidden and the title turns white on
			// the blue background.
			teacher.setVisibility(View.GONE);
		} else {
			imageView.setImageResource(R.drawable.plus);
			view.setBackgroundResource(R.drawable.new_tab_bg);
			rightArrow.setImageResource(R.drawable.down_arrow_group);
			title.setTextColor(Color.BLACK);
			teacher.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// convertView is ignored, so each child row gets a new grid and a new adapter.
		MyGridView grid = new MyGridView(mActivity, null);
		grid.setNumColumns(4);
		grid.setHorizontalSpacing(mSpacing);
		grid.setVerticalSpacing(mSpacing);
		// The same spacing value serves as the gap between cells and as the padding on all four
		// sides.
		grid.setPadding(mSpacing, mSpacing, mSpacing, mSpacing);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setAdapter(new GridViewAdapter(mActivity, getKejianList(groupPosition)));
		return grid;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
