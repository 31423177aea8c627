/*
 * Feeds an ExpandableListView with in-progress downloads, grouped like the finished list. Each
 * row's live data is read from DownloadService.videoDownloadTaskMap by the item's vid. Row views
 * are inflated once, and their widgets are kept in a ViewHolder stored in the view's tag. That
 * holder is attached to the matching VideoDownloadTask, so the task refers to the row currently
 * showing it. A row button pauses the task's file downloader, or resumes it after checking network
 * type and the nowifi setting. setNetWork pauses every running task when those rules forbid
 * downloading.
 */
package com.solvito.downloadmanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.model.DownloadChildItem;
import com.solvito.model.VideoDownloadTask;
import com.solvito.model.ViewHolder;
import com.solvito.service.DownloadService;
import com.solvito.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadingExpandAdapter extends BaseExpandableListAdapter {

	private Set<String> mGroupStrings = new HashSet<String>();
	private List<List<DownloadChildItem>> mDownloadChildItemList = new ArrayList<List<DownloadChildItem>>();
	private LayoutInflater mInflater;
	private Activity mActivity;
	/**
	 * Status codes stored in VideoDownloadTask.downloadStatus; getChildView's switch uses the same
	 * values as literals 1 and 2.
	 */
	private static final int DOWNLOA_ING = 1;
	private static final int PAUSE = 2;

	public DownloadingExpandAdapter(Activity context,
			List<List<DownloadChildItem>> childItemList,
			Set<String> entityGroupArray) {
		this.mActivity = context;
		this.mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mGroupStrings = entityGroupArray;

		this.mDownloadChildItemList.addAll(childItemList);
	}

	/**
	 * Replaces both sources and calls notifyDataSetChanged. The outer list keeps its instance and
	 * is cleared and refilled.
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

		// Titles are taken by position from the set's toArray order.
		holder.mGroupName.setText(mGroupStrings.toArray()[groupPosition]
				.toString());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Captured by the delete listener, which reads the item again when tapped.
		final int finalGroupPosition = groupPosition;
		final int finalChildPosition = childPosition;

		ViewHolder viewholder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.downloading_child_item_view, null);
			viewholder = new ViewHolder();

			viewholder.setTitle((TextView) convertView
					.findViewById(R.id.downloadtask_title));
			viewholder.setSize((TextView) convertView
					.findViewById(R.id.downloadtask_daxiao));
			viewholder.setDownloadtextView((TextView) convertView
					.findViewById(R.id.download_tv));

			viewholder.setProgressBar((ProgressBar) convertView
					.findViewById(R.id.downloadtask_progressbar));
			viewholder.setDownload_delete((TextView) convertView
					.findViewById(R.id.downloading_detele_tv));

			// Sizing happens only when a row is first inflated, and recycled rows keep it. The bar
			// is three fifths of the display width and 10 px tall, placed under the title. The
			// size text sits to its right, top-aligned, with a 5 px left margin.
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
					mActivity.getWindowManager().getDefaultDisplay().getWidth() * 3 / 5,
					10);
			mLayoutParams.addRule(RelativeLayout.BELOW,
					R.id.downloadtask_title);
			viewholder.getProgressBar().setLayoutParams(mLayoutParams);
			RelativeLayout.LayoutParams mLayoutParamsdaxiao = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mLayoutParamsdaxiao.addRule(RelativeLayout.RIGHT_OF,
					R.id.downloadtask_progressbar);
			mLayoutParamsdaxiao.addRule(RelativeLayout.ALIGN_TOP,
					R.id.downloadtask_progressbar);
			mLayoutParamsdaxiao.leftMargin = 5;
			viewholder.getSize().setLayoutParams(mLayoutParamsdaxiao);
			convertView.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) convertView.getTag();

		}

		// Every lookup below goes through the service map by vid, so the vid must be a key there.
		viewholder.getTitle().setText(
				DownloadService.videoDownloadTaskMap.get(this.getChild(groupPosition, childPosition).vid).kejianName);

		// An end of exactly 1 is shown as 0 in the size text; the progress line below still
		// divides by the raw end.
		Long end = 0l;
		if(Long.valueOf(1l).equals(DownloadService.videoDownloadTaskMap.get(this.getChild(groupPosition, childPosition).vid).end)){
			end = 0l;
		}else{
			end = DownloadService.videoDownloadTaskMap.get(this.getChild(groupPosition, childPosition).vid).end;
		}
		
		// Bytes become megabytes rounded to one decimal. For example, start 1572864 and end
		// 3145728 show 1.5M/3.0M.
		viewholder.getSize().setText(
				format(DownloadService.videoDownloadTaskMap.get(this.getChild(groupPosition, childPosition).vid).start / (1024.0 * 1024))
						+ "M/"
						+ format(end / (1024.0 * 1024)) + "M");
		// Progress is start divided by end, scaled by 1000. With the numbers above, 0.5 gives 500.
		viewholder.getProgressBar().setProgress((int) (((DownloadService.videoDownloadTaskMap.get(this.getChild(groupPosition, childPosition).vid).start / (double) (DownloadService.videoDownloadTaskMap.get(this.getChild(groupPosition, childPosition).vid).end))) * 1000));
		// Status 1 sets the downloading label and icon, and 2 sets the paused ones. Any other
		// value leaves the label unchanged.
		int key = DownloadService.videoDownloadTaskMap.get(this.getChild(groupPosition, childPosition).vid).downloadStatus;
		switch (key) {


		case 1:
			viewholder.getDownloadtextView().setText(R.string.downloading);
			viewholder.getDownloadtextView().setCompoundDrawablesWithIntrinsicBounds(
					0, R.drawable.d_mange_downloading, 0, 0);

			break;
		case 2:
			viewholder.getDownloadtextView().setText(R.string.pause);
			viewholder.getDownloadtextView().setCompoundDrawablesWithIntrinsicBounds(
					0, R.drawable.d_downloading, 0, 0);

			break;

		default:
			break;

		}
		// In manage mode the status button is INVISIBLE, so it keeps its space, while delete
		// appears. Otherwise delete is GONE.
		if (getChild(groupPosition, childPosition).isManage) {
			viewholder.getDownloadtextView().setVisibility(View.INVISIBLE);

			viewholder.getDownload_delete().setVisibility(View.VISIBLE);
		} else {
			viewholder.getDownloadtextView().setVisibility(View.VISIBLE);
			viewholder.getDownload_delete().setVisibility(View.GONE);
		}

		// Delete goes through the task's file downloader; if the vid has no task in the map, the
		// tap does nothing.
		viewholder.getDownload_delete().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				VideoDownloadTask task = DownloadService.videoDownloadTaskMap
						.get(getChild(finalGroupPosition, finalChildPosition).vid);
				if (task != null) {
					task.getFileDownloader().deleteDownload();
					if (getGroup(finalGroupPosition).size() == 0) {

						getGroup(finalGroupPosition).clear();
					}

				}
			}

		});

		// Walks every task in the map. The task for this row's vid takes this holder and gets its
		// pause/resume listener. Any other task still holding this holder from an earlier use of
		// the recycled view is detached, so a holder belongs to at most one task.
		for (String vid : DownloadService.videoDownloadTaskMap.keySet()) {
			VideoDownloadTask task = DownloadService.videoDownloadTaskMap
					.get(vid);

			if (vid.equals((this.getChild(groupPosition, childPosition).vid))) {
				task.setHolder(viewholder);
				bindListenerToViewHolder(task);
			} else if (task.getHolder() == viewholder) {
				task.setHolder(null);
			}

		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupViewHolder {
		TextView mGroupName;
	}

	/*
	 * task ViewHolder add listener
	 */

	private void bindListenerToViewHolder(final VideoDownloadTask videoDownloadTask) {

		// Uses the holder last set on the task, so this must run after setHolder, as getChildView
		// does.
		ViewHolder holder = videoDownloadTask.getHolder();

		holder.getDownloadtextView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Going from downloading to paused, the label and icon change first. Then the
				// downloader is paused and PAUSE stored, so the next tap takes the resume branch.
				if(videoDownloadTask.downloadStatus == DOWNLOA_ING){

					((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
							0, R.drawable.d_downloading, 0, 0);
					((TextView) view).setText(R.string.pause);
					videoDownloadTask.getFileDownloader().pauseDownload();
					videoDownloadTask.downloadStatus = PAUSE;

				}else if(videoDownloadTask.downloadStatus == PAUSE){
					
					// Resuming is refused with a toast when Utils.getNetWork returns -1. It is
					// also refused when the result is 1 while nowifi is true, which is the default
					// when the setting is absent.
					int netState = Utils.getNetWork(mActivity);
					if(netState==-1){
						Toast.makeText(mActivity, "没有网络连接", Toast.LENGTH_SHORT).show();
					}
					else{
						SharedPreferences settings = mActivity.getSharedPreferences("settings",Context.MODE_PRIVATE);
						boolean value = settings.getBoolean("nowifi", true);
						if(netState==1&&value){
							Toast.makeText(mActivity, "当前不是WIFI网络，不能下载，可在设置中更改", Toast.LENGTH_SHORT).show();
						}else{
							((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
									0, R.drawable.d_mange_downloading, 0, 0);
							((TextView)view).setText(R.string.downloading);
							// Downloading restarts from the task's start value, the same byte
							// count shown first in the size text.
							videoDownloadTask.getFileDownloader().beginDownload(videoDownloadTask.start);
							videoDownloadTask.downloadStatus = DOWNLOA_ING;
						}
					}

					}
				
			}
		});

	}

	/**
	 * Rounds to one decimal with HALF_UP, applied to the exact binary value of f. For example,
	 * 2.25 becomes 2.3.
	 */
	public double format(double f) {
		BigDecimal bd = new BigDecimal(f);
		double ddd = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		return ddd;
	}

	
	
	

	/**
	 * The condition groups as (value && isMobileConnected) || state == -1. For example, state -1
	 * pauses tasks even when nowifi is false. The list is refreshed only when this branch runs, so
	 * rows then redraw with the paused label.
	 */
	public void setNetWork(int state,boolean isMobileConnected) {

		SharedPreferences settings = mActivity.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		boolean value = settings.getBoolean("nowifi", true);
		if (value&&isMobileConnected||state==-1) {

			for (String vid : DownloadService.videoDownloadTaskMap.keySet()) {
				VideoDownloadTask task = DownloadService.videoDownloadTaskMap
						.get(vid);

				// Only tasks in the downloading state change; their status is set to PAUSE before
				// the downloader is paused.
				if (task.downloadStatus == DOWNLOA_ING) {
					task.downloadStatus = PAUSE;
					task.getFileDownloader().pauseDownload();

				}
			}

			notifyDataSetChanged();

		}
	}

}
