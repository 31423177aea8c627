/*
 * Builds one grid cell per lesson in the given list, labelled with its 1-based position, with a
 * single image button whose role depends on the lesson's mode. In download mode, the button's
 * picture and click action come from the lesson's entry in the shared
 * DownloadService.videoDownloadTaskMap, keyed by lesson address. Downloading and finished entries
 * are shown but not clickable, paused entries resume, and other or absent entries start a new
 * download through Utils.downLoad after network checks. Otherwise the button plays the lesson:
 * from a finished local file if there is one, else over the network after connection and
 * network-type checks.
 */
package com.solvito.adapter.publiccourse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.activity.PlayerActivity;
import com.solvito.model.DownloadChildItem;
import com.solvito.model.Kejian;
import com.solvito.model.VideoDownloadTask;
import com.solvito.service.DownloadService;
import com.solvito.util.DialogUtil;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;
import com.solvito.view.publiccourse.PublicCourseGridItemView;

import java.util.List;

@SuppressLint("NewApi")
public class GridViewAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<Kejian> kejianList;
	/**
	 * Values compared against VideoDownloadTask.downloadStatus; 2 selects the resume branch, and
	 * any status other than 1, 2 or 3 falls through to the fresh-download branch.
	 */
	private static final int DOWNLOA_ING = 1;
	private static final int PAUSE = 2;
	private static final int DOWNLOAD_FINISH = 3;

	/**
	 * Keeps a reference to the caller's list rather than a copy, so changes made to it show after
	 * notifyDataSetChanged; getCount reads its size, so it must not be null.
	 */
	public GridViewAdapter(Activity activity, List<Kejian> list) {
		this.mActivity = activity;
		this.kejianList = list;
	}

	public int getCount() {
		return kejianList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and never reuses the passed convertView, so no picture or
		// listener carries over from another position; the holder is only a local bundle that the
		// click listeners below close over.
		final ViewHolder holder = new ViewHolder();
		final Kejian mKejian = kejianList.get(position);
		convertView = LayoutInflater.from(mActivity).inflate(
				R.layout.gridview_item_menu, null);
		holder.mTextView = (TextView) convertView.findViewById(R.id.item_text);
		// The label is the 1-based position followed by a fixed suffix, e.g. position 0 shows 1讲
		// and position 4 shows 5讲.
		holder.mTextView.setText(new StringBuilder(String.valueOf((position + 1))).append("讲").toString());

		holder.mPlay_Down_image = (ImageView) convertView
				.findViewById(R.id.play_down_image);

		if (mKejian.mIsDownMode) {
			holder.mPlay_Down_image.setVisibility(View.VISIBLE);
			// Looked up once at draw time by lesson address; a null result leads to the final else
			// branch, which queues a fresh download.
			final VideoDownloadTask task = DownloadService.videoDownloadTaskMap
					.get(mKejian.mLessionAddress);
			if (task != null) {
				if (task.downloadStatus == DOWNLOA_ING) {
					holder.mPlay_Down_image.setBackgroundDrawable(mActivity
							.getResources().getDrawable(
									R.drawable.d_mange_downloading));
					// Downloading and finished cells get no click listener and are set
					// non-clickable, so tapping them does nothing until the grid is redrawn with a
					// new status.
					holder.mPlay_Down_image.setClickable(false);
				} else if (task.downloadStatus == DOWNLOAD_FINISH) {
					holder.mPlay_Down_image.setBackgroundDrawable(mActivity
							.getResources().getDrawable(
									R.drawable.download_finish));
					holder.mPlay_Down_image.setClickable(false);
				} else if (task.downloadStatus == PAUSE) {
					// Paused cells resume without the network or setting checks used by the
					// fresh-download branches.
					holder.mPlay_Down_image
							.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									// The same DownloadChildItem shape is built in all three
									// download listeners, from the lesson's id, name, address,
									// length, permission flag and teacher.
									DownloadChildItem downloadchilditem = new DownloadChildItem(
											0, "", 0, mActivity
													.getString(R.string.article),
											Integer.valueOf(mKejian.mKejianId),
											mKejian.mKejianName, 0.0, 0,
											mKejian.mLessionAddress,
											mKejian.mTimeLength,
											mKejian.mIsAllow,
											mKejian.mTeacher, "");
									// Utils.downLoad returning true only changes the picture and
									// shows a toast; the resume steps below run whether or not it
									// succeeded.
									boolean download = Utils
											.downLoad(
													mActivity,
													downloadchilditem,
													R.string.public_activity);
									if (download) {
										holder.mPlay_Down_image
												.setBackgroundDrawable(mActivity
														.getResources()
														.getDrawable(
																R.drawable.d_mange_downloading));
										Toast.makeText(
												mActivity,
												R.string.add_cache_succeed,
												Toast.LENGTH_SHORT).show();
									}

									// Marks the map entry as downloading, then resumes its file
									// downloader from the entry's stored start; the entry for this
									// address must still be in the map at click time, since it is
									// read three times without a null check.
									DownloadService.videoDownloadTaskMap
											.get(mKejian.mLessionAddress).downloadStatus = DOWNLOA_ING;
									DownloadService.videoDownloadTaskMap
											.get(mKejian.mLessionAddress)
											.getFileDownloader()
											.beginDownload(
													DownloadService.videoDownloadTaskMap
															.get(mKejian.mLessionAddress).start);
								}
							});
					// A paused cell shows the same download picture as a lesson that was never
					// queued.
					holder.mPlay_Down_image.setBackgroundDrawable(mActivity
							.getResources().getDrawable(
									R.drawable.download_image));
				} else {
					// 设置下载监听事件

					holder.mPlay_Down_image.setBackgroundDrawable(mActivity
							.getResources().getDrawable(
									R.drawable.download_image));
					// Reached for any status other than 1, 2 or 3.
					holder.mPlay_Down_image
							.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									DownloadChildItem downloadchilditem = new DownloadChildItem(
											0, "", 0, mActivity
													.getString(R.string.article),
											Integer.valueOf(mKejian.mKejianId),
											mKejian.mKejianName, 0.0, 0,
											mKejian.mLessionAddress,
											mKejian.mTimeLength,
											mKejian.mIsAllow,
											mKejian.mTeacher, "");

									// Network checks run only when Utils.checkPreloadInfo returns
									// true for the video id; when it returns false, the download
									// is attempted directly.
									if (Utils.checkPreloadInfo(
											downloadchilditem.vid, mActivity)) {
										int netType = Utils
												.getNetWork(mActivity);
										// A network type of -1 from Utils.getNetWork aborts the
										// click with a toast and starts nothing.
										if (netType == -1) {
											Toast.makeText(mActivity,
													"没有网络连接",
													Toast.LENGTH_SHORT).show();
											return;
										} else {
											SharedPreferences sp = mActivity
													.getSharedPreferences(
															"settings",
															Context.MODE_PRIVATE);
											// The nowifi setting defaults to true, so with no
											// stored value a network type of 1 blocks the download
											// until the setting is changed.
											boolean nowifi = sp.getBoolean(
													"nowifi", true);
											if (netType == 1 && nowifi) {
												Toast.makeText(
														mActivity,
														"当前不是WIFI网络，不能下载，可在设置中更改",
														Toast.LENGTH_SHORT)
														.show();
												return;
											}

										}
									}
									boolean download = Utils
											.downLoad(
													mActivity,
													downloadchilditem,
													R.string.public_activity);
									// On success only the picture changes; this branch shows no
									// confirmation toast.
									if (download) {
										holder.mPlay_Down_image
												.setBackgroundDrawable(mActivity
														.getResources()
														.getDrawable(
																R.drawable.d_mange_downloading));
									}
								}
							});
				}
			} else {
				// No task exists for this address: the flow matches the branch above, with
				// checkPreloadInfo gating the network checks, and a confirmation toast is added on
				// success.
				holder.mPlay_Down_image.setVisibility(View.VISIBLE);
				holder.mPlay_Down_image.setBackgroundDrawable(mActivity
						.getResources().getDrawable(R.drawable.download_image));
				holder.mPlay_Down_image
						.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								DownloadChildItem downloadchilditem = new DownloadChildItem(
										0, "", 0, mActivity
												.getString(R.string.article),
										Integer.valueOf(mKejian.mKejianId), mKejian.mKejianName,
										0.0, 0, mKejian.mLessionAddress,
										mKejian.mTimeLength, mKejian.mIsAllow,
										mKejian.mTeacher, "");

								if (Utils.checkPreloadInfo(
										downloadchilditem.vid, mActivity)) {
									int netType = Utils.getNetWork(mActivity);
									if (netType == -1) {
										Toast.makeText(mActivity, "没有网络连接",
												Toast.LENGTH_SHORT).show();
										return;
									} else {
										SharedPreferences sp = mActivity
												.getSharedPreferences(
														"settings",
														Context.MODE_PRIVATE);
										boolean nowifi = sp.getBoolean(
												"nowifi", true);
										if (netType == 1 && nowifi) {
											Toast.makeText(mActivity,
													"当前不是WIFI网络，不能下载，可在设置中更改",
													Toast.LENGTH_SHORT).show();
											return;
										}

									}
								}

								// Runs when the checks passed or checkPreloadInfo returned false;
								// a false result leaves the cell's picture unchanged.
								boolean download = Utils.downLoad(mActivity,
										downloadchilditem,
										R.string.public_activity);

								if (download) {

									holder.mPlay_Down_image
											.setBackgroundDrawable(mActivity
													.getResources()
													.getDrawable(
															R.drawable.d_mange_downloading));

									Toast.makeText(mActivity,
											R.string.add_cache_succeed,
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		} else {
			// Play mode: the button is always the play picture, whatever the download state.
			holder.mPlay_Down_image.setVisibility(View.VISIBLE);
			holder.mPlay_Down_image.setBackgroundDrawable(mActivity
					.getResources().getDrawable(R.drawable.play));
			holder.mPlay_Down_image
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Looked up at click time, not draw time, so a download that finishes
							// after the cell was drawn still plays from the local file.
							VideoDownloadTask task = DownloadService.videoDownloadTaskMap
									.get(mKejian.mLessionAddress);
							if (task != null
									&& task.downloadStatus == DOWNLOAD_FINISH) {
								Intent intent = new Intent(mActivity,
										PlayerActivity.class);
								// Local playback passes the path from Utils.getLocalUrl and the
								// task's vid as extras to PlayerActivity.
								intent.putExtra("local", Utils.getLocalUrl(
										task.vid, mActivity));
								intent.putExtra("vid", task.vid);
								mActivity.startActivity(intent);
							} else {
								// With no connection, only the network error dialog is shown and
								// the click ends.
								if (!Utils.isNetConnected(mActivity)) {
									DialogUtil.buildNetworkErrorDialog(
											mActivity).show();
									return;
								}
								if (!Utils.isNetConnected(mActivity)) {
									// 无网络时做的事
									DialogUtil
											.showNetErrorDialog(
													mActivity,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															if (Build.VERSION.SDK_INT > 10) {
																Intent intent = new Intent(
																		Settings.ACTION_SETTINGS);
																mActivity.startActivity(intent);
															} else {
																Intent intent = new Intent(
																		Settings.ACTION_WIRELESS_SETTINGS);
																mActivity.startActivity(intent);
															}
														}
													},
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.cancel();
														}
													});
								} else if (!"WIFI".equalsIgnoreCase(Utils
										.getNetworkType(mActivity))) {
									// 非WIFI时
									DialogUtil
											.showWlanDialog(
													mActivity,
													new DialogInterface.OnClickListener() {
														// On a non-WIFI network type, the first dialog
														// button closes the dialog and plays over the
														// network anyway; the second opens system settings
														// instead.
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.cancel();
															IntentUtil
																	.startPlayerActivity(
																			mActivity,
																			mKejian.mLessionAddress,
																			"YOUR_VIDEO_USER_ID");
														}
													},
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// API levels above 10 open the general settings
															// screen; level 10 and below open the wireless
															// settings screen.
															if (Build.VERSION.SDK_INT > 10) {
																Intent intent = new Intent(
																		Settings.ACTION_SETTINGS);
																mActivity.startActivity(intent);
															} else {
																Intent intent = new Intent(
																		Settings.ACTION_WIRELESS_SETTINGS);
																mActivity.startActivity(intent);
															}
														}
													});
								} else {
									// When the type reads WIFI (compared case-insensitively), the
									// player starts straight away with the lesson address.
									IntentUtil.startPlayerActivity(mActivity,
											mKejian.mLessionAddress,
											"YOUR_VIDEO_USER_ID");
								}

							}
						}
					});
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView mTextView;
		public ImageView mPlay_Down_image;
		public PublicCourseGridItemView view;
	}
}
