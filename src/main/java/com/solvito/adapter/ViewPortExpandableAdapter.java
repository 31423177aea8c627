/*
 * Maps question-type titles (mParentList) to their questions (mChildMap) for an
 * ExpandableListView. Each group with questions reports one child, and that child's view packs the
 * whole list into rows of COLUMNS cells. The host context is cast to ViewPortListener on each tap,
 * so any other context fails only when a cell is tapped.
 */
package com.solvito.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.listener.ViewPortListener;
import com.solvito.model.ViewPortChlid;

import java.util.List;
import java.util.Map;

/**
 * The answer sheet: one group per question type, whose single child is a grid of the question
 * numbers (blue when answered). Tapping a number hands its position in the paper to the
 * ViewPortListener context.
 */
public class ViewPortExpandableAdapter extends BaseExpandableListAdapter {
	private static final int COLUMNS = 5;
	private Context mContext;
	private List<String> mParentList;
	private Map<String, List<ViewPortChlid>> mChildMap;
	private int mPadding;

	public ViewPortExpandableAdapter(Context context, List<String> parentList,
			Map<String, List<ViewPortChlid>> childMap) {
		mContext = context;
		mParentList = parentList;
		mChildMap = childMap;
		// This converts eight density-independent pixels to pixels, the base unit for all paddings
		// and margins here; at density 2.0 it is 16 px.
		mPadding = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getGroupCount() {
		return mParentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ViewPortChlid> list = mChildMap.get(mParentList.get(groupPosition));
		// A missing or empty list hides the group's child, so getChildView never sees an empty or
		// null list.
		return list == null || list.isEmpty() ? 0 : 1;
	}

	@Override
	public String getGroup(int groupPosition) {
		return mParentList.get(groupPosition);
	}

	@Override
	public List<ViewPortChlid> getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because the single child stands for the group's whole list.
		return mChildMap.get(mParentList.get(groupPosition));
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		title.setPadding(mPadding * 2, mPadding, mPadding, mPadding);
		title.setTextColor(Color.BLACK);
		title.setTextSize(16);
		// Group titles may carry HTML markup, which is rendered rather than shown raw.
		title.setText(Html.fromHtml(getGroup(groupPosition)));
		return title;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		List<ViewPortChlid> children = getChild(groupPosition, childPosition);
		// A fresh grid is built on every call and convertView is never reused, so the answered
		// colours follow the current data.
		LinearLayout grid = new LinearLayout(mContext);
		grid.setOrientation(LinearLayout.VERTICAL);
		grid.setPadding(mPadding, 0, mPadding, mPadding);
		LinearLayout row = null;
		for (int i = 0; i < children.size(); i++) {
			// A new row starts at items 0, 5, 10 and so on, so row is never null once the first
			// item has been placed.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(mContext);
				grid.addView(row);
			}
			final ViewPortChlid child = children.get(i);
			TextView cell = new TextView(mContext);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, mPadding, 0, mPadding);
			// The cell shows the number within its type, while a tap reports postionInShijuan, the
			// position in the whole paper.
			cell.setText(String.valueOf(child.postionInItem));
			if (child.isAnswered) {
				cell.setTextColor(Color.WHITE);
				cell.setBackgroundColor(Color.rgb(26, 149, 252));
			} else {
				cell.setTextColor(Color.BLACK);
				cell.setBackgroundColor(Color.rgb(230, 230, 230));
			}
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ViewPortListener) mContext).childPostionCallBack(child.postionInShijuan);
				}
			});
			row.addView(cell, cellParams());
		}
		// Empty cells keep the last row's numbers as wide as the others.
		for (int i = children.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
			// With 7 questions, 7 % 5 = 2, so fillers go in at i = 2, 3 and 4, making the last row
			// five cells; a multiple of 5 starts at 0 and adds none.
			row.addView(new View(mContext), cellParams());
		}
		return grid;
	}

	private LinearLayout.LayoutParams cellParams() {
		// Width 0 with weight 1 shares each row equally among its cells; the margins are half the
		// base padding.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(mPadding / 2, mPadding / 2, mPadding / 2, mPadding / 2);
		return params;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
