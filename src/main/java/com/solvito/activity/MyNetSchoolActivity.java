/*
 * Fetches the user's course list on the shared thread pool and displays it on the UI thread
 * through CourseHandler, which also hides the progress bar. onCreate first fills the adapter from
 * the ExamORM cache when one exists, then queues mCourseRunnable. The runnable downloads and
 * parses the list, writes the result back into the cache, and posts SUCCEED, FAILED or
 * CONNECT_ERROR. A child click packs the tapped subject's ids, name and type into a Bundle for the
 * class screen.
 */
package com.solvito.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.adapter.MyNetSchoolExpandAdapter;
import com.solvito.db.ExamORM;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.http.ThreadPoolWrap;
import com.solvito.json.NetSchoolCourseParser;
import com.solvito.model.MyNetSchoolCourse;
import com.solvito.model.MyNetSchoolKemu;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 我的网校: the user's courses, each opening to its subjects. The cached courses are shown at once,
 * then the downloaded ones replace them and are cached. A subject opens its classes.
 */
public class MyNetSchoolActivity extends Activity {

	/**
	 * Message codes that mCourseRunnable sends to CourseHandler.
	 */
	private final static int CONNECT_ERROR = 0;
	private final static int SUCCEED = 1;
	private final static int FAILED = 2;

	private ExpandableListView mListView;
	private MyNetSchoolExpandAdapter mAdapter;
	private ProgressBar mProgressBar;
	private TextView mNoCourse;
	private ExamORM mExamORM;
	private String mUserName;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_net_school_activity);
		mExamORM = ExamORM.getInstance(this);
		mUserName = Utils.getAccountName();
		// The handler is created here on the main thread, so its messages are handled on the UI
		// thread, where views may be touched.
		mHandler = new CourseHandler();
		findView();

		List<List<MyNetSchoolKemu>> kemuList = null;
		// The progress bar shows only when no cached subjects exist; with a cache, the old data
		// stays visible while the download runs.
		if (mExamORM.isCachedNetSchoolCourse(mUserName)) {
			kemuList = mExamORM.queryNetSchoolKemuByCourse(1);
		}
		if (kemuList != null) {
			mAdapter.setEntityList(kemuList, mExamORM.queryNetSchoolCourseList(mUserName));
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		// The download is queued even when a cached list was shown, so a successful request
		// replaces the cached list with fresh data.
		ThreadPoolWrap.getThreadPool().executeTask(mCourseRunnable);
	}

	private void findView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mNoCourse = (TextView) findViewById(R.id.no_course);
		mListView = (ExpandableListView) findViewById(R.id.course_list);
		mAdapter = new MyNetSchoolExpandAdapter(this, null, null);
		mListView.setAdapter(mAdapter);
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				MyNetSchoolKemu kemu = mAdapter.getChild(groupPosition, childPosition);
				Bundle bundle = new Bundle();
				bundle.putString("KEMU_ID_KEY", kemu.kemuId);
				bundle.putString("KEMU_NAME_KEY", kemu.kemuName);
				bundle.putString("KEMU_COURSE_ID_KEY", kemu.courseId);
				bundle.putString("KEMU_COURSE_TYPE_KEY", kemu.courseType);
				// startBanjiActivity receives these four values under fixed string keys; returning
				// true marks the click as consumed.
				IntentUtil.startBanjiActivity(MyNetSchoolActivity.this, bundle);
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class CourseHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Every outcome ends the loading state, so the bar is hidden before any message is
			// handled.
			mProgressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCEED:
				Object[] lists = (Object[]) msg.obj;
				mAdapter.setEntityList((List<List<MyNetSchoolKemu>>) lists[0], (List<MyNetSchoolCourse>) lists[1]);
				// The empty notice is updated only here, after a download; a cached list on its
				// own never changes it.
				mNoCourse.setVisibility(mAdapter.getGroupCount() == 0 ? View.VISIBLE : View.GONE);
				break;
			case FAILED:
				// Unlike the article screen, this toast appears even when cached courses are
				// already shown.
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error)) {
					error = getString(R.string.getdata_failed);
				}
				Toast.makeText(MyNetSchoolActivity.this, error, Toast.LENGTH_SHORT).show();
				break;
			case CONNECT_ERROR:
				// Reported only when the device is offline, like the class screen.
				if (!Utils.isNetConnected(MyNetSchoolActivity.this)) {
					Toast.makeText(MyNetSchoolActivity.this, R.string.notice_network_error, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	private Runnable mCourseRunnable = new Runnable() {
		@Override
		public void run() {
			// Without an account no request is made; this counts as a connect error.
			if (Utils.getAccount() == null) {
				mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				return;
			}
			try {
				// The encoded user name, with the secure code appended, fills the format argument.
				// UnsupportedEncodingException is an IOException, so an encoding failure also ends
				// as CONNECT_ERROR.
				String url = String.format(getString(R.string.url_my_net_school_course),
						URLEncoder.encode(mUserName, "UTF-8") + Utils.buildSecureCode("GetChildClass"));
				NetSchoolCourseParser parser = new NetSchoolCourseParser(mUserName);
				List<List<MyNetSchoolKemu>> kemuList = parser.parseCourse(new HttpDownload(url).getContent(), 1);
				if (kemuList != null) {
					// Courses and subjects are cached before SUCCEED is posted, so a later
					// onCreate can show them before its own download finishes.
					mExamORM.insertNetSchoolCourseList(parser.getCourseList(), mUserName);
					mExamORM.insertNetSchoolKemuList(kemuList, 1);
					mHandler.obtainMessage(SUCCEED, new Object[] { kemuList, parser.getCourseList() }).sendToTarget();
				} else {
					// A null parse result counts as a failed request; its message may be empty, in
					// which case the handler falls back to the generic text.
					mHandler.obtainMessage(FAILED, parser.getErrorMsg()).sendToTarget();
				}
			} catch (IOException | HttpDownloadException e) {
				e.printStackTrace();
				mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
			}
		}
	};
}
