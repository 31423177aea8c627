/*
 * Lists the courseware videos of one class and starts playback of a tapped item. initData reads
 * the class ID, title and organisation ID from the launching intent. A GetListeningTestList worker
 * downloads and parses the video list into mListeningInfoList and posts SUCCESS or FAILED to
 * mHandler, which sets the adapter or shows an error toast. A row tap first checks the
 * organisation ID, then the item's allow flag. It shows a dialog for items that are not allowed
 * and opens the player for the rest.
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
import com.solvito.adapter.NetSchoolListeningTestKeJianAdapter;
import com.solvito.http.HttpDownload;
import com.solvito.json.ListeningTestKejianParser;
import com.solvito.model.ListeningTestKejianInfo;
import com.solvito.util.DialogUtil;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;
import com.solvito.view.MyNetSchoolListView;

import java.util.HashMap;
import java.util.List;

public class NetSchoolListeningTestKejianActivity extends Activity implements
		View.OnClickListener {
	private static final int SUCCESS = 0x111;
	private static final int FAILED = 0x222;
	private ImageView mBack;
	private MyNetSchoolListView mListView;
	/**
	 * Written by the loader and read by the handler and the row clicks.
	 */
	private List<ListeningTestKejianInfo> mListeningInfoList;
	private TextView mTvTitle;
	private ProgressBar mProgressBar;
	/**
	 * Read from the intent key BanjiID and reused by every refresh.
	 */
	private int mBanjiID;
	private int mJiGouID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_school_listening_kejian_activity);
		findViewById();
		initData();
	}

	private void findViewById() {
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(this);

		mTvTitle = (TextView) findViewById(R.id.kejian_title);

		mListView = (MyNetSchoolListView) findViewById(R.id.detail_list);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// Any organisation ID other than 27 only shows an error toast, and no item is
				// looked up.
				if (mJiGouID != 27) {
					Toast.makeText(NetSchoolListeningTestKejianActivity.this,
							getString(R.string.erro_wangxiao_id),
							Toast.LENGTH_SHORT).show();
				} else {
					// Positions are offset by one from the list, so position 1 maps to index 0.
					ListeningTestKejianInfo listeningTestKejianInfo = mListeningInfoList
							.get(postion - 1);
					// Items whose allow flag is false open the free dialog instead of the player.
					if (!listeningTestKejianInfo.allow) {
						DialogUtil
								.showFreeDialog(NetSchoolListeningTestKejianActivity.this);
					} else {
						String uid = "VIDEO_SERVICE_UID_1";
						if(listeningTestKejianInfo.allow){
							uid = "VIDEO_SERVICE_UID_2";
						}
						// The player receives the item's VideoID together with the chosen uid
						// string.
						IntentUtil.startPlayerActivity(NetSchoolListeningTestKejianActivity.this,
								listeningTestKejianInfo.VideoID,uid);
					}
				}
			}
		});
		
		mListView.setonRefreshListener(new MyNetSchoolListView.OnRefreshListener() {
			
			public void onRefresh() {
				Utils.executeTask(new GetListeningTestList(mBanjiID).runnable); 
			}
		});

	}

	private void initData() {
		// The intent must carry extras, because a missing bundle would throw here. The keys match
		// those put by the row click in NetSchoolListeningBanjiActivity.
		Bundle bundle = getIntent().getExtras();
		String titleName = bundle.getString("titleName");
		mBanjiID = bundle.getInt("BanjiID");
		mJiGouID = bundle.getInt("JiGouID");
		mTvTitle.setText(titleName);
		
		mProgressBar.setVisibility(View.VISIBLE);
		Utils.executeTask(new GetListeningTestList(mBanjiID).runnable); 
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
				// Each success builds a new adapter over the current list, and the refresh state
				// is cleared afterwards.
				NetSchoolListeningTestKeJianAdapter netSchoolListeningAdapter = new NetSchoolListeningTestKeJianAdapter(
						NetSchoolListeningTestKejianActivity.this, mListeningInfoList);
				mListView.setAdapter(netSchoolListeningAdapter);
				
				mListView.onRefreshComplete();
				mProgressBar.setVisibility(View.GONE);
				break;
			case FAILED:
				// Without Wi-Fi the network error text is shown. With Wi-Fi the failure is
				// reported as a load failure.
				if(!Utils.isWifiConnect(NetSchoolListeningTestKejianActivity.this)){
					Toast.makeText(NetSchoolListeningTestKejianActivity.this,
							getString(R.string.notice_network_error),
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(NetSchoolListeningTestKejianActivity.this,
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
		int BanjiID = 0;

		public GetListeningTestList(int BanjiID) {
			this.BanjiID = BanjiID;
		}

		public Runnable runnable = new Runnable() {
			public void run() {
				loadListerningTest();
			}
		};

		protected void loadListerningTest() {
			// A code built from the fixed name GetChildClass is appended to the request URL.
			String Md5 = Utils.buildSecureCode("GetChildClass");
			String url = getOrderCreatedURL(BanjiID, Md5);
			String returnData;

			try {
				HttpDownload downloader = new HttpDownload(url);
				returnData = downloader.getContent();

				ListeningTestKejianParser listeningTestKejianParser = new ListeningTestKejianParser();
				HashMap<String, Object> hashMap;
				hashMap = listeningTestKejianParser.parser(returnData);
				// Any exception from the download or the parser skips this and sends FAILED,
				// leaving the previous list in place.
				mListeningInfoList = (List<ListeningTestKejianInfo>) hashMap
						.get("listeningTestKejianList");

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
	public String getOrderCreatedURL(int BanjiID, String Md5) {

		String url = String.format(
				this.getString(R.string.url_net_school_listening_test_kejian),
				BanjiID)
				+ Md5;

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
