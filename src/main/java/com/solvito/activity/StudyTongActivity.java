/*
 * Shows one of two intro screens, chosen by the "type" extra: a plain one with only a back button,
 * or an exam-paper intro. The paper intro fills title, answer time, total score and star rating
 * from Utils.getGlobalTestShiJuan(). It then hands getisDoTestRunnable to Utils.executeTask. That
 * runnable looks up a locally saved score for this paper and account, and IsDoHandler swaps the
 * start button for last-score and retake options when a score exists. Taps check the network and
 * the account before opening the exam room, the login screen or TestCardActivity. The activity
 * registers itself with SaveActivity while alive.
 */
package com.solvito.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.db.ExamORM;
import com.solvito.model.SaveScoreInfo;
import com.solvito.util.IntentUtil;
import com.solvito.util.SaveActivity;
import com.solvito.util.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 学习通
 */
public class StudyTongActivity extends Activity implements View.OnClickListener {

	private static String TAG = StudyTongActivity.class.getSimpleName();
	private ImageView back;
	private TextView mShijuan_title, mShijuan_time, mShijuan_score, mShijuan_come;
	private RatingBar mTest_rating_bar;
	private TextView test_rating_tv;
	/**
	 * Values of the "type" extra read in onCreate. 0 is also the default when the extra is
	 * missing, so a missing extra gives the plain screen.
	 */
	public static int XUEXITONG = 0;
	boolean isResume = false;
	public static int SHIJUAN = 1;
	private LinearLayout isdo_LinearLayout;
	/**
	 * Created in onCreate on the UI thread, so results posted from the score lookup are handled
	 * where views may be changed.
	 */
	private IsDoHandler mIsDoHandler;
	private String questionnaireId;
	private TextView last_score;
	private TextView again_test;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = 0;
		if (getIntent() != null)
			type = getIntent().getIntExtra("type", 0);
		mIsDoHandler = new IsDoHandler();
		// The two checks are independent. A type other than 0 or 1 sets no layout and wires no
		// views.
		if (SHIJUAN == type) {
			questionnaireId = Utils.getGlobalTestShiJuan().mTestShiJuanId;
			setContentView(R.layout.test_shijuan_intro);
			back = (ImageView) findViewById(R.id.back);
			back.setOnClickListener(this);
			mShijuan_title = (TextView) findViewById(R.id.shijuan_title);
			mShijuan_title.setText(Utils.getGlobalTestShiJuan().mTestShiJuanTitle);
			mShijuan_time = (TextView) findViewById(R.id.shijuan_time);
			mShijuan_time.setText(String.format(getString(R.string.answer_time),
					String.valueOf(Utils.getGlobalTestShiJuan().mShijian)));
			mShijuan_score = (TextView) findViewById(R.id.shijuan_score);
			mShijuan_score.setText(String.format(getString(R.string.all_score), String
					.valueOf(Utils.getGlobalTestShiJuan().mScore)));
			test_rating_tv = (TextView) findViewById(R.id.test_rating_tv);
			mTest_rating_bar = (RatingBar) findViewById(R.id.test_rating_bar);
			mTest_rating_bar.setRating(Utils.getGlobalTestShiJuan().mTestShiJuanStar);
			mShijuan_come = (TextView) findViewById(R.id.shijuan_come);
			mShijuan_come.setOnClickListener(this);
			isdo_LinearLayout = (LinearLayout) findViewById(R.id.isdo_ll);
			last_score = (TextView) findViewById(R.id.last_score);
			last_score.setOnClickListener(this);
			again_test = (TextView) findViewById(R.id.again_test);
			again_test.setOnClickListener(this);
			// Started only after every view is found, because the handler later changes
			// mShijuan_come and isdo_LinearLayout.
			Utils.executeTask(getisDoTestRunnable);
			isResume = true;
		}
		if (XUEXITONG == type) {
			setContentView(R.layout.studytong_activity);
			back = (ImageView) findViewById(R.id.back);
			back.setOnClickListener(this);
		}
		// Registered so that TestCardActivity's retake and quit paths can finish this screen too.
		SaveActivity.getInstance().putActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// shijuan_come and again_test behave the same. With a network and a signed-in account they
		// open the exam room; without an account they open the login screen.
		case R.id.shijuan_come:
			if (!Utils.isNetConnected(this)) {
				Toast.makeText(this, getString(R.string.notice_network_error), Toast.LENGTH_LONG).show();
			} else {
				if (Utils.getAccount() != null) {
					IntentUtil.startExamRoomActivity(this);
				} else {
					IntentUtil.startLoginActivity(this);
				}
			}
			break;
		case R.id.again_test:
			if (!Utils.isNetConnected(this)) {
				Toast.makeText(this, getString(R.string.notice_network_error), Toast.LENGTH_LONG).show();
			} else {
				if (Utils.getAccount() != null) {
					IntentUtil.startExamRoomActivity(this);
				} else {
					IntentUtil.startLoginActivity(this);
				}
			}
			break;
		// 最后的状态
		case R.id.last_score:
			// ClassType 0 tells TestCardActivity to show the score already stored locally instead
			// of submitting answers.
			if (!Utils.isNetConnected(this)) {
				Toast.makeText(this, getString(R.string.notice_network_error), Toast.LENGTH_LONG).show();
			} else {
				if (Utils.getAccount() != null) {
					Intent intent = new Intent();
					intent.setClass(this, TestCardActivity.class);
					intent.putExtra("ClassType", 0);
					startActivity(intent);
				} else {
					IntentUtil.startLoginActivity(this);
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before super so the registry stops listing this activity once it is being
		// destroyed.
		SaveActivity.getInstance().remove(this);
		super.onDestroy();
	}

	// 判断该试卷用户是否做过。
	private class IsDoHandler extends Handler {
		/**
		 * Runs on the UI thread. A SUCCEED message carrying a saved score hides the start button
		 * and shows the layout with last score and retake. CONNECT_ERROR shows a toast only when
		 * the device really has no network.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CONNECT_ERROR:
				if (!Utils.isNetConnected(StudyTongActivity.this)) {
					Toast.makeText(StudyTongActivity.this, R.string.notice_network_error, Toast.LENGTH_SHORT).show();
				}
				break;
			case SUCCEED:
				SaveScoreInfo info = (SaveScoreInfo) msg.obj;
				if (info != null) {
					mShijuan_come.setVisibility(View.GONE);
					isdo_LinearLayout.setVisibility(View.VISIBLE);
				}
				break;
			case FAILED:
				Toast.makeText(StudyTongActivity.this, R.string.getdata_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Values of msg.what shared by getisDoTestRunnable and IsDoHandler.
	 */
	private static final int SUCCEED = 1;
	private static final int FAILED = 2;
	private static final int CONNECT_ERROR = 3;

	// 获取是否有Score信息去判断是否做过试卷
	private Runnable getisDoTestRunnable = new Runnable() {
		@Override
		public void run() {
			// The lookup is keyed by the current paper's id and the account name. A null result
			// means no saved score; then nothing is posted and the start button stays visible.
			SaveScoreInfo Info = ExamORM.getInstance(StudyTongActivity.this).querySaveScoreById(
					Utils.getGlobalTestShiJuan().mTestShiJuanId, Utils.getAccountName());
			if (Info != null) {
				// Set in onCreate before the task starts; the check keeps the runnable from
				// posting to a missing handler.
				if (mIsDoHandler != null) {
					Message msg = mIsDoHandler.obtainMessage(SUCCEED);
					msg.obj = Info;
					msg.sendToTarget();
				}
			}
		}
	};
}
