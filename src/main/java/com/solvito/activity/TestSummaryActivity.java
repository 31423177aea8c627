/*
 * Shows a summary before handing in a paper: elapsed time, number answered and number left. All
 * answers and the elapsed seconds come from BundleSummaryData, and Utils.getRemainDetailList
 * selects the unanswered ones. Choosing the remaining questions or the whole paper returns
 * RESULT_OK with summaryType 0 or 1 and closes this screen. Handing in opens TestCardActivity in
 * submit mode. The activity is registered in SaveActivity while alive.
 */
package com.solvito.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.ExamQuestionDetail;
import com.solvito.util.BundleSummaryData;
import com.solvito.util.SaveActivity;
import com.solvito.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TestSummaryActivity extends Activity {

	private TextView mSummaryTime;
	private TextView mSummaryNummber;
	private TextView mSummaryRemain;
	private TextView mBack;
	private TextView mHandInTest;
	private View mRelRemain;
	private View mRelModify;

	private List<ExamQuestionDetail> mDetailList = null; // 试卷中所有的题目
	private List<ExamQuestionDetail> mRemainDetailList = null; // 试卷中未做的题目
	private int mLastTime; // 本场考试进行的时间

	/**
	 * Views are found and listeners set first, then data is loaded, then the texts are filled,
	 * since setUI reads both.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_summary);
		findViewbyId();
		initData();
		setUI();
		// Registered so that TestCardActivity's retake and quit paths can finish this screen.
		SaveActivity.getInstance().putActivity(this);
	}

	/**
	 * 统计页面的友盟统计
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 统计页面的友盟统计
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	private void findViewbyId() {
		mRelRemain = findViewById(R.id.Rel_summary_remain);
		mRelModify = findViewById(R.id.Rel_summary_allShijuan);
		mSummaryTime = (TextView) findViewById(R.id.test_summary_time);
		mSummaryNummber = (TextView) findViewById(R.id.test_summary_nummber);
		mSummaryRemain = (TextView) findViewById(R.id.test_summary_remain);
		mBack = (TextView) findViewById(R.id.back);
		mHandInTest = (TextView) findViewById(R.id.hand_in_test);

		setOnItemClickListener();
	}

	private void initData() {
		mDetailList = BundleSummaryData.getInstance().getAllShijuanDetailList();
		mLastTime = BundleSummaryData.getInstance().getLastTime();
		mRemainDetailList = Utils.getRemainDetailList(mDetailList);
	}

	private void setUI() {
		mSummaryTime.setText(getTimeText(mLastTime));
		mSummaryNummber.setText(getSummaryNummberText());
		mSummaryRemain.setText(getSummaryReaminText());
	}

	private CharSequence getSummaryNummberText() {
		String s;
		// Answered count is all minus remaining: 20 questions with 5 left gives "15道题".
		if (mDetailList == null) {
			s = "erro";
		} else {
			int allDetailSize = mDetailList.size();
			int remainDetailSize = mRemainDetailList.size();
			int doTestNummber = allDetailSize - remainDetailSize;
			s = doTestNummber + "道题";
		}
		return s;
	}

	private CharSequence getSummaryReaminText() {
		String summaryNummber;
		if (mRemainDetailList == null) {
			summaryNummber = "erro";
		} else {
			int remainDetailSize = mRemainDetailList.size();
			summaryNummber = remainDetailSize + "道题";
			// 如果题目小于个位数，把位数调整为两位数。
			if (remainDetailSize < 10 && remainDetailSize != 0) {
				summaryNummber = 0 + summaryNummber;
			}
			// 全部勾选完毕，把点击框背景选择器换为非点击状态
			if (remainDetailSize == 0) {
				// The click handler also ignores this row when nothing remains, so the new
				// background matches a row that does nothing.
				mRelRemain.setBackgroundResource(R.drawable.setting_bottom_bg);
			}
		}

		return summaryNummber;
	}

	// 转换时间格式
	private CharSequence getTimeText(int lastTime) {
		// Splits seconds into minutes and seconds without padding. 125 gives "2分5秒" and 45 gives
		// "45秒", because a zero minute is left out.
		StringBuffer strBuff = new StringBuffer();
		int minute = lastTime / 60;
		int second = lastTime % 60;
		if (minute != 0) {
			strBuff.append(minute + "分");
		}
		strBuff.append(second + "秒");
		return strBuff.toString();
	}

	private void setOnItemClickListener() {
		MyClickListener listener = new MyClickListener();
		mRelRemain.setOnClickListener(listener);
		mRelModify.setOnClickListener(listener);
		mBack.setOnClickListener(listener);
		mHandInTest.setOnClickListener(listener);
	}

	private class MyClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intentRemain;
			Intent intentModify;
			Intent intentHand;
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.Rel_summary_remain:
				// summaryType 0 tells the launching activity to move to the unanswered questions.
				// An empty list leaves this screen open.
				if (mRemainDetailList.size() != 0) { // 如果有未完成的题目则跳转
					intentRemain = new Intent();
					intentRemain.putExtra("summaryType", 0);
					setResult(RESULT_OK, intentRemain);
					finish();
				}
				break;
			case R.id.Rel_summary_allShijuan:
				intentModify = new Intent();
				intentModify.putExtra("summaryType", 1);
				setResult(RESULT_OK, intentModify);
				finish();
				break;
			case R.id.hand_in_test:
				intentHand = new Intent();
				intentHand.setClass(TestSummaryActivity.this, TestCardActivity.class);
				// This screen stays open and registered. TestCardActivity's quit and retake paths
				// finish it later.
				intentHand.putExtra("ClassType", 1);
				startActivity(intentHand);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removed after super, so the registry stops listing this activity once it is destroyed.
		SaveActivity.getInstance().remove(this);
	}

}
