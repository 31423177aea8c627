/*
 * Feeds an ExpandableListView with finished downloads grouped under headings. Group titles come
 * from a set of strings, and each group's rows come from the matching inner list of
 * DownloadChildItem. Each row shows title, duration and teacher. Depending on the item's isManage
 * flag, the row offers either a play button or a delete button. Play opens PlayerActivity on the
 * local file. Delete removes the file, the service's task entry and the database record, then
 * broadcasts the deletion. setEntityList swaps in new data and refreshes the list.
 */
package com.solvito.downloadmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.activity.PlayerActivity;
import com.solvito.db.ExamORM;
import com.solvito.model.DownloadChildItem;
import com.solvito.service.DownloadService;
import com.solvito.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadedExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * Group headings, kept by reference, so the caller's set is the one read. Its size gives the
	 * group count, and getChildrenCount indexes the child list by the same position. The list
	 * therefore needs at least as many entries as the set.
	 */
	private Set<String> mGroupStrings = new HashSet<String>();
	/**
	 * The outer list is this adapter's own, filled with addAll; the inner lists are the caller's
	 * objects.
	 */
	private List<List<DownloadChildItem>> mDownloadChildItemList = new ArrayList<List<DownloadChildItem>>();
	private LayoutInflater mInflater;
	private Activity mActivity;

	public DownloadedExpandAdapter(Activity context,
			List<List<DownloadChildItem>> childItemList,
			Set<String> entityGroupArray) {
		this.mActivity = context;
		this.mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mGroupStrings = entityGroupArray;

		this.mDownloadChildItemList.addAll(childItemList);
	}

	/**
	 * Replaces both sources, then calls notifyDataSetChanged so the list view redraws. The outer
	 * list is cleared and refilled rather than reassigned, so the same ArrayList instance stays in
	 * use.
	 */
	public void setEntityList(List<List<DownloadChildItem>> childItemList,
			Set<String> entityGroupArray) {
		if (this.mGroupStrings.size() > 0) {
			this.mGroupStrings = null;
		}
		this.mGroupStrings = entityGroupArray;

		if (this.mDownloadChildItemList.size() > 0) {
			this.mDownloadChildItemList.clear();
		}
		this.mDownloadChildItemList.addAll(childItemList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mGroupStrings.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mDownloadChildItemList.get(groupPosition).size();
	}

	@Override
	public List<DownloadChildItem> getGroup(int groupPosition) {
		return mDownloadChildItemList.get(groupPosition);
	}

	@Override
	public DownloadChildItem getChild(int groupPosition, int childPosition) {
		return mDownloadChildItemList.get(groupPosition).get(childPosition);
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
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.downloadtask_group_item_layout, null);
		}
		GroupViewHolder holder = new GroupViewHolder();
		holder.mGroupName = (TextView) convertView
				.findViewById(R.id.download_group_name);

		// A set has no index, so the title is the element at groupPosition in toArray order. For a
		// HashSet that is hash order, not insertion order.
		holder.mGroupName.setText(mGroupStrings.toArray()[groupPosition]
				.toString());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final int finalGroupPosition = groupPosition;
		final int finalChildPosition = childPosition;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.downloaded_child_item_view, null);
		}
		// A fresh holder is built on every call and never stored in the view's tag, so each lookup
		// runs again even for a recycled row.
		ChildViewHolder mChildViewHolder = new ChildViewHolder();
		mChildViewHolder.downloaded_title = (TextView) convertView
				.findViewById(R.id.downloaded_title);

		mChildViewHolder.downloaded_timelength = (TextView) convertView
				.findViewById(R.id.downloaded_timelength);
		mChildViewHolder.downloaded_teacher_tv = (TextView) convertView
				.findViewById(R.id.downloaded_teacher_tv);
		mChildViewHolder.download_tv = (TextView) convertView
				.findViewById(R.id.downloaded_tv);
		mChildViewHolder.download_detele_tv = (TextView) convertView
				.findViewById(R.id.downloaded_delete_tv);
		mChildViewHolder.downloaded_title.setText(this.getChild(groupPosition,
				childPosition).kejiantitle);

		mChildViewHolder.downloaded_timelength.setText("时长："
				+ Utils.timeUtil(this.getChild(groupPosition, childPosition).timeLength));

		mChildViewHolder.downloaded_teacher_tv.setText("主讲老师："
				+ this.getChild(groupPosition, childPosition).teacher);
		// isManage puts the row in delete mode. Play is hidden with GONE, so it takes no space,
		// and delete is shown; otherwise the reverse.
		if (this.getChild(finalGroupPosition, finalChildPosition).isManage) {
			mChildViewHolder.download_tv.setVisibility(View.GONE);

			mChildViewHolder.download_detele_tv.setVisibility(View.VISIBLE);
		} else {
			mChildViewHolder.download_tv.setVisibility(View.VISIBLE);
			mChildViewHolder.download_detele_tv.setVisibility(View.GONE);
		}

		// Listeners are reattached on every bind, so a recycled row acts on the item now at these
		// positions.
		mChildViewHolder.download_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(mActivity, PlayerActivity.class);
				
				// The local extra is the path Utils.getLocalUrl gives for this vid; the player
				// also receives the vid itself.
				intent.putExtra("local", Utils.getLocalUrl(getChild(finalGroupPosition, finalChildPosition).vid, mActivity));
				intent.putExtra("vid", getChild(finalGroupPosition, finalChildPosition).vid);
				mActivity.startActivity(intent);

			}
		});

		mChildViewHolder.download_detele_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String vid = getChild(finalGroupPosition, finalChildPosition).vid;
				
				// The path is derived from the vid exactly as the play button derives it, so both
				// buttons act on the same file. The boolean result of delete is not checked.
				File file = new File(Utils.getLocalUrl(vid, mActivity));
				file.delete();
				DownloadService.videoDownloadTaskMap.remove(vid);
				ExamORM.getInstance(mActivity).deleteDownloadTask(vid);
				// Broadcasts the action named by R.string.downloadaction with the vid under the
				// delete extra. This listener does not edit the adapter's lists, so the row stays
				// until new data is set.
				mActivity.sendBroadcast(new Intent().setAction(
						mActivity.getString(R.string.downloadaction)).putExtra(
						"delete", vid));
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupViewHolder {
		TextView mGroupName;
	}

	private class ChildViewHolder {
		TextView downloaded_title;
		TextView downloaded_timelength;
		TextView downloaded_teacher_tv;
		TextView download_tv;
		TextView download_detele_tv;
	}

}
