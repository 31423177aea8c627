/*
 * Lists the listening-test courses of the currently selected exam. initData takes the exam from
 * Utils.getGlobalTest, titles the screen with its short name and uses its ClassID to choose the
 * list to download. A GetListeningTestList worker fetches and parses that list, also reads the
 * organisation ID from the parser, then posts SUCCESS or FAILED to mHandler. The handler fills the
 * list, shows a no-content text, or shows an error toast. Tapping a course opens the class list
 * screen with the course ID, name and organisation ID, and pulling to refresh reloads with the
 * same ClassID.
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
import com.solvito.json.ListeningTestKeChengParser;
import com.solvito.model.KaoshiClass;
import com.solvito.model.ListeningTestKeChengInfo;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;
import com.solvito.view.MyNetSchoolListView;

import java.util.HashMap;
import java.util.List;

public class NetSchoolListeningTestKeChengActivity extends Activity implements View.OnClickListener{
	private static final int SUCCESS = 0x111;
	private static final int FAILED = 0x222;
	private ImageView mImageView;
	private MyNetSchoolListView   mListView;
	/**
	 * Written by the loader and read by the handler and the row clicks.
	 */
	private List<ListeningTestKeChengInfo> listeningInfoList;
	private int mClassID;
	/**
	 * Set from the parser on each successful load, not from the intent, and forwarded on row
	 * clicks.
	 */
	private int mJiGouID;
	private ProgressBar mProgressBar;
	private TextView mKechengTitle;
	/**
	 * Made visible only when a successful load returns an empty list, and hidden again when a
	 * later load returns items.
	 */
	private TextView mNoTestListeningContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_school_listening_kecheng_activity); 
		findViewById();
		initData();
	}
    
	private void findViewById() {
		mImageView = (ImageView) findViewById(R.id.back);
		mImageView.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		mKechengTitle = (TextView) findViewById(R.id.kecheng_title);
		mListView = (MyNetSchoolListView) findViewById(R.id.list_view);
		mNoTestListeningContent = (TextView) findViewById(R.id.no_test_listening_content_list);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				Bundle bundle= new Bundle();
				// Positions are offset by one from the list, so position 1 maps to index 0.
				ListeningTestKeChengInfo listeningTestKeChengInfo = listeningInfoList.get(postion - 1);
				// These keys match those read by NetSchoolListeningBanjiActivity.initData.
				bundle.putInt("CourseID", listeningTestKeChengInfo.CourseID);
				bundle.putInt("JiGouID", mJiGouID);
				bundle.putString("CourseName", listeningTestKeChengInfo.CourseName);
				IntentUtil.startNetSchoolNetSchoolListeningBanjiActivity(NetSchoolListeningTestKeChengActivity.this, bundle);
			}
		});
		
		mListView.setonRefreshListener(new MyNetSchoolListView.OnRefreshListener() {
			
			public void onRefresh() {
				Utils.executeTask(new GetListeningTestList(mClassID).runnable); 
			}
		});
	}
     
	private void initData() {
		KaoshiClass ksoShiClass = Utils.getGlobalTest();
		// With no global exam set, nothing loads. The title stays as laid out, the progress bar is
		// not shown, and mClassID stays 0 for later refreshes.
		if(ksoShiClass != null){
			// The exam's short name is followed directly by the listening title string.
			mKechengTitle.setText(ksoShiClass.shortName + getString(R.string.listening_title));
			mClassID = ksoShiClass.ClassID;
			
			mProgressBar.setVisibility(View.VISIBLE);
			Utils.executeTask(new GetListeningTestList(mClassID).runnable); 
		}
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
				mListView.onRefreshComplete();
				// On success the refresh state and the progress bar are cleared before the list is
				// filled.
				mProgressBar.setVisibility(View.GONE);
				
				// size() is called on the parser result, so it must not be null; an empty list
				// shows the no-content text and attaches an adapter over the empty list.
				if(listeningInfoList.size() == 0){
					mNoTestListeningContent.setVisibility(View.VISIBLE);
					mListView.setAdapter(new NetSchoolListeningTestKeChengAdapter(NetSchoolListeningTestKeChengActivity.this, listeningInfoList));
				}else{
					mNoTestListeningContent.setVisibility(View.GONE);
					NetSchoolListeningTestKeChengAdapter netSchoolListeningAdapter = new NetSchoolListeningTestKeChengAdapter(NetSchoolListeningTestKeChengActivity.this, listeningInfoList);
					mListView.setAdapter(netSchoolListeningAdapter);	
				}
				
				break;
			case FAILED:
				// Without Wi-Fi the network error text is shown. With Wi-Fi the failure is
				// reported as a load failure.
				if(!Utils.isWifiConnect(NetSchoolListeningTestKeChengActivity.this)){
					Toast.makeText(NetSchoolListeningTestKeChengActivity.this,
							getString(R.string.notice_network_error),
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(NetSchoolListeningTestKeChengActivity.this,
							getString(R.string.load_failed),
							Toast.LENGTH_SHORT).show();
				}
				mListView.onRefreshComplete();
				mProgressBar.setVisibility(View.GONE);
				break;
			
			}
		};
	};
	
	/**
	 * Keeps the class ID passed at creation, so each run requests the ID that was current when the
	 * task was built.
	 */
	class GetListeningTestList {
		int classID = 0;

		public GetListeningTestList(int classID) {
			this.classID = classID;
		}

		public Runnable runnable = new Runnable() {
			public void run() {
				loadListerningTest();
			}
		};

		protected void loadListerningTest() {
			// A code built from the fixed name GetChildClass is appended to the request URL.
			String Md5 = Utils.buildSecureCode("GetChildClass");
			String url = getOrderCreatedURL(classID,Md5);
			String returnData;

			try {
				HttpDownload downloader = new HttpDownload(url);
				returnData = downloader.getContent();
				
				ListeningTestKeChengParser listeningTestKeChengParser = new ListeningTestKeChengParser();
				HashMap<String, Object> hashMap;
				hashMap = listeningTestKeChengParser.parser(returnData);
				listeningInfoList = (List<ListeningTestKeChengInfo>) hashMap.get("listeningKeChengList");
				// Read after parsing, so it reflects the last downloaded response. Any exception
				// before this point sends FAILED and leaves both fields unchanged.
				mJiGouID = listeningTestKeChengParser.getJiGouID();

				mHandler.sendEmptyMessage(SUCCESS);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
			}
		}

	}
	
	/**
	 * Formats the URL string resource with the class ID as its argument and appends the code
	 * directly after it.
	 */
	public String getOrderCreatedURL(int calssID, String Md5){

		String url = String.format(this.getString(R.string.url_net_school_listening_test_kecheng),calssID) 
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
