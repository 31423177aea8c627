/*
 * Shows the app's video download tasks in two expandable lists, one for unfinished and one for
 * finished downloads, each grouped by the task's kemuname_banjiname string. initData reads the
 * static task map in DownloadService into parallel structures: a set of group names and a list of
 * child-item lists, one per group. refreshUI hands these to the two adapters, expands every group,
 * then posts a Handler message that picks which list or empty-state text is visible. Two broadcast
 * receivers drive updates: one refreshes on the app's download finish or delete broadcasts, the
 * other passes connectivity changes to the downloading adapter.
 */
package com.solvito.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.downloadmanager.DownloadedExpandAdapter;
import com.solvito.downloadmanager.DownloadingExpandAdapter;
import com.solvito.model.DownloadChildItem;
import com.solvito.model.VideoDownloadTask;
import com.solvito.service.DownloadService;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	public static final String TAG = DownloadActivity.class.getSimpleName();
	private ImageView down_back;
	private RelativeLayout download_manage_ll, download_manage_rl, download_setting_ll;
	private TextView download_allspace_tv, download_usablespace_tv,
			downloadeded_space_tv, mdownload_manage_tv, mnav_downloaded,
			mnav_downloading, nodownloading_tv, nodownloaded_tv;
	private ImageView mdownload_setting_img, mdownload_manage_img;

	private RelativeLayout download_spacelayout;
	private ProgressBar download_space_progressbar;
	private ExpandableListView mExpandableListViewdownloading,
			mExpandableListViewdownloaded;
	private DownloadingExpandAdapter mDownloadingExpandableListAdapter;
	private DownloadedExpandAdapter mDownloadedExpandableListAdapter;
	/**
	 * Outer index is the group, in the toArray() order of mkaoshi_banjiNamedownloaded when
	 * initData built it; each inner list holds that group's finished items.
	 */
	private List<List<DownloadChildItem>> mDataDownloaded = new ArrayList<List<DownloadChildItem>>();
	/**
	 * Same layout as mDataDownloaded, but for unfinished tasks, aligned with the toArray() order
	 * of mkaoshi_banjiNamedownloading.
	 */
	private List<List<DownloadChildItem>> mDataDownloading = new ArrayList<List<DownloadChildItem>>();
	/**
	 * Group names of finished tasks; rebuilt on every initData call and passed to the downloaded
	 * adapter alongside mDataDownloaded.
	 */
	private Set<String> mkaoshi_banjiNamedownloaded = new HashSet<String>();
	private Set<String> mkaoshi_banjiNamedownloading = new HashSet<String>(); 
	/**
	 * Scratch set, used only at the end of initData to rebuild the finished-group set.
	 */
	private Set<String> mkaoshibanjiTemp = new HashSet<String>(); 
	
	private long beginTime;
	/**
	 * True while the downloading tab is selected; the REFRESH_TV handler reads it to decide which
	 * list's visibility to update.
	 */
	private boolean isDownloading = true;
	/**
	 * True means manage mode is off. initData gives new items the opposite value, and manage()
	 * writes the current value onto items before flipping it.
	 */
	private boolean isManage = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.download_activity);
		findview();
		// Registered here and unregistered in onDestroy, so download broadcasts are heard for the
		// whole activity lifetime, including while paused.
		mDownloadReceiver = new DownloadReceiver();
		IntentFilter iff = new IntentFilter(getString(R.string.downloadaction));
		registerReceiver(mDownloadReceiver, iff);
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mDownloadReceiver);
	}
	
	 /**
	  * With no tasks, the manage controls are disabled and isManage is reset to true, so the next
	  * rebuild leaves manage mode. With tasks, only the clickable state and icon are restored; the
	  * label and isManage are left as they are.
	  */
	 private void setManageStatus() {
		 boolean isEmpty = DownloadService.videoDownloadTaskMap.isEmpty();
		 if(isEmpty){
			 download_manage_ll.setClickable(false);
			 mdownload_manage_img.setClickable(false);
			 mdownload_manage_img.setBackgroundResource(R.drawable.download_manage_disable);
			 mdownload_manage_tv.setText(R.string.manage_test);
			 isManage = true;
		 }else{
			 download_manage_ll.setClickable(true);
			 mdownload_manage_img.setClickable(true);
			 mdownload_manage_img.setBackgroundResource(R.drawable.manage_selector);
		 }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; the two must stay balanced across pause and
		// resume.
		unregisterReceiver(mConnReceiver);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		beginTime = SystemClock.elapsedRealtime();
		super.onResume();
		IntentFilter networkFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnReceiver, networkFilter);
		MobclickAgent.onResume(this);
		// setManageStatus runs before refreshUI, so a reset isManage is already in effect when
		// initData builds the child items.
		setManageStatus();
		refreshUI();
	}

	void findview() {
		// initData runs before the adapters are created, so they start over already filled lists.
		// These list and set objects are the same ones initData later clears and refills.
		initData();
		download_manage_rl = (RelativeLayout) findViewById(R.id.download_manage_rl);
		download_manage_rl.setOnClickListener(this);
		nodownloading_tv = (TextView) findViewById(R.id.nodownloading_tv);
		nodownloaded_tv = (TextView) findViewById(R.id.nodownloaded_tv);
		download_setting_ll = (RelativeLayout) findViewById(R.id.download_setting_ll);
		download_setting_ll.setOnClickListener(this);
		download_manage_ll = (RelativeLayout) findViewById(R.id.download_manage_ll);
		download_manage_ll.setOnClickListener(this);
		down_back = (ImageView) findViewById(R.id.down_back);
		down_back.setOnClickListener(this);
		mdownload_manage_tv = (TextView) findViewById(R.id.download_manage_tv);
		mdownload_setting_img = (ImageView) findViewById(R.id.download_setting_img);
		mdownload_setting_img.setOnClickListener(this);
		mdownload_manage_img = (ImageView) findViewById(R.id.download_manage_img);
		mdownload_manage_img.setOnClickListener(this);

		mnav_downloaded = (TextView) findViewById(R.id.nav_downloaded);
		mnav_downloaded.setOnClickListener(this);
		mnav_downloading = (TextView) findViewById(R.id.nav_downloading);
		mnav_downloading.setOnClickListener(this);
 
		mExpandableListViewdownloading = (ExpandableListView) findViewById(R.id.downloading_exp_LV);
		mExpandableListViewdownloading
				.setDescendantFocusability(ExpandableListView.FOCUS_BLOCK_DESCENDANTS);
		mExpandableListViewdownloading.setGroupIndicator(null);
		mExpandableListViewdownloaded = (ExpandableListView) findViewById(R.id.downloaded_exp_LV);
		mExpandableListViewdownloaded
				.setDescendantFocusability(ExpandableListView.FOCUS_BLOCK_DESCENDANTS);
		mExpandableListViewdownloaded.setGroupIndicator(null);
		mExpandableListViewdownloaded
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Intent intent = new Intent(DownloadActivity.this,
								PlayerActivity.class);
						
						// The local path is derived from the vid by Utils.getLocalUrl. The item is
						// looked up in mDataDownloaded by the positions the list reports, which
						// relies on that list being aligned with the adapter's groups.
						intent.putExtra("local", Utils.getLocalUrl(mDataDownloaded.get(groupPosition).get(childPosition).vid, mContext));
						intent.putExtra("vid", mDataDownloaded.get(groupPosition).get(childPosition).vid);
						startActivity(intent);
						// Returning false leaves the click unconsumed by this listener.
						return false;
					}
				});

		mDownloadingExpandableListAdapter = new DownloadingExpandAdapter(this,mDataDownloading,mkaoshi_banjiNamedownloading);
		mDownloadedExpandableListAdapter = new DownloadedExpandAdapter(this,mDataDownloaded,mkaoshi_banjiNamedownloaded);
		mExpandableListViewdownloading.setAdapter(mDownloadingExpandableListAdapter);
		mExpandableListViewdownloaded.setAdapter(mDownloadedExpandableListAdapter);
		if(null != mDownloadingExpandableListAdapter && mkaoshi_banjiNamedownloading.size() > 0){
			// Expands every group index from 0 to size - 1, so children are shown without tapping
			// the group.
			for (int i = 0; i < mkaoshi_banjiNamedownloading.size(); i++) {
	        	mExpandableListViewdownloading.expandGroup(i);
	        }
		}
		if(null != mDownloadedExpandableListAdapter &&  mkaoshi_banjiNamedownloaded.size() > 0) {
			for (int i = 0; i < mkaoshi_banjiNamedownloaded.size(); i++) {
	        	mExpandableListViewdownloaded.expandGroup(i);
	        }
		}
			
	}

	// Groups the download tasks by course/class name into downloading and downloaded lists
	private void initData() {  
		// Both name sets are cleared first because the method rebuilds everything from the task
		// map on each call.
		mkaoshi_banjiNamedownloading.clear(); 
		mkaoshi_banjiNamedownloaded.clear();
		for (String vid : DownloadService.videoDownloadTaskMap.keySet()) {
			VideoDownloadTask task = DownloadService.videoDownloadTaskMap.get(vid);
			// Tasks with a null group name are skipped entirely. Tasks whose isFinished is neither
			// 0 nor 1 land in neither set.
			if (null != task.kemuname_banjiname) { 
				if (task.isFinished == 0) {
					mkaoshi_banjiNamedownloading.add(task.kemuname_banjiname);
				} else if (task.isFinished == 1) {
					 mkaoshi_banjiNamedownloaded.add(task.kemuname_banjiname);
				}
			}
		}
		
		int mkaoshibanjiDownloadingCount = mkaoshi_banjiNamedownloading.size();
		mDataDownloading.clear();
		if(0 != mkaoshibanjiDownloadingCount){
			// One slot per group name. The loop below fills each slot from the set's toArray()
			// order, and the set is then cleared and refilled from the array with the same
			// members.
			String mTemp[] = new String[mkaoshibanjiDownloadingCount];  
			String mTemplast = null;
			for( int i=0; i < mkaoshibanjiDownloadingCount; i++){
				if(null != mkaoshi_banjiNamedownloading.toArray()[i]){ 
					if(mkaoshi_banjiNamedownloading.toArray()[i].equals(getString(R.string.live_activity))){
						mTemplast = mkaoshi_banjiNamedownloading.toArray()[i].toString();  
					}
				}
			}
			
			for( int i = 0; i < mkaoshibanjiDownloadingCount; i++){
				if(i <= mkaoshibanjiDownloadingCount  -1){
					mTemp[i] = mkaoshi_banjiNamedownloading.toArray()[i].toString();  
				}else{
					mTemp[i] = mTemplast;
				}
			}
			mkaoshi_banjiNamedownloading.clear();
			for( int i = 0; i < mTemp.length; i++){
				mkaoshi_banjiNamedownloading.add(mTemp[i]);   
			}
			
			
			// Builds one child list per group by scanning the whole task map for each group, so
			// the cost is groups × tasks. Example: tasks A and B in group "X" with isFinished 0,
			// and C in "Y" with isFinished 1, give mDataDownloading = [[A, B]], while C goes to
			// the finished side.
			for( int i = 0; i< mkaoshibanjiDownloadingCount; i++){ 
				String groupnamestr = mkaoshi_banjiNamedownloading.toArray()[i].toString();
				
				List<DownloadChildItem> list = new ArrayList<DownloadChildItem>();
				for (String key : DownloadService.videoDownloadTaskMap.keySet()) {
					VideoDownloadTask task = DownloadService.videoDownloadTaskMap.get(key);
					if (groupnamestr.equals(task.kemuname_banjiname) && task.isFinished == 0) {
						DownloadChildItem mDownloadChildItem = new DownloadChildItem(task.kemuId, task.kemuName,
										task.banjiId, task.banjiName,
										task.kejianId, task.kejianName,
										task.videoSize, task.downloadStatus,
										task.vid, task.timeLength, task.isAllow, 
										task.teacher,
										task.kemuname_banjiname);
						// Items get the opposite of isManage, so a rebuild during manage mode
						// keeps showing items in their manage state.
						if(isManage){
							mDownloadChildItem.isManage = false;
						}else{
							mDownloadChildItem.isManage = true;
						}
						
						list.add(mDownloadChildItem); 
					}
				}
				// Appended at index i, which keeps mDataDownloading.get(i) aligned with the i-th
				// name taken from the set.
				mDataDownloading.add(list);
				
			} 
		} 
		
		
		
		
		// The finished side repeats the same steps as above, filtering on isFinished == 1 instead
		// of 0.
		int mkaoshibanjiDownloadedCount = mkaoshi_banjiNamedownloaded.size();
		mDataDownloaded.clear();
		if(0 != mkaoshibanjiDownloadedCount){
			String mTemp[] = new String[mkaoshibanjiDownloadedCount];  
			String mTemplast = null;
			for( int i=0; i < mkaoshibanjiDownloadedCount; i++){
				if(null != mkaoshi_banjiNamedownloaded.toArray()[i]){ 
					if(mkaoshi_banjiNamedownloaded.toArray()[i].equals(getString(R.string.live_activity))){
						mTemplast = mkaoshi_banjiNamedownloaded.toArray()[i].toString();  
					}
				}
			}
			
			for( int i = 0; i < mkaoshibanjiDownloadedCount; i++){
				if(i <= mkaoshibanjiDownloadedCount  -1){
					mTemp[i] = mkaoshi_banjiNamedownloaded.toArray()[i].toString();  
				}else{
					mTemp[i] = mTemplast;
				}
			}
			mkaoshi_banjiNamedownloaded.clear();
			for( int i = 0; i < mTemp.length; i++){
				mkaoshi_banjiNamedownloaded.add(mTemp[i]);   
			}
			
			
			for( int i = 0; i< mkaoshibanjiDownloadedCount; i++){ 
				String groupnamestr = mkaoshi_banjiNamedownloaded.toArray()[i].toString();
				
				List<DownloadChildItem> list = new ArrayList<DownloadChildItem>();
				for (String key : DownloadService.videoDownloadTaskMap.keySet()) {
					VideoDownloadTask task = DownloadService.videoDownloadTaskMap.get(key);
					if (groupnamestr.equals(task.kemuname_banjiname) && task.isFinished == 1) {
						DownloadChildItem mDownloadChildItem = new DownloadChildItem(task.kemuId, task.kemuName,
										task.banjiId, task.banjiName,
										task.kejianId, task.kejianName,
										task.videoSize, task.downloadStatus,
										task.vid, task.timeLength, task.isAllow, 
										task.teacher,
										task.kemuname_banjiname);
						if(isManage){
							mDownloadChildItem.isManage = false;
						}else{
							mDownloadChildItem.isManage = true;
						}
						list.add(mDownloadChildItem); 
					}
				}
				mDataDownloaded.add(list);
				
			} 
		} 

		// Keeps only the group names whose child list at the same index is non-empty, then
		// replaces the set's contents with that selection.
		mkaoshibanjiTemp.clear();
		for(int k = 0; k < mkaoshi_banjiNamedownloaded.size(); k++){  
			if(mDataDownloaded.get(k).size() != 0){
				mkaoshibanjiTemp.add(mkaoshi_banjiNamedownloaded.toArray()[k].toString());
			}
		} 
		mkaoshi_banjiNamedownloaded.clear();
		mkaoshi_banjiNamedownloaded.addAll(mkaoshibanjiTemp);   
	}

	/**
	 * Each NetworkInfo may be null when the device has no network of that type, so both flags
	 * default to false.
	 */
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean isWifiConn = false;
			boolean isMobileConn = false;
			NetworkInfo networkInfo = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (null != networkInfo) {
				isWifiConn = networkInfo.isConnected();
			}
			networkInfo = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (null != networkInfo) {
				isMobileConn = networkInfo.isConnected();
			}
			Log.d("network status", "wifi == " + isWifiConn + " and mobile == " + isMobileConn);  
			int netWork = Utils.getNetWork(context);

			// Only the downloading adapter receives network state; the downloaded list is not
			// updated here.
			mDownloadingExpandableListAdapter.setNetWork(netWork, isMobileConn);
		}
	};

	@Override
	public void onClick(View v) {
		// Several views share an action: the settings row and settings image both open settings,
		// and the three manage views all call manage().
		switch (v.getId()) {
		case R.id.down_back:
			finish();
			break;
		case R.id.download_setting_ll:

			IntentUtil.startSettingActivity(DownloadActivity.this);

			break;
		case R.id.download_setting_img:

			IntentUtil.startSettingActivity(DownloadActivity.this);

			break;
		case R.id.download_manage_ll:
			manage();
			break;
		case R.id.download_manage_img:  
			manage();
			break;
		case R.id.download_manage_rl:
			manage();
			Log.e(TAG, "R.id.download_manage_rl  download_manage_rl >>>>>>>>>>>>>>> manage "+R.id.download_manage_rl);
			break;
		// Switching tabs flips isDownloading, swaps the tab backgrounds, shows the matching list,
		// and shows its empty-state text when that tab's group set is empty.
		case R.id.nav_downloaded:
			isDownloading = false;
			mnav_downloaded.setBackgroundResource(R.drawable.download_a_btn);
			mnav_downloading.setBackgroundResource(R.drawable.kong);
			mExpandableListViewdownloading.setVisibility(View.GONE);
			mExpandableListViewdownloaded.setVisibility(View.VISIBLE);
			if (mkaoshi_banjiNamedownloaded.size() == 0) {
				nodownloading_tv.setVisibility(View.GONE);
				nodownloaded_tv.setVisibility(View.VISIBLE);
			} else {
				nodownloading_tv.setVisibility(View.GONE);
				nodownloaded_tv.setVisibility(View.GONE);
			}
			break;
		case R.id.nav_downloading:
			isDownloading = true;
			mnav_downloading.setBackgroundResource(R.drawable.download_a_btn);
			mnav_downloaded.setBackgroundResource(R.drawable.kong);
			mExpandableListViewdownloading.setVisibility(View.VISIBLE);
			mExpandableListViewdownloaded.setVisibility(View.GONE);
			if (mkaoshi_banjiNamedownloading.size() == 0) {
				nodownloading_tv.setVisibility(View.VISIBLE);
				nodownloaded_tv.setVisibility(View.GONE);
			} else {
				nodownloading_tv.setVisibility(View.GONE);
				nodownloaded_tv.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the current isManage onto every child in both lists, sets the icon and label, pushes
	 * the lists back to the adapters, then flips the flag. Example: starting from true, one press
	 * sets the items to true, the label to finish and the flag to false; a second press sets the
	 * items to false, the label to manage_test and the flag back to true.
	 */
	void manage() {
		if (isManage) { 
			for (int i = 0; i < mDataDownloading.size(); i++) {
				List<DownloadChildItem> mList = mDataDownloading.get(i);
				for (int j = 0; j < mList.size(); j++) {
					mList.get(j).isManage = isManage;
				}
			}
			mdownload_manage_img.setBackgroundResource(R.drawable.okay_selector);
			mdownload_manage_tv.setText(R.string.finish);
			
			
			
			for (int i = 0; i < mDataDownloaded.size(); i++) {
				List<DownloadChildItem> mList = mDataDownloaded.get(i);
				for (int j = 0; j < mList.size(); j++) {
					mList.get(j).isManage = isManage;
				}
			}
			mdownload_manage_img.setBackgroundResource(R.drawable.okay_selector);
			mdownload_manage_tv.setText(R.string.finish);
		} else { 
			for (int i = 0; i < mDataDownloading.size(); i++) {
				List<DownloadChildItem> mList = mDataDownloading.get(i);
				for (int j = 0; j < mList.size(); j++) {
					mList.get(j).isManage = isManage;
				}
			}
			mdownload_manage_img.setBackgroundResource(R.drawable.manage_selector);
			mdownload_manage_tv.setText(R.string.manage_test);
			
			
			
			for (int i = 0; i < mDataDownloaded.size(); i++) {
				List<DownloadChildItem> mList = mDataDownloaded.get(i);
				for (int j = 0; j < mList.size(); j++) {
					mList.get(j).isManage = isManage;
				}
			}
			mdownload_manage_img.setBackgroundResource(R.drawable.manage_selector);
			mdownload_manage_tv.setText(R.string.manage_test);
		}
		mDownloadingExpandableListAdapter.setEntityList(mDataDownloading,mkaoshi_banjiNamedownloading);
		mDownloadedExpandableListAdapter.setEntityList(mDataDownloaded,mkaoshi_banjiNamedownloaded);
		// The flip comes after the writes, so items and flag end up opposite, matching what
		// initData produces on a rebuild.
		isManage = !isManage;
	}

	private DownloadReceiver mDownloadReceiver;

	/**
	 * Dispatches on which extra is present, checked in the order exception, finish, delete; only
	 * the first match is handled.
	 */
	public class DownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("exception")) {
				Toast.makeText(context, intent.getStringExtra("exception"), Toast.LENGTH_SHORT)
						.show();
			} else if (intent.hasExtra("finish")) {
				// The list is rebuilt before the toast, so the finished task has already moved to
				// the downloaded side.
				refreshUI();

				Toast.makeText(context, intent.getStringExtra("finish") + "下载完成",
						Toast.LENGTH_SHORT).show();
			}else if(intent.hasExtra("delete")){
				refreshUI();
				// After a delete the task map may be empty, so the manage controls are
				// re-evaluated.
				setManageStatus();
			}
		}
	}
	
	
	/**
	 * Rebuilds data from the task map, pushes it to both adapters, expands all groups, then queues
	 * the visibility update.
	 */
	private void refreshUI(){
		initData();
		mDownloadingExpandableListAdapter.setEntityList(mDataDownloading, mkaoshi_banjiNamedownloading);
		mDownloadedExpandableListAdapter.setEntityList(mDataDownloaded,mkaoshi_banjiNamedownloaded);
		if(null != mDownloadingExpandableListAdapter && mkaoshi_banjiNamedownloading.size() > 0){
			for (int i = 0; i < mkaoshi_banjiNamedownloading.size(); i++) {
	        	mExpandableListViewdownloading.expandGroup(i);
	        }
		}
		if(null != mDownloadedExpandableListAdapter &&  mkaoshi_banjiNamedownloaded.size() > 0) {
			for (int i = 0; i < mkaoshi_banjiNamedownloaded.size(); i++) {
	        	mExpandableListViewdownloaded.expandGroup(i);
	        }
		}
		 // The visibility update goes through the handler, so it runs on a later pass of the
		 // message loop, after the current callback returns.
		 handler.obtainMessage(REFRESH_TV)
		 .sendToTarget();
	}
	

	private static final int REFRESH_TV = 10;
	/**
	 * The no-argument Handler constructor binds to the looper of the thread constructing the
	 * activity.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_TV:
				// Only the views of the selected tab are adjusted; the other tab's list is hidden
				// when the selected one has groups.
				if (isDownloading) {
					if (mkaoshi_banjiNamedownloading.size() == 0) {
						mExpandableListViewdownloading.setVisibility(View.GONE);
						nodownloading_tv.setVisibility(View.VISIBLE);
						nodownloaded_tv.setVisibility(View.GONE);
					} else {
						mExpandableListViewdownloading.setVisibility(View.VISIBLE);
						mExpandableListViewdownloaded.setVisibility(View.GONE);
						nodownloading_tv.setVisibility(View.GONE);
						nodownloaded_tv.setVisibility(View.GONE);
					}
				} else {
					if (mkaoshi_banjiNamedownloaded.size() == 0) {
						mExpandableListViewdownloaded.setVisibility(View.GONE);
						nodownloaded_tv.setVisibility(View.VISIBLE);
						nodownloading_tv.setVisibility(View.GONE);
					} else {
						mExpandableListViewdownloaded.setVisibility(View.VISIBLE);
						mExpandableListViewdownloading.setVisibility(View.GONE);
						nodownloading_tv.setVisibility(View.GONE);
						nodownloaded_tv.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
		}
	};


}
