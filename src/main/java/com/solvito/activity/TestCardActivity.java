/*
 * Shows a score card with score, wrong count, right count and ranking, in one of two modes chosen
 * by the "ClassType" extra. Mode 0 reads the last stored score from ExamORM and posts it straight
 * to mHandler. Mode 1 builds a JSON body from the answers and elapsed time held in
 * BundleSummaryData and shows a progress dialog. A RunnableClass task then posts the body to the
 * server, parses and stores the returned score, and passes it to mHandler. mHandler closes the
 * dialog and either fills the card or shows an error. Retake and quit finish the activities
 * registered in SaveActivity before leaving.
 */
package com.solvito.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.db.ExamORM;
import com.solvito.json.SaveScoredParser;
import com.solvito.model.ExamQuestionDetail;
import com.solvito.model.SaveScoreInfo;
import com.solvito.util.BundleSummaryData;
import com.solvito.util.HttpUtil;
import com.solvito.util.IntentUtil;
import com.solvito.util.SaveActivity;
import com.solvito.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestCardActivity extends Activity implements View.OnClickListener {
	private TextView mCartScore;
	private TextView mCartErro;
	private TextView mCartRight;
	private TextView mCartRanking;
	private TextView mErrotAnalysis;
	private TextView mAllAnalysis;
	private TextView mReExam;
	private TextView mHomeTest;
	/** ClassType 判断 状态 **/
	private int classType;
	/**
	 * Values of the "ClassType" extra. StudyTongActivity sends 0 to show a stored score, and
	 * TestSummaryActivity sends 1 to submit new answers. Any other value, including the -1
	 * default, loads nothing.
	 */
	private static final int classTypeLastScore = 0;
	private static final int classTypeNewScore = 1;
	/**
	 * Both fields are read from BundleSummaryData in initData and used only by the submit path.
	 */
	private List<ExamQuestionDetail> mDetailList = null;
	private int mLastTime;
	private ProgressDialog mProgressDialog;

	/**
	 * The context parameter is used only for the message text. The dialog is cancelable, so the
	 * user can close it before the server answers; mHandler still runs when the reply arrives.
	 */
	private void showProcessDialog(TestCardActivity context) {
		mProgressDialog = new ProgressDialog(TestCardActivity.this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(context.getString(R.string.test_cart_commit));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/** 关闭掉对话框 **/
	private void cancelProgressDialog() {
		// Any exception from cancel is ignored, so handleMessage always goes on to fill the card.
		// The field is cleared only when the dialog was still showing.
		try {
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
					mProgressDialog = null;
				}
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_cart_activity);
		// Order matters. Views must exist before executeTask changes mHomeTest, and initData must
		// run first because the submit path reads mDetailList and mLastTime.
		findViewById();
		initData();
		executeTask();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/** find view by id **/
	private void findViewById() {
		mCartScore = (TextView) findViewById(R.id.test_cart_score);
		mCartErro = (TextView) findViewById(R.id.test_cart_erro);
		mCartRight = (TextView) findViewById(R.id.test_cart_right);
		mCartRanking = (TextView) findViewById(R.id.test_cart_ranking);

		mErrotAnalysis = (TextView) findViewById(R.id.test_erro_analysis);
		mAllAnalysis = (TextView) findViewById(R.id.test_all_analysis);
		mReExam = (TextView) findViewById(R.id.test_reExam);
		// 返回主页
		mHomeTest = (TextView) findViewById(R.id.back);
		mErrotAnalysis.setOnClickListener(this);
		mAllAnalysis.setOnClickListener(this);
		mReExam.setOnClickListener(this);
		mHomeTest.setOnClickListener(this);

	}

	/** init data **/
	private void initData() {
		mDetailList = BundleSummaryData.getInstance().getAllShijuanDetailList();
		mLastTime = BundleSummaryData.getInstance().getLastTime();

	}

	/** execute task **/
	private void executeTask() {
		// Kept in a field because onClick uses it to decide whether the home button finishes at
		// once or asks first.
		classType = getIntent().getIntExtra("ClassType", -1);
		if (classType == classTypeLastScore) {
			// This lookup runs on the UI thread. The message keeps what 0, so a null result makes
			// mHandler show SaveScoredParser.getError() rather than the connection-error text.
			SaveScoreInfo Info = ExamORM.getInstance(TestCardActivity.this).querySaveScoreById(
					Utils.getGlobalTestShiJuan().mTestShiJuanId, Utils.getAccountName());
			Message msg = new Message();
			msg.obj = Info;
			mHandler.sendMessage(msg);
			mHomeTest.setText("");
		} else if (classType == classTypeNewScore) {
			showProcessDialog(TestCardActivity.this);// 显示ProgressDialog
			// The list from Utils.getScoreResltList and the elapsed seconds become the request
			// body.
			String UserAnswerString = buildJson(mLastTime, Utils.getScoreResltList(mDetailList));
			// The paper id and the JSON body reach RunnableClass as string[0] and string[1].
			Utils.executeTask(new RunnableClass(Utils.getGlobalTestShiJuan().mTestShiJuanId, UserAnswerString).runnable);
		}

	}

	/**
	 * Produces {"Answers":{"AnswerList":[...],"Id":...,"LastTime":...}}, where each entry holds
	 * Message, QuestionInfoID and Score. For two answers from questionnaire 7 and lastTime 125,
	 * the result ends with ...}],"Id":7,"LastTime":125}}. The id is appended as is, without
	 * quotes.
	 */
	private String buildJson(int lastTime, List<ExamQuestionDetail> mlist) {
		StringBuffer msb = new StringBuffer();
		msb.append("{\"Answers\":{\"AnswerList\":[");
		String answers = "";
		int size = mlist.size();
		for (int i = 0; i < size; i++) {
			JSONObject jsonob = new JSONObject();
			// A JSONException is only printed; the object is still appended with whatever keys
			// were put before it.
			try {
				jsonob.put("Message", mlist.get(i).UserAnswer);
				jsonob.put("QuestionInfoID", mlist.get(i).QuestionInfoId);
				jsonob.put("Score", mlist.get(i).UserScore);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			answers += jsonob.toString();
			// Adds a comma only between entries, never after the last.
			if (i < size - 1) {
				answers += ",";
			}
		}
		msb.append(answers);
		msb.append("],");
		msb.append("\"Id\":");
		// The list must hold at least one entry, since the id is taken from the first.
		msb.append(mlist.get(0).QuestionnaireId);
		msb.append(",\"LastTime\":");
		msb.append(lastTime + "}}");
		return msb.toString();
	}

	// 设置UI
	protected void setUI(SaveScoreInfo saveScoreInfo) {
		if (saveScoreInfo != null) {
			mCartScore.setText(saveScoreInfo.Score);
			mCartErro.setText(saveScoreInfo.ErroNum);
			mCartRanking.setText(saveScoreInfo.Ranking);
			mCartRight.setText(saveScoreInfo.RightNum);

		}
	}

	@Override
	public void onClick(View v) {
		if (v == mErrotAnalysis) {
			Intent intent = new Intent();
			intent.putExtra("analysisType", "erroAnalysis");
			intent.setClass(this, ExamRoomAnalysisActivity.class);
			startActivity(intent);
		} else if (v == mAllAnalysis) {
			Intent intent = new Intent();
			intent.putExtra("analysisType", "allAnalysis");
			intent.setClass(this, ExamRoomAnalysisActivity.class);
			startActivity(intent);
		} else if (v == mReExam) {
			reExam();// 重新考试
		} else if (v == mHomeTest) {
			// A stored score can simply be left; a freshly submitted one goes through the
			// confirmation that closes the whole exam flow.
			if (classType == classTypeLastScore) {// 最后成绩页面
				finish();
			} else if (classType == classTypeNewScore) {// 新提交卷页面
				showQuitDialog();// 返回提示
			}
		}
	}

	// 返回键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back-key press is always consumed and shows the quit dialog, whatever the mode. Key
		// releases and other keys go through the normal dispatch.
		boolean flag = false;
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			showQuitDialog();
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/** 重新考试 **/
	private void reExam() {
		// Works on a copy, so finishing activities cannot change the list being walked.
		List<Activity> list = new ArrayList<Activity>();
		list.addAll(SaveActivity.getInstance().getActityList());
		/**
		 * i=1 从第二个Activity开始遍历关闭。
		 */
		for (int i = 1; i < list.size(); i++) {
			Activity activity = list.get(i);
			activity.finish();
		}
		IntentUtil.startExamRoomActivity(this);
		finish();
	}

	/**
	 * 确定对话框
	 */
	private void showQuitDialog() {
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.quit_tips_title)
				.setMessage(R.string.exit_save_score)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishes every registered activity, empties the registry, then finishes
						// this one as well.
						List<Activity> list = SaveActivity.getInstance().getActityList();
						for (int i = 0; i < list.size(); i++) {
							Activity activity = list.get(i);
							activity.finish();
						}
						SaveActivity.getInstance().clearActityList();
						finish();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 提交成绩成功，将相关数据插入数据库。 **/
	class RunnableClass {
		/**
		 * Holds the paper id at index 0 and the answer JSON at index 1.
		 */
		public String[] string;

		public RunnableClass(String... string) {
			this.string = string;
		}

		public Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// The URL resource is filled with paper id, "/", account name and the secure
					// code for "GetChildClass". The JSON body is sent as UTF-8.
					String jsonForScore = HttpUtil.postGetString(
							String.format(getString(R.string.url_SubmitTestAnswer), string[0] + "/"
									+ Utils.getAccountName() + Utils.buildSecureCode("GetChildClass")), string[1],
							"UTF-8");
					SaveScoreInfo saveScoredInfo = SaveScoredParser.parser(jsonForScore);
					// The score is stored before it is shown. Any exception is printed and message 1
					// is sent, so the progress dialog closes and a connection error is shown.
					ExamORM.getInstance(TestCardActivity.this).insertSaveScore(saveScoredInfo);
					// The message keeps what 0. Only the catch below sends what 1, which mHandler
					// turns into the connection-error text.
					Message msg = new Message();
					msg.obj = saveScoredInfo;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(1);
				}
			}
		};
	}

	/**
	 * Created with the activity on the UI thread, so both the direct message from executeTask and
	 * the one from the background task are handled there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelProgressDialog(); // 关闭Dialog
			SaveScoreInfo saveScoreInfo = (SaveScoreInfo) msg.obj;
			setUI(saveScoreInfo);
			if (saveScoreInfo == null) {// 未获取到成绩
				// What 1 means the request or storing failed with an exception. Otherwise the
				// parser's own error message is shown.
				Toast.makeText(TestCardActivity.this, msg.what == 1 ? getString(R.string.notice_connect_server_error)
						: SaveScoredParser.getError(), Toast.LENGTH_LONG).show();
			} else {
				setUI(saveScoreInfo);
			}
			super.handleMessage(msg);

		}
	};

}
