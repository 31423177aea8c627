/*
 * Shows the classes of one subject, named by the intent extras, by combining a local database
 * cache with a network download. onCreate fills the list from cached rows through ExamORM, starts
 * a CursorLoader over the same rows, and runs getBanjiRunnable as a background task. The runnable
 * downloads and parses the list, stores it with ExamORM and posts SUCCEED, FAILED or CONNECT_ERROR
 * to BanjiHandler. The handler hides the progress bar, ends any pull-to-refresh and updates the
 * adapter. onLoadFinished also rebuilds the list whenever the loader delivers a non-empty cursor,
 * and tapping a class that has lessons opens the courseware screen.
 */
package com.solvito.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.adapter.MyNetSchoolBanjiAdapter;
import com.solvito.db.ExamORM;
import com.solvito.db.ExamProvider;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.json.NetSchoolBanjiParser;
import com.solvito.model.Account;
import com.solvito.model.MyNetSchoolBanji;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;
import com.solvito.view.MyNetSchoolBanjiItemView;
import com.solvito.view.MyNetSchoolListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 科目的班级信息
 */

public class MyNetSchoolBanjiActivity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = MyNetSchoolBanjiActivity.class
			.getSimpleName();

	/**
	 * Message codes sent from getBanjiRunnable to BanjiHandler as msg.what.
	 */
	private final static int SUCCEED = 1;
	private final static int FAILED = 2;
	private final static int CONNECT_ERROR = 0;

	private MyNetSchoolListView mListView;
	private MyNetSchoolBanjiAdapter mBanjiAdapter;
	private List<MyNetSchoolBanji> mBanjiList = new ArrayList<MyNetSchoolBanji>();
	private Account account;
	private String mTestUserName, mCourseId, mCourseType;

	private String mKemuId;

	private String mKemuName;
	private ProgressBar mProgessBar;
	private BanjiHandler mHandler;

	private ExamORM mExamORM;

	// 进入本页面的时间
	private long beginTime;

	/**
	 * Set only by the pull gesture, so onRefreshComplete is called on the list only when a pull
	 * actually started the load.
	 */
	private boolean isPullRefresh = false;

	/**
	 * True when cached rows were already shown; the next successful download then stores its rows
	 * but posts no SUCCEED. The runnable clears the flag after that download, and a pull refresh
	 * clears it beforehand, so later results always reach the adapter.
	 */
	private boolean mRefreshed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_net_school_banji_activity);

		Bundle bundle = getIntent().getExtras();
		mKemuId = bundle.getString("KEMU_ID_KEY");
		mKemuName = bundle.getString("KEMU_NAME_KEY");
		mCourseId = bundle.getString("KEMU_COURSE_ID_KEY");
		mCourseType = bundle.getString("KEMU_COURSE_TYPE_KEY");
		mTestUserName = Utils.getAccountName();
		mHandler = new BanjiHandler();
		mExamORM = ExamORM.getInstance(this);

		account = Utils.getAccount();

		findView();

		// The spinner appears only when nothing is cached for this subject. mProgessBar is already
		// assigned here because findView sets it.
		if (!mExamORM.isCachedNetSchoolBanji(1, mKemuId)) {
			mProgessBar.setVisibility(View.VISIBLE);
		}

		Utils.executeTask(getBanjiRunnable);
	}

	private void findView() {

		TextView titleView = (TextView) findViewById(R.id.banji_title);
		titleView.setText(mKemuName);

		TextView free_banji_title_dian = (TextView) findViewById(R.id.free_banji_title_dian);
		// A title longer than 9 characters shows the extra title view; for example, a 10-character
		// subject name shows it and a 9-character one hides it.
		if (titleView.getText().length() > 9) {
			free_banji_title_dian.setVisibility(View.VISIBLE);
		} else {
			free_banji_title_dian.setVisibility(View.GONE);
		}

		mListView = (MyNetSchoolListView) findViewById(R.id.list_view);
		List<MyNetSchoolBanji> banjiList = mExamORM.queryNetSchoolBanjiList(
				1, mKemuId);
		if (banjiList.size() > 0) {
			mRefreshed = true;
		}
		mBanjiAdapter = new MyNetSchoolBanjiAdapter(this, banjiList);
		mListView.setAdapter(mBanjiAdapter);
		mListView.setOnItemClickListener(itemClickListener);
		mListView.setonRefreshListener(new MyNetSchoolListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isPullRefresh = true;
				mRefreshed = false;
				Utils.executeTask(getBanjiRunnable);
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Loader id 0 runs the query from onCreateLoader; its results replace the adapter list
		// through onLoadFinished.
		getSupportLoaderManager().initLoader(0, null, this);

		// Must be assigned before onCreate checks the cache and before any handler message
		// arrives, since each handler case hides this bar.
		mProgessBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	private void onPullRefreshFinished() {
		if (isPullRefresh) {
			isPullRefresh = false;
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onResume() {
		beginTime = SystemClock.elapsedRealtime();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (MyNetSchoolBanjiItemView.class.isInstance(view)) {
				MyNetSchoolBanjiItemView itemView = (MyNetSchoolBanjiItemView) view;
				MyNetSchoolBanji banji = itemView.getBanji();
				if ("0".equals(banji.keshi)) {
					// 课时为0时代表无课件,无课件时候，点击课件提示用户：您的“科目”下暂无课件。
					Toast.makeText(MyNetSchoolBanjiActivity.this,
							R.string.netschool_no_kejian, Toast.LENGTH_SHORT)
							.show();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("KEMU_ID_KEY", mKemuId);
					bundle.putString("KEMU_NAME_KEY", mKemuName);
					bundle.putString("BANJI_ID_KEY",
							banji.banjiId);
					bundle.putString("BANJI_NAME_KEY",
							banji.banjiName);
					bundle.putString("BANJI_IS_DOWNLOAD",
							banji.IsDownload);
					IntentUtil.startKejianActivity(
							MyNetSchoolBanjiActivity.this, bundle);
				}

			}

		}
	};

	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and can touch views that
	 * the background runnable must not touch.
	 */
	private class BanjiHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCEED:
				mProgessBar.setVisibility(View.GONE);
				onPullRefreshFinished();
				// Fills the same mBanjiList that onLoadFinished fills, so whichever update arrives
				// last decides what the adapter shows. The cast relies on the runnable sending
				// only a List with SUCCEED.
				mBanjiList.clear();
				mBanjiList.addAll((List<MyNetSchoolBanji>) msg.obj);
				mBanjiAdapter.setBanjiList(mBanjiList);
				break;
			case FAILED:
				mProgessBar.setVisibility(View.GONE);
				onPullRefreshFinished();
				String error = msg.getData().getString(
						"ERROR_MSG_KEY");
				// Used when the parser supplied no error text for an empty or null result.
				if (TextUtils.isEmpty(error)) {
					error = "server exception, no banji ";
				}
				Toast.makeText(MyNetSchoolBanjiActivity.this, error,
						Toast.LENGTH_SHORT).show();
				break;
			case CONNECT_ERROR:
				mProgessBar.setVisibility(View.GONE);
				onPullRefreshFinished();
				// The network toast appears only when the device is offline; other connection
				// errors end the spinner without any message.
				if (!Utils.isNetConnected(MyNetSchoolBanjiActivity.this)) {
					Toast.makeText(MyNetSchoolBanjiActivity.this,
							R.string.notice_network_error, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}

	}

	private Runnable getBanjiRunnable = new Runnable() {
		@Override
		public void run() {
			// Without an account no request is made, and the screen takes the same path as a
			// network failure.
			if (account == null) {
				mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				return;
			}
			// The code built for the "GetChildClass" action is appended to the end of the request
			// URL.
			String Md5 = Utils.buildSecureCode("GetChildClass");
			String url = getBanJiInfoListURL(Md5);
			try {
				HttpDownload downloader = new HttpDownload(url);
				NetSchoolBanjiParser bParser = new NetSchoolBanjiParser(mKemuId,
						1);
				List<MyNetSchoolBanji> banjiList = bParser
						.parseBanji(downloader.getContent());

				// A null or empty list counts as failure, and the parser's own error text travels
				// in the message Bundle under ERROR_MSG_KEY.
				if (banjiList != null && banjiList.size() > 0) {

					// Rows are stored before the UI is notified, so the cache is updated even when
					// the SUCCEED message is skipped.
					mExamORM.insertNetSchoolBanjiList(banjiList, mKemuId,
							1);
					if (!mRefreshed) {
						mHandler.obtainMessage(SUCCEED, banjiList).sendToTarget();
					}
					mRefreshed = false;
				} else {
					Message msg = mHandler.obtainMessage(FAILED);
					msg.getData().putString("ERROR_MSG_KEY",
							bParser.getErrorMsg());
					msg.sendToTarget();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
			} catch (HttpDownloadException e) {
				e.printStackTrace();
				mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
			}

		}

		private String getBanJiInfoListURL(String md5) {
			// Fills the string resource's placeholders in order: account name, course id, course
			// type, subject id. The secure code is then appended and the whole string goes through
			// getURL.
			StringBuilder sb = new StringBuilder(
					String.format(
							getString(R.string.url_netshcool_my_class_banji),
							mTestUserName, mCourseId, mCourseType, mKemuId));
			sb.append(md5);
			String url = sb.toString();
			return getURL(url);

		}

	};

	// URL-encodes the first run of Chinese characters in the url
	public static String getURL(String url) {
		try {
			String regex = "([\u4e00-\u9fa5]+)";
			Matcher matcher = Pattern.compile(regex).matcher(url);
			if (matcher.find()) {
				String group = matcher.group();
				String encodedGroup = URLEncoder.encode(group, "UTF-8");
				// String.replace swaps every occurrence of that exact run. A different Chinese run
				// later in the url stays unencoded, because find is called only once.
				String returnURL = url.replace(group, encodedGroup);
				url = returnURL;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// If encoding fails, the url is returned unchanged.
		return url;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// type = 1 matches the literal 1 passed to ExamORM when caching and querying these rows,
		// so the loader sees the same rows.
		String where = "type = 1 AND kemu_id = ?";
		return new CursorLoader(this, ExamProvider.TABLE_NETSCKOOL_BANJI_URI,
				ExamORM.NETSCHOOL_BANJI_PROJECTION, where,
				new String[] { String.valueOf(mKemuId) }, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A null or empty cursor leaves the current list as it is. The do-while starts only after
		// moveToFirst on a cursor with at least one row, so the first row is read.
		if (data != null && data.getCount() > 0) {
			mBanjiList.clear();
			data.moveToFirst();
			do {
				mBanjiList.add(mExamORM.buildNetSchoolBanji(data));
			} while (data.moveToNext());
			mBanjiAdapter.setBanjiList(mBanjiList);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}
}
