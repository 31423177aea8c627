/*
 * Shows the classes under one course. initData reads the course ID, title and organisation ID from
 * the launching intent and starts a GetListeningTestList-style worker, GetListeningTestBanjiList.
 * That worker downloads and parses the class list, stores it in listeningInfoList and posts
 * SUCCESS or FAILED to mHandler, which fills the pull-to-refresh list or shows an error toast.
 * Tapping a row forwards that class's ID and name, plus the organisation ID, to the courseware
 * screen, and the refresh gesture repeats the same download.
 */
package com.solvito.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.adapter.NetSchoolListeningTestKeChengAdapter;
import com.solvito.http.HttpDownload;
import com.solvito.json.ListeningTestBanjiParser;
import com.solvito.model.ListeningTestKeChengInfo;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;
import com.solvito.view.MyNetSchoolListView;

import java.util.HashMap;
import java.util.List;

public class NetSchoolListeningBanjiActivity extends Activity implements View.OnClickListener{
	private static final int SUCCESS = 0x111;
	private static final int FAILED = 0x222;
	private ImageView mImageView;
	private MyNetSchoolListView   mListView;
	/**
	 * Written by the loader and read by the handler and the row clicks; it stays null until a load
	 * succeeds.
	 */
	private List<ListeningTestKeChengInfo> listeningInfoList;
	private ProgressBar mProgressBar;
	private TextView mKechengTitle;
	/**
	 * Set once in initData from the intent and reused by every refresh.
	 */
	private int mCourseID;
	/**
	 * Not used by this screen except to be forwarded on row clicks.
	 */
	private int mJiGouID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_school_listening_kecheng_activity); 
		// Views must be looked up first, because initData writes the title and shows the progress
		// bar.
		findViewById();
		initData();
	}
    
	private void findViewById() {
		mImageView = (ImageView) findViewById(R.id.back);
		mImageView.setOnClickListener(this);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mKechengTitle = (TextView) findViewById(R.id.kecheng_title);
		
		mListView = (MyNetSchoolListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				Bundle bundle = new Bundle();
				// Row positions are offset by one from the list, so position 1 maps to index 0.
				ListeningTestKeChengInfo listeningTestKeChengInfo = listeningInfoList.get(postion-1);
				// The class's CourseID goes under the key BanjiID, and titleName and JiGouID
				// follow; these are the keys NetSchoolListeningTestKejianActivity.initData reads.
				bundle.putInt("BanjiID", listeningTestKeChengInfo.CourseID);
				bundle.putString("titleName", listeningTestKeChengInfo.CourseName);
				bundle.putInt("JiGouID", mJiGouID);
				IntentUtil.startNetSchoolNetSchoolListeningKejianActivity(NetSchoolListeningBanjiActivity.this, bundle);
			}
		});
		
		mListView.setonRefreshListener(new MyNetSchoolListView.OnRefreshListener() {
			
			public void onRefresh() {
				Utils.executeTask(new GetListeningTestBanjiList(mCourseID).runnable); 
			}
		});
	}
     
	private void initData() {
		// The intent must carry extras, because a missing bundle would throw on the next line. The
		// keys match those put by the row click in NetSchoolListeningTestKeChengActivity.
		Bundle bundle = getIntent().getExtras();
		mCourseID = bundle.getInt("CourseID");
		String TitleName = bundle.getString("CourseName");
		mJiGouID = bundle.getInt("JiGouID");
		
		mKechengTitle.setText(TitleName);
		mProgressBar.setVisibility(View.VISIBLE);
		Utils.executeTask(new GetListeningTestBanjiList(mCourseID).runnable); 
    }
	
	/**
	 * Created while the activity is built, so the loader's messages are handled on that thread,
	 * where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// Ends the pull-to-refresh state whether the load came from initData or from a
				// refresh.
				mListView.onRefreshComplete();
				// Each success builds a new adapter over the current list, which replaces what was
				// shown before.
				NetSchoolListeningTestKeChengAdapter netSchoolListeningAdapter = new NetSchoolListeningTestKeChengAdapter(NetSchoolListeningBanjiActivity.this, listeningInfoList);
				mListView.setAdapter(netSchoolListeningAdapter);	
				mProgressBar.setVisibility(View.GONE);
				break;
			case FAILED:
				mListView.onRefreshComplete();
				// Without Wi-Fi the network error text is shown. With Wi-Fi the failure is
				// reported as a load failure.
				if(!Utils.isWifiConnect(NetSchoolListeningBanjiActivity.this)){
					Toast.makeText(NetSchoolListeningBanjiActivity.this,
							getString(R.string.notice_network_error),
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(NetSchoolListeningBanjiActivity.this,
							getString(R.string.load_failed),
							Toast.LENGTH_SHORT).show();
				}
				mProgressBar.setVisibility(View.GONE);
				break;
			
			}
		};
	};
	
	/**
	 * Keeps the ID passed at creation, so each run requests the ID that was current when the task
	 * was built.
	 */
	class GetListeningTestBanjiList {
		int classID = 0;

		public GetListeningTestBanjiList(int classID) {
			this.classID = classID;
		}

		public Runnable runnable = new Runnable() {
			public void run() {
				loadListerningTestBanji();
			}
		};

		protected void loadListerningTestBanji() {
			// A code built from the fixed name GetChildClass is appended to the request URL.
			String Md5 = Utils.buildSecureCode("GetChildClass");
			String url = getOrderCreatedURL(classID,Md5);
			String returnData;

			try {
				HttpDownload downloader = new HttpDownload(url);
				returnData = downloader.getContent();
				
				ListeningTestBanjiParser listeningTestKeChengParser = new ListeningTestBanjiParser();
				HashMap<String, Object> hashMap;
				hashMap = listeningTestKeChengParser.parser(returnData);
				// Any exception from the download or the parser skips this and the SUCCESS
				// message, sends FAILED instead, and leaves the previous list in place.
				listeningInfoList = (List<ListeningTestKeChengInfo>) hashMap.get("listeningBanjiList");

				mHandler.sendEmptyMessage(SUCCESS);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
			}
		}

	}
	
	/**
	 * Formats the URL string resource with the ID as its argument and appends the code directly
	 * after it. For ID 12, the resource is formatted with 12 and the code follows with no
	 * separator.
	 */
	public String getOrderCreatedURL(int calssID, String Md5){

		String url = String.format(this.getString(R.string.url_net_school_listening_test_banji),calssID) 
				+Md5;

		return url;
	}

	/**
	 * Only the back button registers this listener, and it closes the screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
		
	}
}
