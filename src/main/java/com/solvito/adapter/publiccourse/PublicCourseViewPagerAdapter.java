/*
 * Supplies the pages of a public-course ViewPager: page 0 shows English lessons as a list or a
 * grid, and pages 1 and 2 show lessons grouped by class in two expandable views, one list-style
 * and one grid-style. Each page is inflated once, on first request, and that starts a loader
 * runnable. The loader shows any cached server text from shared preferences, downloads fresh text,
 * shows it when the cache gave nothing, and saves it for the next run. Loaders hand results to
 * myhandler, whose cases rebuild adapters, move headers and visibility to suit the layout mode,
 * and reopen remembered groups. The fragment switches layout and download mode through two
 * callbacks that repost those messages.
 */
package com.solvito.adapter.publiccourse;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.activity.PlayerActivity;
import com.solvito.db.ExamORM;
import com.solvito.fragment.PublicCourseFragment;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.json.BaoKeJianParser;
import com.solvito.json.PublicEnglishKejianParser;
import com.solvito.model.BanJiClass;
import com.solvito.model.DownloadChildItem;
import com.solvito.model.Kejian;
import com.solvito.model.PublicCourseTitle;
import com.solvito.model.VideoDownloadTask;
import com.solvito.service.DownloadService;
import com.solvito.util.BitmapManager;
import com.solvito.util.DialogUtil;
import com.solvito.util.IntentUtil;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.NetworkStatus;
import com.solvito.util.TripleDES;
import com.solvito.util.Utils;
import com.solvito.view.CustomExpandListView;
import com.solvito.view.publiccourse.MyGridView;
import com.solvito.view.publiccourse.PublicCourseListItemView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Implements both fragment callback interfaces, so the fragment can switch every page between list
 * and grid layout and in or out of download mode; the constructor registers this instance for
 * both.
 */
public class PublicCourseViewPagerAdapter extends PagerAdapter implements
		PublicCourseFragment.RefreshListGridListener, PublicCourseFragment.RefreshListGridDownModeListener {

	private static String TAG = PublicCourseViewPagerAdapter.class.getSimpleName();
	// 播放器账号标识
	private static final String PLAYER_KEY = "YOUR_PLAYER_KEY";
	/**
	 * Layout mode that the handler reads when it picks which of a page's two views to show. It
	 * starts in list mode and changes only in refreshListGridView.
	 */
	private boolean IsListView = true;
	/**
	 * Download-mode flag, copied onto every Kejian's mIsDownMode before adapters are rebuilt. The
	 * English click listeners also read it to choose between downloading and playing.
	 */
	private boolean IsDownMode = false;
	/**
	 * English lessons for page 0. The list starts empty and the loader replaces it whole; both the
	 * loader and refreshListGridView treat an empty list as not loaded yet.
	 */
	private List<Kejian> KejianEnglishList = new ArrayList<Kejian>();
	/**
	 * Class groups of page 1; position i here is group i in both of the page's expandable views.
	 */
	private List<BanJiClass> mGroupBanjiList_ListBaoGuanYuan = new ArrayList<BanJiClass>();
	/**
	 * Lessons of page 1, one inner list per group. Child clicks index it by group position and
	 * then child position, so its order must follow the page 1 group list.
	 */
	private List<List<Kejian>> mKejianList_ListBaoGuanYuan = new ArrayList<List<Kejian>>();
	/**
	 * Page 2 counterparts of the two page 1 lists above, with the same index pairing between
	 * groups and lesson lists.
	 */
	private List<BanJiClass> mGroupBanjiList_ListBaoJianYuan = new ArrayList<BanJiClass>();
	private List<List<Kejian>> mKejianList_ListBaoJianYuan = new ArrayList<List<Kejian>>();
	/**
	 * Indices of the page 1 groups the user has expanded. The list view and the grid view share
	 * this set, so a group open in one mode is reopened in the other after each adapter rebuild.
	 */
	private HashSet<Integer> mBaoguanyuan = new HashSet<Integer>();
	/**
	 * The same record of expanded groups for page 2.
	 */
	private HashSet<Integer> mBaojianyuan = new HashSet<Integer>();
	/**
	 * Page 0 root and its list container; the handler shows either this container or the grid
	 * scroll view below, never both.
	 */
	private RelativeLayout publicRelativeLayout_English,public_English_Listview_Childrl,public_English_Gridview_rl;
	private LinearLayout mHeaderView_EnglishList, mHeaderView_EnglishGrid;
	private MyGridView myGridView;
	private ListView public_english_listview;
	private RelativeLayout publicRelativeLayout_BaoGuanYuan;
	private RelativeLayout publicRelativeLayout_JianYuan;
	private LinearLayout mHeaderView_BaoGuanYuanList, mHeaderView_BaoGuanYuanGrid;
	private LinearLayout mHeaderView_BaojianYuanList, mHeaderView_BaojianYuanGrid;
	/**
	 * Header widgets that each page reassigns while it is inflated, so after setup they point at
	 * the last page built; they are only used during that setup.
	 */
	private ImageView mImageView_List, mImageView_Grid;
	private TextView mTitleName_List, mTitleName_Gird, mPublicInfo_List, mPublicInfo_Gird;
	private CustomExpandListView mExpandableListView_ListBaoGuanYuan; // 包管员
	private CustomExpandListView mExpandableListView_ListBaoJianYuan; // 包建员
	/**
	 * Grid-style views of pages 1 and 2. Each page holds a list view and a grid view in one
	 * layout, and the BAO cases of the handler show one and hide the other.
	 */
	private CustomExpandListView mExpandableListView_GridBaoGuanYuan; // 包管员
	private CustomExpandListView mExpandableListView_GridBaoJianYuan; // 包建员
	/**
	 * Adapters are created anew on every handler refresh rather than notified, so each rebuild
	 * also clears the views' expansion, which the handler then restores.
	 */
	private PublicCourseBaoAdapter mExpandAdapter_ListBaoGuanYuan;
	private PublicCourseBaoAdapter mExpandAdapter_ListBaoJianYuan;
	private ExpandableGridViewAdapter mExpandAdapter_GridBaoGuanYuan;
	private ExpandableGridViewAdapter mExpandAdapter_GridBaoJianYuan;
	/**
	 * Open IDs copied from the page titles in instantiateItem. The loaders read them to build
	 * their query, so each is set before its loader is started.
	 */
	private String EnglishCurrentCLassID;
	private String BaoGuanYuanCurrentCLassID;
	private String BaoJianYuanCurrentCLassID;
	/**
	 * English page adapters, rebuilt from KejianEnglishList by every PUBLIC_ENGLISH message.
	 */
	GridViewAdapter mGridViewAdapter;
	PublicCourseEnglishAdapter mPublicCourseEnglishAdapter;
	private MySharedPreferences mMySharedPreferences;
	/**
	 * Handler message codes. The page refresh codes from 10 to 15 further down do not overlap
	 * these, so one switch in myhandler serves both.
	 */
	protected static final int SUCCEED = 1;
	protected static final int FAILED = 2;
	protected static final int SAVEDB = 3;
	protected static final int SAVEDBKAOSHI = 4;
	protected static final int CONNECT_ERROR = 0;
	/**
	 * Download states. The click listeners compare task.downloadStatus with the literal 3, which
	 * is the same value as DOWNLOAD_FINISH.
	 */
	private static final int DOWNLOA_ING = 1;
	private static final int DOWNLOAD_FINISH = 3;
	private static final int PAUSE = 2;
	/**
	 * Page refresh codes posted by the loaders and the two fragment callbacks. The _DOWN variants
	 * redo download mode without moving headers or changing visibility.
	 */
	public static final int PUBLIC_ENGLISH = 10;
	public static final int BAO_GUAN_YUAN = 11;
	public static final int BAO_JIAN_YUAN = 12;
	public static final int BAO_GUAN_YUAN_DOWN = 14;
	public static final int BAO_JIAN_YUAN_DOWN = 15;
	private ScrollView mScrollView_GridEnglist;

	/**
	 * Loads header images. The constructor creates it from a drawable resource; if that step
	 * throws, it stays null.
	 */
	BitmapManager bmpManager;
	private ExamORM mExamORM;
	/**
	 * 数据解析后通过Handler传出到主线程，更新UI
	 */
	Handler myhandler = new Handler() {
		// The handler is created without a Looper argument, so it delivers on the thread that
		// constructs the adapter, and all the view work below runs there. Each case rereads the
		// shared fields when the message arrives, not when it was posted.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// CONNECT_ERROR and FAILED only show a toast; the page keeps whatever it last showed.
			case CONNECT_ERROR:
				Toast.makeText(mActivity, R.string.notice_network_error,
						Toast.LENGTH_SHORT).show();
				break;
			case FAILED:
				Toast.makeText(
						mActivity,
						mActivity.getString(R.string.getkaoshiinfo_error),
						Toast.LENGTH_LONG).show();
				break;
			case PUBLIC_ENGLISH:
				// Shows the list container or the grid scroll view to match the layout mode. It
				// then rebuilds both English adapters, so either view is current when the mode
				// switches again.
				if(IsListView){
					public_English_Listview_Childrl.setVisibility(View.VISIBLE);
					mScrollView_GridEnglist.setVisibility(View.GONE);
				}else{
					public_English_Listview_Childrl.setVisibility(View.GONE);
					mScrollView_GridEnglist.setVisibility(View.VISIBLE);
				}
				// Copies the download-mode flag into each lesson so the new adapters can draw it;
				// both adapters are built on the same list object.
				if(KejianEnglishList !=null){
					int EnglishListSize = KejianEnglishList.size();
					for(Kejian mkejian:KejianEnglishList){
						mkejian.mIsDownMode = IsDownMode;
					}
					mPublicCourseEnglishAdapter = new PublicCourseEnglishAdapter(mActivity, KejianEnglishList);
					public_english_listview.setAdapter(mPublicCourseEnglishAdapter);
					mGridViewAdapter = new GridViewAdapter(mActivity, KejianEnglishList);
					myGridView.setAdapter(mGridViewAdapter);
				}
				break;
			case BAO_GUAN_YUAN:
				// Keeps at most one header on each view. The visible view gets its header only
				// when it has none, and the hidden view's header is removed, with any exception
				// from the removal ignored.
				if(IsListView){
					// 设置Header view
					if(mExpandableListView_ListBaoGuanYuan.getHeaderViewsCount() == 0){
						mExpandableListView_ListBaoGuanYuan.addHeaderView(mHeaderView_BaoGuanYuanList);
					}
					// 显示ListView 隐藏GridView
					mExpandableListView_ListBaoGuanYuan.setVisibility(View.VISIBLE);
					if(mExpandableListView_GridBaoGuanYuan.getHeaderViewsCount() >0){
						try {
							mExpandableListView_GridBaoGuanYuan.removeHeaderView(mHeaderView_BaoGuanYuanGrid);
						} catch (Exception e) {
						}
					}
					mExpandableListView_GridBaoGuanYuan.setVisibility(View.GONE);
				}else{
					if(mExpandableListView_ListBaoGuanYuan.getHeaderViewsCount() >0){
						try {
							mExpandableListView_ListBaoGuanYuan.removeHeaderView(mHeaderView_BaoGuanYuanList);
						} catch (Exception e) {
						}
					}
					// 设置Header view
					mExpandableListView_ListBaoGuanYuan.setVisibility(View.GONE);
					if(mExpandableListView_GridBaoGuanYuan.getHeaderViewsCount() == 0){
						mExpandableListView_GridBaoGuanYuan.addHeaderView(mHeaderView_BaoGuanYuanGrid);
					}
					// 显示GridView 隐藏ListView
					mExpandableListView_GridBaoGuanYuan.setVisibility(View.VISIBLE);
				}
				// Stamps the current download mode on every lesson of every group before the
				// rebuild. For example, after refreshListGridDownModeView(true), each Kejian in
				// each inner list has mIsDownMode true before the new adapter reads it.
				int Size = mKejianList_ListBaoGuanYuan.size();
				for(int i=0;i<Size;i++){
					for(Kejian mKejian: mKejianList_ListBaoGuanYuan.get(i)){
						mKejian.mIsDownMode = IsDownMode;
					}
				}
				// A fresh adapter replaces the old one. setAdapter drops the expansion state, so
				// the loop at the end of this case reopens the groups.
				mExpandAdapter_ListBaoGuanYuan = new PublicCourseBaoAdapter(mActivity,
						mGroupBanjiList_ListBaoGuanYuan, mKejianList_ListBaoGuanYuan);
				mExpandableListView_ListBaoGuanYuan.setAdapter(mExpandAdapter_ListBaoGuanYuan);
				// Finds the tapped lesson by group and child position. If a download task for its
				// address has status 3, the local file is played. With no network, a dialog offers
				// the system settings. On WIFI the player opens with the lesson address; any other
				// network type goes through NetworkStatus.build3G_2GDialog. Returning true marks
				// the click handled.
				mExpandableListView_ListBaoGuanYuan.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
							int childPosition, long id) {

						Kejian mKEJIAN = mKejianList_ListBaoGuanYuan.get(groupPosition).get(childPosition);
						VideoDownloadTask task = DownloadService.videoDownloadTaskMap
								.get(mKEJIAN.mLessionAddress);
						if(task != null && task.downloadStatus == 3){
							// 播放
							Intent intent = new Intent(mActivity, PlayerActivity.class);
							intent.putExtra("local",Utils.getLocalUrl(task.vid,mActivity));
							intent.putExtra("vid", task.vid);
							mActivity.startActivity(intent);
						}else if(!Utils.isNetConnected(mActivity)){
							DialogUtil.showNetErrorDialog(mActivity, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Build.VERSION.SDK_INT above 10 opens the general settings
									// screen; 10 and below open the wireless settings screen.
									if (Build.VERSION.SDK_INT > 10 ) {
										mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
									} else {
										mActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
									}
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
						}else{
							// The network type is compared with the exact string WIFI; any other
							// result, null included, takes the dialog branch.
							if("WIFI".equals(Utils.getNetworkType(mActivity))){
								IntentUtil.startPlayerActivity(mActivity, mKejianList_ListBaoGuanYuan.get(groupPosition)
										.get(childPosition).mLessionAddress, PLAYER_KEY);
							}else{
								NetworkStatus.build3G_2GDialog(mActivity, mKejianList_ListBaoGuanYuan.get(groupPosition)
										.get(childPosition).mLessionAddress,PLAYER_KEY ).show();
							}
						}
						return true;
					}
				});
				
				// Grid View
				// 初始化GridView
				Kejian[][] child = new Kejian[mGroupBanjiList_ListBaoGuanYuan.size()][1];
				mExpandAdapter_GridBaoGuanYuan = new ExpandableGridViewAdapter(mActivity, 18,mKejianList_ListBaoGuanYuan);
				// Appends one node per group, in group order, to the list returned by GetTreeNode,
				// and hands that list back through UpdateTreeNode before the adapter is attached.
				List<ExpandableGridViewAdapter.TreeNode> treeNode = mExpandAdapter_GridBaoGuanYuan.GetTreeNode();
				for (int i = 0; i < mGroupBanjiList_ListBaoGuanYuan.size(); i++) {
					ExpandableGridViewAdapter.TreeNode node = new ExpandableGridViewAdapter.TreeNode();
					node.parent = mGroupBanjiList_ListBaoGuanYuan.get(i);
					for (int ii = 0; ii < child[i].length; ii++) {
						node.childs.add(child[i][ii]);
					}
					treeNode.add(node);
				}
				mExpandAdapter_GridBaoGuanYuan.UpdateTreeNode(treeNode);
				mExpandableListView_GridBaoGuanYuan.setAdapter(mExpandAdapter_GridBaoGuanYuan);
				// Reopens every remembered group in both views, since the new adapters start
				// collapsed. For example, if the set holds 0 and 2, groups 0 and 2 open in the
				// list and in the grid alike.
				Iterator<Integer> I1 = mBaoguanyuan.iterator();
				while (I1.hasNext()) {
					int ii = I1.next().intValue();
					mExpandableListView_ListBaoGuanYuan.expandGroup(ii);
					mExpandableListView_GridBaoGuanYuan.expandGroup(ii);
				}
				break;
			// Page 2 version of the case above, using the page 2 lists, headers and views and the
			// mBaojianyuan expansion set.
			case BAO_JIAN_YUAN:
				if(IsListView){
					//添加Header view
					if(mExpandableListView_ListBaoJianYuan.getHeaderViewsCount() == 0){
						mExpandableListView_ListBaoJianYuan.addHeaderView(mHeaderView_BaojianYuanList);
					}
					// 显示ListView 隐藏GridView
					mExpandableListView_ListBaoJianYuan.setVisibility(View.VISIBLE);
					if(mExpandableListView_GridBaoJianYuan.getHeaderViewsCount() >0){
						try {
							mExpandableListView_GridBaoJianYuan.removeHeaderView(mHeaderView_BaojianYuanGrid);
						} catch (Exception e) {
						}
					}
					mExpandableListView_GridBaoJianYuan.setVisibility(View.GONE);
				}else{
					if(mExpandableListView_ListBaoJianYuan.getHeaderViewsCount() >0){
						try {
							mExpandableListView_ListBaoJianYuan.removeHeaderView(mHeaderView_BaojianYuanList);
						} catch (Exception e) {
						}
					}
					// 设置Header view
					mExpandableListView_ListBaoJianYuan.setVisibility(View.GONE);
					if(mExpandableListView_GridBaoJianYuan.getHeaderViewsCount() == 0){
						mExpandableListView_GridBaoJianYuan.addHeaderView(mHeaderView_BaojianYuanGrid);
					}
					// 显示GridView 隐藏ListView
					mExpandableListView_GridBaoJianYuan.setVisibility(View.VISIBLE);
				}
				int SizeL = mKejianList_ListBaoJianYuan.size();
				for(int i=0;i<SizeL;i++){
					for(Kejian mKejian: mKejianList_ListBaoJianYuan.get(i)){
						mKejian.mIsDownMode = IsDownMode;
					}
				}
				mExpandAdapter_ListBaoJianYuan = new PublicCourseBaoAdapter(mActivity,
						mGroupBanjiList_ListBaoJianYuan, mKejianList_ListBaoJianYuan);
				mExpandableListView_ListBaoJianYuan.setAdapter(mExpandAdapter_ListBaoJianYuan);
				// Taps are handled as on page 1, but are looked up in the page 2 lesson lists.
				mExpandableListView_ListBaoJianYuan.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
							int childPosition, long id) {
						Kejian mKEJIAN = mKejianList_ListBaoJianYuan.get(groupPosition).get(childPosition);
						VideoDownloadTask task = DownloadService.videoDownloadTaskMap
								.get(mKEJIAN.mLessionAddress);
						if(task != null && task.downloadStatus == 3){
							// 播放
							Intent intent = new Intent(mActivity, PlayerActivity.class);
							intent.putExtra("local",Utils.getLocalUrl(task.vid,mActivity));
							intent.putExtra("vid", task.vid);
							mActivity.startActivity(intent);
						}else if(!Utils.isNetConnected(mActivity)){
							DialogUtil.showNetErrorDialog(mActivity, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (Build.VERSION.SDK_INT > 10 ) {
										mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
									} else {
										mActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
									}
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
						}else{
							if("WIFI".equals(Utils.getNetworkType(mActivity))){
								IntentUtil.startPlayerActivity(mActivity, mKejianList_ListBaoJianYuan.get(groupPosition)
										.get(childPosition).mLessionAddress, PLAYER_KEY);
							}else{
								NetworkStatus.build3G_2GDialog(mActivity, mKejianList_ListBaoJianYuan.get(groupPosition)
										.get(childPosition).mLessionAddress,PLAYER_KEY ).show();
							}
						}
						return true;
					}
				});
				// Grid View
				// 初始化GridView
				Kejian[][] childGrid = new Kejian[mGroupBanjiList_ListBaoJianYuan.size()][1];
				mExpandAdapter_GridBaoJianYuan = new ExpandableGridViewAdapter(mActivity, 18,mKejianList_ListBaoJianYuan);
				List<ExpandableGridViewAdapter.TreeNode> treeNodeGrid = mExpandAdapter_GridBaoJianYuan.GetTreeNode();
				for (int i = 0; i < mGroupBanjiList_ListBaoJianYuan.size(); i++) {
					ExpandableGridViewAdapter.TreeNode node = new ExpandableGridViewAdapter.TreeNode();
					node.parent = mGroupBanjiList_ListBaoJianYuan.get(i);
					for (int ii = 0; ii < childGrid[i].length; ii++) {
						node.childs.add(childGrid[i][ii]);
					}
					treeNodeGrid.add(node);
				}
				mExpandAdapter_GridBaoJianYuan.UpdateTreeNode(treeNodeGrid);
				mExpandableListView_GridBaoJianYuan.setAdapter(mExpandAdapter_GridBaoJianYuan);
				// Reopens the page 2 groups recorded in mBaojianyuan in both views.
				Iterator<Integer> M = mBaojianyuan.iterator();
				while (M.hasNext()) {
					int ii = M.next().intValue();
					mExpandableListView_ListBaoJianYuan.expandGroup(ii);
					mExpandableListView_GridBaoJianYuan.expandGroup(ii);
				}
				break;
			// Download-mode refresh for page 1. It stamps the flag, rebuilds the adapter, sets the
			// tap listener, builds the tree and reopens groups as BAO_GUAN_YUAN does, but leaves
			// headers and view visibility as they are.
			case BAO_GUAN_YUAN_DOWN:
				int SizeLL = mKejianList_ListBaoGuanYuan.size();
				for(int i=0;i<SizeLL;i++){
					for(Kejian mKejian: mKejianList_ListBaoGuanYuan.get(i)){
						mKejian.mIsDownMode = IsDownMode;
					}
				}
				mExpandAdapter_ListBaoGuanYuan = new PublicCourseBaoAdapter(mActivity,
						mGroupBanjiList_ListBaoGuanYuan, mKejianList_ListBaoGuanYuan);
				mExpandableListView_ListBaoGuanYuan.setAdapter(mExpandAdapter_ListBaoGuanYuan);
				// Taps in this rebuilt list resolve the same way as in the layout refresh: local
				// play, settings dialog, or the player after the network type check.
				mExpandableListView_ListBaoGuanYuan.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
							int childPosition, long id) {

						Kejian mKEJIAN = mKejianList_ListBaoGuanYuan.get(groupPosition).get(childPosition);
						VideoDownloadTask task = DownloadService.videoDownloadTaskMap
								.get(mKEJIAN.mLessionAddress);
						if(task != null && task.downloadStatus == 3){
							// 播放
							Intent intent = new Intent(mActivity, PlayerActivity.class);
							intent.putExtra("local",Utils.getLocalUrl(task.vid,mActivity));
							intent.putExtra("vid", task.vid);
							mActivity.startActivity(intent);
						}else if(!Utils.isNetConnected(mActivity)){
							DialogUtil.showNetErrorDialog(mActivity, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (Build.VERSION.SDK_INT > 10 ) {
										mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
									} else {
										mActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
									}
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
						}else{
							if("WIFI".equals(Utils.getNetworkType(mActivity))){
								IntentUtil.startPlayerActivity(mActivity, mKejianList_ListBaoGuanYuan.get(groupPosition)
										.get(childPosition).mLessionAddress, PLAYER_KEY);
							}else{
								NetworkStatus.build3G_2GDialog(mActivity, mKejianList_ListBaoGuanYuan.get(groupPosition)
										.get(childPosition).mLessionAddress,PLAYER_KEY ).show();
							}
						}
						return true;
					}
				});
				// Grid View
				// 初始化GridView
				Kejian[][] child_down = new Kejian[mGroupBanjiList_ListBaoGuanYuan.size()][1];
				mExpandAdapter_GridBaoGuanYuan = new ExpandableGridViewAdapter(mActivity, 18,mKejianList_ListBaoGuanYuan);
				List<ExpandableGridViewAdapter.TreeNode> treeNode_down = mExpandAdapter_GridBaoGuanYuan.GetTreeNode();
				for (int i = 0; i < mGroupBanjiList_ListBaoGuanYuan.size(); i++) {
					ExpandableGridViewAdapter.TreeNode node = new ExpandableGridViewAdapter.TreeNode();
					node.parent = mGroupBanjiList_ListBaoGuanYuan.get(i);
					for (int ii = 0; ii < child_down[i].length; ii++) {
						node.childs.add(child_down[i][ii]);
					}
					treeNode_down.add(node);
				}
				mExpandAdapter_GridBaoGuanYuan.UpdateTreeNode(treeNode_down);
				mExpandableListView_GridBaoGuanYuan.setAdapter(mExpandAdapter_GridBaoGuanYuan);
				// Restores page 1 expansion after the rebuild, in both views.
				Iterator<Integer> II = mBaoguanyuan.iterator();
				while (II.hasNext()) {
					int ii = II.next().intValue();
					mExpandableListView_ListBaoGuanYuan.expandGroup(ii);
					mExpandableListView_GridBaoGuanYuan.expandGroup(ii);
				}
				break;
			// Page 2 counterpart of BAO_GUAN_YUAN_DOWN: flags, adapters and expansion are redone;
			// headers and visibility are untouched.
			case BAO_JIAN_YUAN_DOWN:
				int SizeLLL = mKejianList_ListBaoJianYuan.size();
				for(int i=0;i<SizeLLL;i++){
					for(Kejian mKejian: mKejianList_ListBaoJianYuan.get(i)){
						mKejian.mIsDownMode = IsDownMode;
					}
				}
				mExpandAdapter_ListBaoJianYuan = new PublicCourseBaoAdapter(mActivity,
						mGroupBanjiList_ListBaoJianYuan, mKejianList_ListBaoJianYuan);
				mExpandableListView_ListBaoJianYuan.setAdapter(mExpandAdapter_ListBaoJianYuan);
				mExpandableListView_ListBaoJianYuan.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
							int childPosition, long id) {

						Kejian mKEJIAN = mKejianList_ListBaoJianYuan.get(groupPosition).get(childPosition);
						VideoDownloadTask task = DownloadService.videoDownloadTaskMap
								.get(mKEJIAN.mLessionAddress);
						if(task != null && task.downloadStatus == 3){
							// 播放
							Intent intent = new Intent(mActivity, PlayerActivity.class);
							intent.putExtra("local",Utils.getLocalUrl(task.vid,mActivity));
							intent.putExtra("vid", task.vid);
							mActivity.startActivity(intent);
						}else if(!Utils.isNetConnected(mActivity)){
							DialogUtil.showNetErrorDialog(mActivity, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (Build.VERSION.SDK_INT > 10 ) {
										mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
									} else {
										mActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
									}
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
						}else{
							if("WIFI".equals(Utils.getNetworkType(mActivity))){
								IntentUtil.startPlayerActivity(mActivity, mKejianList_ListBaoJianYuan.get(groupPosition)
										.get(childPosition).mLessionAddress, PLAYER_KEY);
							}else{
								NetworkStatus.build3G_2GDialog(mActivity, mKejianList_ListBaoJianYuan.get(groupPosition)
										.get(childPosition).mLessionAddress,PLAYER_KEY ).show();
							}
						}
						return true;
					}
				});
				// Grid View
				// 初始化GridView
				Kejian[][] childGrid_down = new Kejian[mGroupBanjiList_ListBaoJianYuan.size()][1];
				mExpandAdapter_GridBaoJianYuan = new ExpandableGridViewAdapter(mActivity, 18,mKejianList_ListBaoJianYuan);
				List<ExpandableGridViewAdapter.TreeNode> treeNodeGrid_down = mExpandAdapter_GridBaoJianYuan.GetTreeNode();
				for (int i = 0; i < mGroupBanjiList_ListBaoJianYuan.size(); i++) {
					ExpandableGridViewAdapter.TreeNode node = new ExpandableGridViewAdapter.TreeNode();
					node.parent = mGroupBanjiList_ListBaoJianYuan.get(i);
					for (int ii = 0; ii < childGrid_down[i].length; ii++) {
						node.childs.add(childGrid_down[i][ii]);
					}
					treeNodeGrid_down.add(node);
				}
				mExpandAdapter_GridBaoJianYuan.UpdateTreeNode(treeNodeGrid_down);
				mExpandableListView_GridBaoJianYuan.setAdapter(mExpandAdapter_GridBaoJianYuan);
				// Restores page 2 expansion after the rebuild, in both views.
				Iterator<Integer> MM = mBaojianyuan.iterator();
				while (MM.hasNext()) {
					int ii = MM.next().intValue();
					mExpandableListView_ListBaoJianYuan.expandGroup(ii);
					mExpandableListView_GridBaoJianYuan.expandGroup(ii);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Toggles groupPosition in the set. It scans a snapshot array for the value, removes it if
	 * present and adds it if absent. For example, if the set holds 0 and 2, a click on group 2
	 * leaves only 0, and a click on group 1 then gives 0 and 1. The group click listeners return
	 * false afterwards, so the view still expands or collapses itself and the set follows along.
	 */
	protected void addOrremoveGroupIntItem(HashSet<Integer> hashSet,int groupPosition) {
		int Size = hashSet.size();
		boolean bool = false;
		Object[] arry = hashSet.toArray();
		for(int i = 0; i < Size; i++){
			// Each element is an Integer, so converting it through toString and valueOf yields its
			// int value.
			int child = Integer.valueOf(arry[i].toString());
			if(child == groupPosition){
				bool = true;
			}
		}
		// remove and add take the int autoboxed to Integer, which matches the stored elements.
		if(bool){
			hashSet.remove(groupPosition);
		}else{
			hashSet.add(groupPosition);
		}
	}
	/**
	 * Host activity, used for toasts, dialogs and starting activities. The title list next to it
	 * sets the page count and supplies each page's header text, image URL and open ID.
	 */
	Activity mActivity;
	List<PublicCourseTitle> mPublicCourseTitleList;

	/**
	 * Builds the image loader from a drawable resource and swallows any exception. It then
	 * registers this adapter with PublicCourseFragment's static setters for both callbacks, and
	 * takes the shared-preference and ORM singletons from the application instance. On a fresh
	 * instance bmpManager is null, so only the activity check can skip its creation.
	 */
	public PublicCourseViewPagerAdapter(Activity mActivity,
			List<PublicCourseTitle> mPublicCourseTitleList) {
		super();
		this.mActivity = mActivity;
		this.mPublicCourseTitleList = mPublicCourseTitleList;
		try {
			if (bmpManager == null && mActivity != null) {
				bmpManager = new BitmapManager(BitmapFactory.decodeResource(
						mActivity.getResources(),
						R.drawable.freekaoshi_rectangle)); // 以bmpManager实例化
			}
		} catch (Exception e) {
		}
		PublicCourseFragment.setRefreshListGridListener(this);
		mMySharedPreferences = MySharedPreferences
				.getMySharedPreferences(ExamApplication.getInstance());
		mExamORM = ExamORM.getInstance(ExamApplication.getInstance());
		PublicCourseFragment.setRefreshListGridDownModeListener(this);
	}

	/**
	 * Builds page 0, 1 or 2 on its first request and keeps the root in a field; later requests add
	 * that same root to the container again. Any other position adds nothing and returns null. The
	 * page's open ID is stored before the one-time loader starts, because the loader reads it to
	 * build its URL. The returned root is also the page key that isViewFromObject compares.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Context context = container.getContext();
		RelativeLayout publicRelativeLayout = null;
		if (position == 0) {
			EnglishCurrentCLassID = mPublicCourseTitleList.get(position).mOpenId;
			// Inflated only once. destroyItem only detaches the root, so the same view tree and
			// its adapters survive paging away and back.
			if (publicRelativeLayout_English == null) {
				publicRelativeLayout_English = (RelativeLayout) LayoutInflater
						.from(context).inflate(
								R.layout.publicenglish_mygridview, container,
								false); 
				public_English_Listview_Childrl = (RelativeLayout)publicRelativeLayout_English.findViewById(R.id.public_english_listview_childrl);
				// 设置Header view
				mHeaderView_EnglishList = (LinearLayout) LayoutInflater
						.from(context).inflate(R.layout.public_header, null);
				mImageView_List = (ImageView) mHeaderView_EnglishList
						.findViewById(R.id.public_info_image);
				bmpManager.loadBitmap(
						mPublicCourseTitleList.get(position).mImgUrl,
						mImageView_List, 324, 660);
				mTitleName_List = (TextView) mHeaderView_EnglishList
						.findViewById(R.id.public_info_title_tv);
				mTitleName_List.setText(mPublicCourseTitleList.get(position).mTitle);
				mPublicInfo_List = (TextView) mHeaderView_EnglishList
						.findViewById(R.id.public_info_tv);
				mPublicInfo_List.setText(Html.fromHtml(mPublicCourseTitleList.get(position).mInfo));
				public_english_listview = (ListView)public_English_Listview_Childrl.findViewById(R.id.public_enlish_lv);
				public_english_listview.setDivider(null);
				// Ignores taps in download mode. The lesson comes from the tapped item view rather
				// than from the position, because the header takes the first row. The header is
				// not a PublicCourseListItemView, so the instanceof check skips it.
				public_english_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (!IsDownMode) {
							if (view instanceof PublicCourseListItemView) {
								PublicCourseListItemView mView = (PublicCourseListItemView) view;
								Kejian mKejian = mView.getKejian();
								VideoDownloadTask task = DownloadService.videoDownloadTaskMap
										.get(mKejian.mLessionAddress);
								// Status 3 marks a finished task for this address; its vid is
								// played from the local path that Utils.getLocalUrl gives.
								if(task != null && task.downloadStatus == 3){
									// 播放
									Intent intent = new Intent(mActivity, PlayerActivity.class);
									intent.putExtra("local",Utils.getLocalUrl(task.vid,mActivity));
									intent.putExtra("vid", task.vid);
									mActivity.startActivity(intent);
								}else if(!Utils.isNetConnected(mActivity)){
									DialogUtil.showNetErrorDialog(mActivity, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (Build.VERSION.SDK_INT > 10 ) {
												mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
											} else {
												mActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
											}
										}
									}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									});
								}else{
									if("WIFI".equals(Utils.getNetworkType(mActivity))){
										IntentUtil.startPlayerActivity(mActivity, mKejian.mLessionAddress, PLAYER_KEY);
									}else{
										NetworkStatus.build3G_2GDialog(mActivity,mKejian.mLessionAddress,PLAYER_KEY).show();;
									}
								}
							}
						}
					}
				});
				// The header goes on here, before the handler first sets an adapter on this list.
				public_english_listview.addHeaderView(mHeaderView_EnglishList);

				mScrollView_GridEnglist = (ScrollView)publicRelativeLayout_English.findViewById(R.id.public_english_gridview_scrollview);
				public_English_Gridview_rl = (RelativeLayout)mScrollView_GridEnglist.findViewById(R.id.public_english_gridview_rl);
				mHeaderView_EnglishGrid = (LinearLayout)public_English_Gridview_rl.findViewById(R.id.public_header);
				mImageView_Grid = (ImageView) mHeaderView_EnglishGrid
						.findViewById(R.id.public_info_image);
				bmpManager.loadBitmap(
						mPublicCourseTitleList.get(position).mImgUrl,
						mImageView_Grid, 324, 660);
				mTitleName_Gird = (TextView) mHeaderView_EnglishGrid
						.findViewById(R.id.public_info_title_tv);
				mTitleName_Gird.setText(mPublicCourseTitleList.get(position).mTitle);
				mPublicInfo_Gird = (TextView) mHeaderView_EnglishGrid
						.findViewById(R.id.public_info_tv);
				mPublicInfo_Gird.setText(Html.fromHtml(mPublicCourseTitleList.get(position).mInfo));
				// Title 布局
				myGridView = (MyGridView)mScrollView_GridEnglist.findViewById(R.id.publiccourse_GridView);
				// Grid positions index KejianEnglishList directly, because the grid's header sits
				// outside the grid in the scroll view. In download mode a tap hands the lesson to
				// Utils.downLoad. Otherwise it opens the player after the network checks, without
				// the finished-download lookup that the list tap makes.
				myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Kejian mKejian = KejianEnglishList.get(position);
						if (IsDownMode) {
							// mKejianId must parse as a decimal integer, or Integer.valueOf throws
							// NumberFormatException inside this click handler.
							DownloadChildItem downloadchilditem = new DownloadChildItem(
									0, "", 0, mActivity.getString(R.string.article), Integer.valueOf(mKejian.mKejianId),
									mKejian.mKejianName, 0.00, 0,
									mKejian.mLessionAddress, mKejian.mTimeLength,
									mKejian.mIsAllow, mKejian.mTeacher, "");
							Utils.downLoad(mActivity, downloadchilditem,R.string.public_activity);
							// Reposts the download-mode refresh with the same flag, so every page
							// redraws after Utils.downLoad returns.
							refreshListGridDownModeView(IsDownMode);
						}else{
							if(!Utils.isNetConnected(mActivity)){
								DialogUtil.showNetErrorDialog(mActivity, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (Build.VERSION.SDK_INT > 10 ) {
											mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
										} else {
											mActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
										}
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
							}else{
								if("WIFI".equals(Utils.getNetworkType(mActivity))){
									IntentUtil.startPlayerActivity(mActivity, mKejian.mLessionAddress, PLAYER_KEY);
								}else{
									NetworkStatus.build3G_2GDialog(mActivity,mKejian.mLessionAddress,PLAYER_KEY).show();;
								}
							}
						
						}
					}
					
				});
				// Starts the English loader once, on first inflation; EnglishCurrentCLassID was
				// already set for it to read.
				Utils.executeTask(get_Englishkejian_runnable);
			}
			// FILL_PARENT in both dimensions makes the page fill the pager.
			container.addView(publicRelativeLayout_English, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			publicRelativeLayout = publicRelativeLayout_English;
		} else if (position == 1) {
			// Page 1 uses a shared layout that holds an expandable list view and an expandable
			// grid view, each with its own copy of the header. The handler attaches the headers;
			// this branch only inflates them.
			BaoGuanYuanCurrentCLassID = mPublicCourseTitleList.get(position).mOpenId;
			if (publicRelativeLayout_BaoGuanYuan == null) {
				publicRelativeLayout_BaoGuanYuan = (RelativeLayout) LayoutInflater
						.from(context).inflate(
								R.layout.public_course_expandable_layout_inviewpager, container,
								false); // 绘制包管员view页面
				// 设置Header view
				mHeaderView_BaoGuanYuanList = (LinearLayout) LayoutInflater
						.from(context).inflate(R.layout.public_header, null);
				mImageView_List = (ImageView) mHeaderView_BaoGuanYuanList
						.findViewById(R.id.public_info_image);
				bmpManager.loadBitmap(
						mPublicCourseTitleList.get(position).mImgUrl,
						mImageView_List, 324, 660);
				mTitleName_List = (TextView) mHeaderView_BaoGuanYuanList
						.findViewById(R.id.public_info_title_tv);
				mTitleName_List.setText(mPublicCourseTitleList.get(position).mTitle);
				mPublicInfo_List = (TextView) mHeaderView_BaoGuanYuanList
						.findViewById(R.id.public_info_tv);
				mPublicInfo_List.setText(Html.fromHtml(mPublicCourseTitleList.get(position).mInfo));
				// ListView
				mExpandableListView_ListBaoGuanYuan = (CustomExpandListView) publicRelativeLayout_BaoGuanYuan
						.findViewById(R.id.customexpandlistview);
				// Both views of the page are set up the same way: no group indicator, fast scroll,
				// scroll bar or dividers. With FOCUS_AFTER_DESCENDANTS, child views get focus
				// first and the view itself only when none of them takes it.
				mExpandableListView_ListBaoGuanYuan
						.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
				mExpandableListView_ListBaoGuanYuan.setGroupIndicator(null);
				mExpandableListView_ListBaoGuanYuan.setFastScrollEnabled(false);
				mExpandableListView_ListBaoGuanYuan
						.setVerticalScrollBarEnabled(false);
				mExpandableListView_ListBaoGuanYuan.setDivider(null);
				mExpandableListView_ListBaoGuanYuan.setChildDivider(null);
				// Returning false leaves the default expand or collapse in place; the toggle
				// records the change in mBaoguanyuan so it can be reapplied after rebuilds.
				mExpandableListView_ListBaoGuanYuan.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v,
							int groupPosition, long id) {
						addOrremoveGroupIntItem(mBaoguanyuan,groupPosition);
						return false;
					}
				});
				
				
				// Grid View
				// Header view
				mHeaderView_BaoGuanYuanGrid = (LinearLayout) LayoutInflater
						.from(context).inflate(R.layout.public_header, null);
				mImageView_Grid = (ImageView) mHeaderView_BaoGuanYuanGrid
						.findViewById(R.id.public_info_image);
				bmpManager.loadBitmap(
						mPublicCourseTitleList.get(position).mImgUrl,
						mImageView_Grid, 324, 660);
				mTitleName_Gird = (TextView) mHeaderView_BaoGuanYuanGrid
						.findViewById(R.id.public_info_title_tv);
				mTitleName_Gird.setText(mPublicCourseTitleList.get(position).mTitle);
				mPublicInfo_Gird = (TextView) mHeaderView_BaoGuanYuanGrid
						.findViewById(R.id.public_info_tv);
				mPublicInfo_Gird.setText(Html.fromHtml(mPublicCourseTitleList.get(position).mInfo));
				// Gridview
				mExpandableListView_GridBaoGuanYuan = (CustomExpandListView) publicRelativeLayout_BaoGuanYuan
						.findViewById(R.id.customexpandGridview);
				mExpandableListView_GridBaoGuanYuan
						.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
				mExpandableListView_GridBaoGuanYuan.setGroupIndicator(null);
				mExpandableListView_GridBaoGuanYuan.setFastScrollEnabled(false);
				mExpandableListView_GridBaoGuanYuan
						.setVerticalScrollBarEnabled(false);
				mExpandableListView_GridBaoGuanYuan.setDivider(null);
				mExpandableListView_GridBaoGuanYuan.setChildDivider(null);
				// The grid view shares mBaoguanyuan with the list view, so expansion carries over
				// when the layout switches.
				mExpandableListView_GridBaoGuanYuan
						.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
							@Override
							public boolean onGroupClick(ExpandableListView parent,
									View v, int groupPosition, long id) {
								addOrremoveGroupIntItem(mBaoguanyuan,groupPosition);
								return false;
							}
						});
				// Starts the page 1 loader once; BaoGuanYuanCurrentCLassID was set at the top of
				// this branch.
				Utils.executeTask(get_baoGuanyuankejian_runnable);
			}
			container.addView(publicRelativeLayout_BaoGuanYuan, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			publicRelativeLayout = publicRelativeLayout_BaoGuanYuan;
		} else if (position == 2) {
			// Page 2 is built from the same layout file in the same way as page 1, with its own
			// fields and the mBaojianyuan set.
			BaoJianYuanCurrentCLassID = mPublicCourseTitleList.get(position).mOpenId;
			if (publicRelativeLayout_JianYuan == null) {
				publicRelativeLayout_JianYuan = (RelativeLayout) LayoutInflater
						.from(context).inflate(
								R.layout.public_course_expandable_layout_inviewpager, container,
								false); // 绘制包建员view页面
				
				// 设置Header view
				mHeaderView_BaojianYuanList = (LinearLayout) LayoutInflater
						.from(context).inflate(R.layout.public_header, null);
				mImageView_List = (ImageView) mHeaderView_BaojianYuanList
						.findViewById(R.id.public_info_image);
				bmpManager.loadBitmap(
						mPublicCourseTitleList.get(position).mImgUrl,
						mImageView_List, 324, 660);
				mTitleName_List = (TextView) mHeaderView_BaojianYuanList
						.findViewById(R.id.public_info_title_tv);
				mTitleName_List.setText(mPublicCourseTitleList.get(position).mTitle);
				mPublicInfo_List = (TextView) mHeaderView_BaojianYuanList
						.findViewById(R.id.public_info_tv);
				mPublicInfo_List.setText(Html.fromHtml(mPublicCourseTitleList.get(position).mInfo));
				// ListView
				mExpandableListView_ListBaoJianYuan = (CustomExpandListView) publicRelativeLayout_JianYuan
						.findViewById(R.id.customexpandlistview);
				mExpandableListView_ListBaoJianYuan
						.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
				mExpandableListView_ListBaoJianYuan.setGroupIndicator(null);
				mExpandableListView_ListBaoJianYuan.setFastScrollEnabled(false);
				mExpandableListView_ListBaoJianYuan
						.setVerticalScrollBarEnabled(false);
				mExpandableListView_ListBaoJianYuan.setDivider(null);
				mExpandableListView_ListBaoJianYuan.setChildDivider(null);
				mExpandableListView_ListBaoJianYuan.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v,
							int groupPosition, long id) {
						addOrremoveGroupIntItem(mBaojianyuan,groupPosition);
						return false;
					}
				});
				
				
				// Grid View
				// Header view
				mHeaderView_BaojianYuanGrid = (LinearLayout) LayoutInflater
						.from(context).inflate(R.layout.public_header, null);
				mImageView_Grid = (ImageView) mHeaderView_BaojianYuanGrid
						.findViewById(R.id.public_info_image);
				bmpManager.loadBitmap(
						mPublicCourseTitleList.get(position).mImgUrl,
						mImageView_Grid, 324, 660);
				mTitleName_Gird = (TextView) mHeaderView_BaojianYuanGrid
						.findViewById(R.id.public_info_title_tv);
				mTitleName_Gird.setText(mPublicCourseTitleList.get(position).mTitle);
				mPublicInfo_Gird = (TextView) mHeaderView_BaojianYuanGrid
						.findViewById(R.id.public_info_tv);
				mPublicInfo_Gird.setText(Html.fromHtml(mPublicCourseTitleList.get(position).mInfo));
				// Gridview
				mExpandableListView_GridBaoJianYuan = (CustomExpandListView) publicRelativeLayout_JianYuan
						.findViewById(R.id.customexpandGridview);
				mExpandableListView_GridBaoJianYuan
						.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
				mExpandableListView_GridBaoJianYuan.setGroupIndicator(null);
				mExpandableListView_GridBaoJianYuan.setFastScrollEnabled(false);
				mExpandableListView_GridBaoJianYuan
						.setVerticalScrollBarEnabled(false);
				mExpandableListView_GridBaoJianYuan.setDivider(null);
				mExpandableListView_GridBaoJianYuan.setChildDivider(null);
				mExpandableListView_GridBaoJianYuan
						.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
							@Override
							public boolean onGroupClick(ExpandableListView parent,
									View v, int groupPosition, long id) {
								addOrremoveGroupIntItem(mBaojianyuan,groupPosition);
								return false;
							}
						});
				
				// Starts the page 2 loader once, after BaoJianYuanCurrentCLassID is set.
				Utils.executeTask(get_BaoJianYuankejian_runnable);
			}
			container.addView(publicRelativeLayout_JianYuan, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			publicRelativeLayout = publicRelativeLayout_JianYuan;
		}
		// Null when the position is outside 0 to 2.
		return publicRelativeLayout;
	}



	/**
	 * Only detaches the page; the cached root stays in its field for the next instantiateItem.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * instantiateItem returns the page root itself as the key, so an identity comparison matches a
	 * page to its view.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * One page per title, though instantiateItem builds content only for the first three
	 * positions.
	 */
	@Override
	public int getCount() {
		return mPublicCourseTitleList.size();
	}
	/**
	 * Fills page 0 from the cache first, then from the network. A non-empty cached string is
	 * parsed and, if that gives a list, shown at once. The download is then GBK-decoded and
	 * parsed, but used only if the list is still empty. For example, on first launch there is no
	 * cache, so the network list is shown and saved; on the next launch the saved text shows
	 * immediately, and the new download is only saved for the launch after.
	 */
	private Runnable get_Englishkejian_runnable = new Runnable() {
		@Override
		public void run() {
			try {
				PublicEnglishKejianParser mPublicEnglishParser;
				String getEnglishKejianContent = mMySharedPreferences
						.getValue("EnglishKejianContent", "");
				// An empty cached string is treated as no cache.
				if (!"".equals(getEnglishKejianContent)) {
					mPublicEnglishParser = new PublicEnglishKejianParser(
							getEnglishKejianContent);
					KejianEnglishList = mPublicEnglishParser.getKejianList();
					// A cache that fails to parse counts as none, so the network request below
					// fills the page.
					if (KejianEnglishList == null) {
						KejianEnglishList = new ArrayList<Kejian>();
					} else {
						myhandler.obtainMessage(PUBLIC_ENGLISH).sendToTarget();
					}
				}
				// The query naming the class is encrypted with TripleDES.keyEncrypt, and
				// String.format puts the result into the URL template resource.
				String url = String.format(mActivity.getResources().getString(
						R.string.url_get_public_course_title),
						TripleDES.keyEncrypt("Action=getbanji&ClassID="
								+ EnglishCurrentCLassID));
				// 获取英语开课信息
				HttpDownload downloader = new HttpDownload(url);
				// An unsupported charset name makes URLDecoder.decode throw
				// UnsupportedEncodingException, which is an IOException and lands in the catch
				// below.
				String Url_GetEnglishContent = URLDecoder.decode(
						downloader.getContent(), "GBK"); // 取出解析内容
				PublicEnglishKejianParser mPublicEnglishKejianParser = new PublicEnglishKejianParser(
						Url_GetEnglishContent);
				// An empty list here means the cache was absent, unparsable or empty. In that case
				// the network list is the one shown, and an empty or null parse posts FAILED and
				// returns before saving.
				if (KejianEnglishList.isEmpty()) {
					KejianEnglishList = mPublicEnglishKejianParser
							.getKejianList();
					if (KejianEnglishList == null
							|| KejianEnglishList.size() == 0) {
						myhandler.obtainMessage(FAILED).sendToTarget();
						return;
					}
					myhandler.obtainMessage(PUBLIC_ENGLISH).sendToTarget();
				}
				// Saves the raw decoded text, not the parsed list, so the next run parses it
				// again.
				mMySharedPreferences.setValue("EnglishKejianContent",
						Url_GetEnglishContent);
			} catch (MalformedURLException e) {
				// Download, URL and decoding failures are only printed: nothing is posted to the
				// handler and the cache is left as it was.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpDownloadException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Fills page 1 from the cache first and then from the network, like the English loader. In the
	 * getListArray result, element 0 is the group list and element 1 the per-group lesson lists,
	 * both cast without checking. A cached parse that is null or empty is dropped, so the network
	 * parse fills the page. Otherwise the download only refreshes the cache.
	 */
	private Runnable get_baoGuanyuankejian_runnable = new Runnable() {

		@Override
		public void run() {
			BaoKeJianParser mBaoKeJianparser; // 包管员 开课信息 Parser
			List<Object> listObject1 = null; // 包管员 开课信息 list

			String getBaoGuanYuanKejianContent = mMySharedPreferences
					.getValue("BaoGuanYuanKejianContent", ""); // 获取包管员内容缓存
			if(!"".equals(getBaoGuanYuanKejianContent)){ // 缓存内容显示
				mBaoKeJianparser = new BaoKeJianParser(getBaoGuanYuanKejianContent);
				listObject1 = mBaoKeJianparser.getListArray(); // 解析缓存数据
				if (listObject1 != null && listObject1.size() == 0) {
					listObject1 = null;
				}
				if (listObject1 != null) {
					// The old lists, which the earlier adapters were built with, are emptied
					// before the fields are pointed at the parsed lists. The BAO_GUAN_YUAN message
					// then rebuilds the adapters on the new ones.
					if (!mGroupBanjiList_ListBaoGuanYuan.isEmpty()) {
						mGroupBanjiList_ListBaoGuanYuan.clear();
					}
					mGroupBanjiList_ListBaoGuanYuan = (List<BanJiClass>) listObject1.get(0);
					if (!mKejianList_ListBaoGuanYuan.isEmpty()) {
						mKejianList_ListBaoGuanYuan.clear();
					}
					mKejianList_ListBaoGuanYuan = (List<List<Kejian>>) listObject1.get(1);
					myhandler.obtainMessage(BAO_GUAN_YUAN)
							.sendToTarget();
				}
			}
			String url = String.format(mActivity.getResources().getString(
					R.string.url_get_public_course_title),
					TripleDES
							.keyEncrypt("Action=getbanji&ClassID="
									+ BaoGuanYuanCurrentCLassID));
			try {
				HttpDownload downloader = new HttpDownload(url);
				String Url_baoguanyuan = URLDecoder.decode(
						downloader.getContent(), "GBK"); 

				BaoKeJianParser mBaoKeJianParser = new BaoKeJianParser(
						Url_baoguanyuan); // 包管员 开课信息 List Parser

				// Null here means the cache gave nothing. A null or empty network parse then posts
				// FAILED and returns without saving.
				if(listObject1 == null) {
					listObject1 = mBaoKeJianParser.getListArray(); 
					if (listObject1 == null || listObject1.size() == 0) {
						myhandler.obtainMessage(FAILED)
								.sendToTarget();
						return;
					}

					if (!mGroupBanjiList_ListBaoGuanYuan.isEmpty()) {
						mGroupBanjiList_ListBaoGuanYuan.clear();
					}
					mGroupBanjiList_ListBaoGuanYuan = (List<BanJiClass>) listObject1.get(0);
					if (!mKejianList_ListBaoGuanYuan.isEmpty()) {
						mKejianList_ListBaoGuanYuan.clear();
					}
					mKejianList_ListBaoGuanYuan = (List<List<Kejian>>) listObject1.get(1);
					myhandler.obtainMessage(BAO_GUAN_YUAN)
							.sendToTarget();
				}
				// The download is saved even when the cached copy was shown, so the next run shows
				// this newer text.
				mMySharedPreferences.setValue("BaoGuanYuanKejianContent",Url_baoguanyuan);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpDownloadException e) {
				e.printStackTrace();
			} 
		}
	};
	/**
	 * Page 2 loader, with the same cache-then-network flow as page 1, keyed by
	 * BaoJianKejianContent and BaoJianYuanCurrentCLassID.
	 */
	private Runnable get_BaoJianYuankejian_runnable = new Runnable() {

		@Override
		public void run() {
			BaoKeJianParser mBaoKeJianParser;	 // 包建员 开课信息 Parser
			List<Object> listObject2 = null;

			String getBaojianYuanKejianContent = mMySharedPreferences
					.getValue("BaoJianKejianContent", "");
			if(!"".equals(getBaojianYuanKejianContent)){ //包建员信息 Parser
				mBaoKeJianParser = new BaoKeJianParser(getBaojianYuanKejianContent);
				listObject2 = mBaoKeJianParser.getListArray();
				// An empty parse of the cache is dropped, so the network request below fills the
				// page.
				if (listObject2 == null || listObject2.size() == 0) {
					listObject2 = null;
				} else {
					if (!mGroupBanjiList_ListBaoJianYuan.isEmpty()) {
						mGroupBanjiList_ListBaoJianYuan.clear();
					}
					mGroupBanjiList_ListBaoJianYuan = (List<BanJiClass>) listObject2.get(0);

					if (!mKejianList_ListBaoJianYuan.isEmpty()) {
						mKejianList_ListBaoJianYuan.clear();
					}
					mKejianList_ListBaoJianYuan = (List<List<Kejian>>) listObject2.get(1);
					myhandler.obtainMessage(BAO_JIAN_YUAN)
							.sendToTarget();
				}
			}

			String url = String.format(mActivity.getResources().getString(
					R.string.url_get_public_course_title),
					TripleDES
							.keyEncrypt("Action=getbanji&ClassID="
									+ BaoJianYuanCurrentCLassID));
			try {
				HttpDownload downloader = new HttpDownload(url);
				String Url_BaoJianYuankejian = URLDecoder.decode(
						downloader.getContent(), "GBK"); // 取出解析内容
				BaoKeJianParser kBaoKeJianParser = new BaoKeJianParser(
						Url_BaoJianYuankejian); // 包建员 开课信息 List Parser
				// Runs only when the cache gave nothing. An empty or null parse posts FAILED and
				// skips saving; otherwise the fields take the parsed groups and lessons and the
				// page is drawn.
				if(listObject2 ==null){
					listObject2 = kBaoKeJianParser.getListArray();
					if (listObject2 == null || listObject2.size() == 0) {
						myhandler.obtainMessage(FAILED)
								.sendToTarget();
						return;
					}
					mGroupBanjiList_ListBaoJianYuan = (List<BanJiClass>) listObject2.get(0);
					mKejianList_ListBaoJianYuan = (List<List<Kejian>>) listObject2.get(1);
					myhandler.obtainMessage(BAO_JIAN_YUAN)
							.sendToTarget();
				}
				// Saves the decoded text for the next run to show at once.
				mMySharedPreferences.setValue("BaoJianKejianContent",
						Url_BaoJianYuankejian);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpDownloadException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Passes the page to the base class's View overload, then calls clearList for its position.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position, object);
		clearList(position);
	}

	/**
	 * Empties the group and lesson lists of page 1 or page 2 in place; page 0 and any other
	 * position are left alone. Because of the null and size checks, nothing happens for null or
	 * already empty lists.
	 */
	private void clearList(int position) { // 清理数据
		switch (position) {
		case 1: // 已包管员为起点
			if (mGroupBanjiList_ListBaoGuanYuan != null
					&& mGroupBanjiList_ListBaoGuanYuan.size() > 0) {
				mGroupBanjiList_ListBaoGuanYuan.clear();
			}
			if (mKejianList_ListBaoGuanYuan != null
					&& mKejianList_ListBaoGuanYuan.size() > 0) {
				mKejianList_ListBaoGuanYuan.clear();
			}
			break;
		case 2:
			if (mGroupBanjiList_ListBaoJianYuan != null
					&& mGroupBanjiList_ListBaoJianYuan.size() > 0) {
				mGroupBanjiList_ListBaoJianYuan.clear();
			}
			if (mKejianList_ListBaoJianYuan != null
					&& mKejianList_ListBaoJianYuan.size() > 0) {
				mKejianList_ListBaoJianYuan.clear();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void refreshListGridView(boolean boo) { // List Grid 切换
		// The switch is refused with a wait notice until the English lessons have loaded.
		// Otherwise all three pages are rebuilt in the new layout. The handler cases use the views
		// of pages 1 and 2; page 2 is skipped until instantiated, and its loader then draws it.
		if (KejianEnglishList.isEmpty() ) {
			Toast.makeText(mActivity, mActivity.getString(R.string.please_wait), Toast.LENGTH_LONG).show();
		}else{
			// The flag is set before the messages are posted, so each case reads the new mode when
			// it runs.
			IsListView = boo;
			myhandler.obtainMessage(PUBLIC_ENGLISH).sendToTarget();
			myhandler.obtainMessage(BAO_GUAN_YUAN).sendToTarget();
			if (publicRelativeLayout_JianYuan != null) {
				myhandler.obtainMessage(BAO_JIAN_YUAN).sendToTarget();
			}
		}
	}

	/**
	 * Sets the flag and reposts the refreshes. PUBLIC_ENGLISH redoes page 0 in full, while the
	 * _DOWN cases redo pages 1 and 2 without moving headers. Page 2 is skipped until its view has
	 * been inflated.
	 */
	@Override
	public void refreshListGridDownModeView(boolean boo) {
		IsDownMode = boo;
		myhandler.obtainMessage(PUBLIC_ENGLISH).sendToTarget();
		myhandler.obtainMessage(BAO_GUAN_YUAN_DOWN).sendToTarget();
		if (publicRelativeLayout_JianYuan != null) {
			myhandler.obtainMessage(BAO_JIAN_YUAN_DOWN).sendToTarget();
		}
	}
}
