/*
 * Runs a timed exam screen. A background task downloads the question paper, parses it and stores
 * it through ExamORM. It then posts SUCCEED to myhandler, which fills the ViewPager on the main
 * thread. While the screen is resumed, timerunnable counts TestTime down once per second on
 * myhandler. The user moves between questions by paging or through an expandable overview that
 * groups questions by TitleLogogram. Submitting hands the list and the seconds used to
 * TestSummaryActivity, whose result restarts review at the first question or switches to a mode
 * that steers paging to unanswered questions. CurrentPosition, mRemainQuestion and mIsChildClick
 * tie these paths together.
 */
package com.solvito.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.adapter.MockSectionsPagerAdapter1;
import com.solvito.adapter.OnRefreshGroupTitleTextListener;
import com.solvito.adapter.ViewPortExpandableAdapter;
import com.solvito.db.ExamORM;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.imageLoder.ImageLoader;
import com.solvito.json.ExamQuestionsParser;
import com.solvito.listener.ViewPortListener;
import com.solvito.model.ExamQuestionDetail;
import com.solvito.model.ViewPortChlid;
import com.solvito.util.BundleSummaryData;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.MyToast;
import com.solvito.util.SaveActivity;
import com.solvito.util.Utils;
import com.solvito.view.ResizeLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 考试环境 **/
public class ExamRoomActivity extends FragmentActivity implements View.OnClickListener,
		OnRefreshGroupTitleTextListener, ViewPortListener {
	private static String TAG = ExamRoomActivity.class.getSimpleName();
	private static final int SUCCEED = 1; // 获取试卷数据成功

	/**
	 * Message codes for myhandler. CONNECT_ERROR covers both a missing network and any exception
	 * during download or parsing.
	 */
	private static final int CONNECT_ERROR = 0;// 无网络
	private static final int FAILED = 2;

	private static final int CHANGETITLECONTENT = 3;
	private static final int TESTTIME = 4;
	private static final int MSG_RESIZE = 5;

	/**
	 * Values carried in arg1 of MSG_RESIZE. SMALLER means the root layout's height shrank, and
	 * BIGGER covers every other resize, including an equal height.
	 */
	private static final int BIGGER = 6;
	private static final int SMALLER = 7;

	private ExamORM mExamORM;// 数据库表单
	private int CurrentPosition = 0;// 当前ViewPager所在的位置
	private ExamQuestionDetail mExamQuestionDetail;// 当前试题的实体
	/**
	 * timerunnable lowers this by one per tick, and submitExam derives the time used from it. For
	 * example, a 90-minute paper starts at 5400, and after 600 ticks it holds 4800.
	 */
	public int TestTime;// 剩余考试时间(按秒计算)

	private ProgressDialog mProgressDialog;
	private MockSectionsPagerAdapter1 mSectionsPagerAdapter;
	private ViewPager mViewPager;
	private ResizeLayout mExamroom_root;// 键盘弹出页面调整

	private View mShadowView;// 显示在页面的蒙板
	RelativeLayout mPre_Next_container;

	private ImageView back;
	private TextView view_port;
	private TextView view_answer;
	private ImageView submit_examination_paper_img;

	private TextView timu_title_content;
	private TextView pre_img;
	private TextView next_img;
	private TextView group_content;
	private TextView submit_examination_paper_time_textview;
	private LinearLayout examTextDelate;// 快速滑动页面遮罩层
	private ArrayList<ExamQuestionDetail> mExamQuestionDetailList;// 试卷实体的集合
	/**
	 * Page indexes already selected at least once, so onPageChange is sent only on the first visit
	 * to a page.
	 */
	private Set set;
	private ExpandableListView expandableListView = null;// 展开的Listview
	private ViewPortExpandableAdapter viewPortExpandAdapter = null;

	/**
	 * The last TitleLogogram shown as a toast, so a toast appears only when the question type
	 * changes between pages.
	 */
	private String mLastToggle = "";// toggle按钮提示内容

	/** 数据获取子线程 **/
	private Runnable GetExamQuestionsRunnable = new Runnable() {
		@Override
		public void run() {
			// The URL template is filled with the paper id followed directly by the secure code
			// built for "GetExamQuestions".
			String url = String.format(ExamRoomActivity.this.getString(R.string.url_GetQuestionDetail),
					new StringBuilder(String.valueOf(Utils.getGlobalTestShiJuan().mTestShiJuanId)).append(
							Utils.buildSecureCode("GetExamQuestions")).toString());

			// Without a network no request is made, and the error toast path runs at once.
			if (!Utils.isNetConnected(ExamRoomActivity.this)) {
				myhandler.obtainMessage(CONNECT_ERROR).sendToTarget();
			} else {
				try {

					HttpDownload downloader = new HttpDownload(url);

					String example = downloader.getContent();

					ExamQuestionsParser parser = new ExamQuestionsParser();

					// The list is stored in a field that the main thread reads after SUCCEED
					// arrives.
					mExamQuestionDetailList = (ArrayList<ExamQuestionDetail>) parser.parser(example);

					if (mExamQuestionDetailList != null && mExamQuestionDetailList.size() > 0) {

						mExamQuestionDetail = mExamQuestionDetailList.get(CurrentPosition);

						// The stored questions are cleared before the insert, so the table holds
						// only this paper's questions.
						mExamORM.delExamQuestion();

						mExamORM.insertExamQuestionDetailList(mExamQuestionDetailList);

						// SUCCEED is posted once the paper is stored, so the details the pages
						// fetch next update stored rows.
						myhandler.obtainMessage(SUCCEED).sendToTarget();

					} else {
						// A null or empty parse result shows the load-failure toast instead of
						// building pages.
						myhandler.obtainMessage(FAILED).sendToTarget();
					}
				} catch (MalformedURLException e) {
					myhandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				} catch (IOException e) {
					myhandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				} catch (HttpDownloadException e) {
					myhandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				}
			}
		}
	};

	/** 子线程结束后调用 **/
	private Handler myhandler = new Handler() {

		// The handler is created with the activity, so these cases run on the main thread and may
		// touch views.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case CONNECT_ERROR:
				cancelProgressDialog();
				Toast.makeText(ExamRoomActivity.this, R.string.notice_network_error, Toast.LENGTH_SHORT).show();
				break;

			case SUCCEED:

				// 显示第一道题的描述信息
				timu_title_content.setText(mExamQuestionDetailList.get(CurrentPosition).Title);

				// 书写数据填充容器的适配器

				mSectionsPagerAdapter = new MockSectionsPagerAdapter1(ExamRoomActivity.this, mExamQuestionDetailList);
				mViewPager.setAdapter(mSectionsPagerAdapter);
				// 保留所有页面，不销毁已加载的item
				mViewPager.setOffscreenPageLimit(mExamQuestionDetailList.size());
				// 刚进入试卷，第一道题的position 为0，所以直接滑到第一个位置的item
				mViewPager.setCurrentItem(0);
				break;

			case FAILED:
				cancelProgressDialog();
				Toast.makeText(ExamRoomActivity.this, getString(R.string.getkaoshiinfo_error), Toast.LENGTH_LONG).show();
				break;

			// msg.obj must hold a String.
			case CHANGETITLECONTENT:
				String content = (String) msg.obj;

				timu_title_content.setText(content);
				break;

			case TESTTIME:
				Toast.makeText(ExamRoomActivity.this, R.string.testtime, Toast.LENGTH_LONG).show();
				break;
			// The prev/next bar is hidden while the layout is shrunk, for example by the soft
			// keyboard, and shown again once it grows back.
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {
					mPre_Next_container.setVisibility(View.VISIBLE);
				} else {
					mPre_Next_container.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	/**
	 * On the next click, true collapses the title to a single ellipsized TitleLogogram line, and
	 * false restores the full TitleContent.
	 */
	boolean isSingleLine1 = true;
	/**
	 * On the next click, true caps group_content at four lines, and false lifts the cap.
	 */
	boolean is4Line = true;

	/**
	 * Overview data rebuilt by resetViewPort: mParentList holds the group titles in order, and
	 * mChildList maps each title to its questions.
	 */
	private List<String> mParentList = null;
	private Map<String, List<ViewPortChlid>> mChildList = null;
	private List<ViewPortChlid> mChildItem = null;

	/**
	 * Gate for the timer chain. It is cleared by onPause, onDestroy and by the timer reaching
	 * zero.
	 */
	boolean timeb = true;

	/**
	 * The dialog is cancelable, so the user can dismiss it before loading ends.
	 */
	private void showProcessDialog(Context context) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(context.getString(R.string.exam_message));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/**
	 * Nulls the field so that later calls do nothing, and ignores any exception thrown while
	 * cancelling.
	 */
	private void cancelProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
		} catch (Exception e) {
		}
	}

	/** 计时器 **/
	Runnable timerunnable = new Runnable() {

		@Override
		public void run() {
			// At zero, the time-up toast is posted and the chain stops without decrementing, so
			// the display stays at zero.
			if (TestTime == 0) {
				timeb = false;
				myhandler.obtainMessage(TESTTIME).sendToTarget();
			}
			// Each tick decrements, shows the new value and reposts itself one second later. For
			// example, 3 becomes 2 on screen.
			if (timeb) {
				TestTime--;

				submit_examination_paper_time_textview.setText(Utils.timeUtil("" + TestTime));
				myhandler.postDelayed(this, 1000);
			}

		}
	};
	/**
	 * Used only for the short delayed hiding of the examTextDelate overlay.
	 */
	private Handler handle = new Handler();
	/**
	 * Set when a jump comes from the overview list, so the next onPageSelected keeps that page
	 * instead of redirecting to an unanswered one.
	 */
	private boolean mIsChildClick = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examroom);
		mExamORM = ExamORM.getInstance(this);
		// 根据试卷的总时间判断试卷的总秒数 默认是分钟
		TestTime = Utils.getGlobalTestShiJuan().mShijian * 60;
		// A fresh exam starts outside the unanswered-only mode.
		mRemainQuestion = false;
		findview();
		initShadowView();
		// The listener is registered statically on the adapter class, so adapter pages can push
		// group and title refreshes here.
		MockSectionsPagerAdapter1.setOnRefreshGroupTitleListener(this);// 保持group的标题与主界面同步
		// 获取试题数据
		initData();

		// Registered with SaveActivity here and removed in onDestroy.
		SaveActivity.getInstance().putActivity(this);
	}

	/**
	 * The dialog is shown before the task starts, so both the failure paths and the first title
	 * refresh have a dialog to close.
	 */
	private void initData() {
		showProcessDialog(this);
		Utils.executeTask(GetExamQuestionsRunnable);
	}

	void findview() {

		mExamroom_root = (ResizeLayout) findViewById(R.id.examroom_root);
		mPre_Next_container = (RelativeLayout) findViewById(R.id.pre_next_rl_container);
		// 判断键盘是否收起
		mExamroom_root.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Applied through myhandler, so the visibility change runs in a later message
				// rather than inside the resize callback.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				Message msg = Message.obtain();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				myhandler.sendMessage(msg);
			}
		});

		// 用于判断页面是否第一次进入
		set = new HashSet();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (mRemainQuestion && !mIsChildClick) {
					CurrentPosition = getNearNoSelectPostion(position);
					if (CurrentPosition == position) {
					} else {
						examTextDelate.setVisibility(View.VISIBLE);
						mViewPager.setCurrentItem(CurrentPosition);
						handle.postDelayed(new Runnable() {
							@Override
							public void run() {
								examTextDelate.setVisibility(View.GONE);
							}
						}, 400);
						return;
					}

				} else {
					CurrentPosition = position;
					// The overview flag covers exactly one page selection.
					mIsChildClick = false;
				}
				mExamQuestionDetail = mExamQuestionDetailList.get(CurrentPosition);

				onRefreshGroupeTitleText(mExamQuestionDetail);

				// set.add returns false on a revisit, and page 0 is never reported.
				if (set.add(CurrentPosition) && CurrentPosition != 0) {
					mPageChangeListener.onPageChange(CurrentPosition, false);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mShadowView = (View) findViewById(R.id.shadow_layer);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		view_port = (TextView) findViewById(R.id.view_port);
		view_port.setOnClickListener(this);
		view_answer = (TextView) findViewById(R.id.view_answer);
		view_answer.setOnClickListener(this);
		timu_title_content = (TextView) findViewById(R.id.timu_title_content);
		timu_title_content.setOnClickListener(this);
		pre_img = (TextView) findViewById(R.id.pre_img);
		pre_img.setOnClickListener(this);
		next_img = (TextView) findViewById(R.id.next_img);
		next_img.setOnClickListener(this);
		group_content = (TextView) findViewById(R.id.group_content);
		group_content.setOnClickListener(this);
		submit_examination_paper_time_textview = (TextView) findViewById(R.id.submit_examination_paper_time_textview);
		submit_examination_paper_img = (ImageView) findViewById(R.id.submit_examination_paper_img);
		submit_examination_paper_img.setOnClickListener(this);
		expandableListView = (ExpandableListView) findViewById(R.id.AllShijuan_Context_List);
		examTextDelate = (LinearLayout) findViewById(R.id.ExamTextDelate);

	}

	/**
	 * An empty preference shows the first-run guide overlay, "yes" hides it, and any other value
	 * leaves the layout default.
	 */
	void initShadowView() {
		String mockName = MySharedPreferences.getMySharedPreferences(this).getValue("mockfirst", "");
		if ("".equals(mockName)) {
			mShadowView.setVisibility(View.VISIBLE);
			mShadowView.setBackgroundResource(R.drawable.guide_no_select_test);
			mShadowView.setOnClickListener(this);
		} else if ("yes".equals(mockName)) {
			mShadowView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			showQuitDialog();
			break;
		case R.id.shadow_layer:
			mShadowView.setVisibility(View.GONE);
			MySharedPreferences.getMySharedPreferences(this).setValue("mockfirst", "yes");
			break;
		case R.id.view_port:
			ViewToAllContent();
			break;
		case R.id.view_answer:
			ViewToSigleContent();
			break;
		case R.id.timu_title_content:
			// Ignores taps until the paper is loaded and the position is inside the list.
			if (mExamQuestionDetailList == null || mExamQuestionDetailList.size() <= CurrentPosition) {
				break;
			}
			if (isSingleLine1) {

				timu_title_content.setText(mExamQuestionDetailList.get(CurrentPosition).TitleLogogram);
				timu_title_content.setSingleLine(true);
				timu_title_content.setEllipsize(TextUtils.TruncateAt.END);
				isSingleLine1 = false;
			} else {
				timu_title_content.setText(mExamQuestionDetailList.get(CurrentPosition).TitleContent);
				timu_title_content.setSingleLine(false);
				timu_title_content.setEllipsize(null);

				isSingleLine1 = true;
			}

			break;
		case R.id.group_content:
			if (is4Line) {
				group_content.setMaxLines(4);
				group_content.setEllipsize(TextUtils.TruncateAt.END);
				is4Line = false;
			} else {
				group_content.setSingleLine(false);
				group_content.setEllipsize(null);
				is4Line = true;
			}
			break;
		case R.id.submit_examination_paper_img:
			submitExam();
			break;
		case R.id.next_img:
			// ViewPager clamps the index, so these buttons do not move past the first or last
			// page.
			mViewPager.setCurrentItem(CurrentPosition + 1);
			break;
		case R.id.pre_img:
			mViewPager.setCurrentItem(CurrentPosition - 1);
			break;
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showQuitDialog();
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	private final int REQUEST_CODE = 0;

	/** 提交试卷 **/
	private void submitExam() {
		if (mExamQuestionDetailList == null || mExamQuestionDetailList.size() <= 0) {
		} else {
			int LastTime = (Utils.getGlobalTestShiJuan().mShijian * 60) - TestTime;

			Intent newIntent = new Intent(ExamRoomActivity.this, TestSummaryActivity.class);
			BundleSummaryData.getInstance().setAllShijuanDetailList(mExamQuestionDetailList);
			BundleSummaryData.getInstance().setLastTime(LastTime);
			startActivityForResult(newIntent, REQUEST_CODE);
		}
	}

	/**
	 * 弹出Dialog提示用户退出
	 * 
	 **/
	private void showQuitDialog() {
		// OK leaves without submitting, Submit opens the summary screen, and Cancel only closes
		// the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.quit_tips_title)
				.setMessage(R.string.exit_exam).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ExamRoomActivity.this.finish();
					}
				}).setNeutralButton(R.string.submit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						submitExam();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
		dialog.show();
	}

	/** 切换到单题视图 **/
	private void ViewToSigleContent() {
		expandableListView.setVisibility(View.GONE);
		mPre_Next_container.setVisibility(View.VISIBLE);

		view_port.setVisibility(View.VISIBLE);
		view_answer.setVisibility(View.GONE);
		mPre_Next_container.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.VISIBLE);
		timu_title_content.setVisibility(View.VISIBLE);
		group_content.setVisibility(View.VISIBLE);
	}

	/** 切换到展开试题面板 **/
	private void ViewToAllContent() {
		// The overview is rebuilt on every switch, so the answered marks reflect the current
		// answers.
		expandableListView.setVisibility(View.VISIBLE);
		mPre_Next_container.setVisibility(View.GONE);

		view_port.setVisibility(View.GONE);
		view_answer.setVisibility(View.VISIBLE);
		mPre_Next_container.setVisibility(View.GONE);
		mViewPager.setVisibility(View.GONE);
		timu_title_content.setVisibility(View.GONE);
		group_content.setVisibility(View.GONE);

		initExpandView();

	}

	/**
	 * Before any group is expanded, the list's row count equals the group count, so it is read
	 * once before the loop.
	 */
	private void initExpandView() {
		resetViewPort();
		viewPortExpandAdapter = new ViewPortExpandableAdapter(this, mParentList, mChildList);

		// 将适配器注入到列表
		expandableListView.setAdapter(viewPortExpandAdapter);

		// 循环实现逐个展开列表
		int groupCount = expandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
		// 点击Group列,不收缩列表
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		expandableListView.setSelector(android.R.color.white);
	}

	/**
	 * Groups consecutive questions by TitleLogogram and marks each question answered when
	 * UserAnswer is non-empty. For example, logograms [S, S, M] give group S with questions 0 and
	 * 1, then group M with question 2. An empty list leaves both collections empty.
	 */
	private void resetViewPort() {
		mParentList = new ArrayList<String>();
		mChildList = new HashMap<String, List<ViewPortChlid>>();
		mChildItem = new ArrayList<ViewPortChlid>();

		int postionInitem = 0;
		String titleLograp = "";

		ArrayList<ExamQuestionDetail> mExamQuestionDetailListCache = new ArrayList<ExamQuestionDetail>();
		if (mExamQuestionDetailList != null)
			mExamQuestionDetailListCache.addAll(mExamQuestionDetailList);

		if (mExamQuestionDetailListCache == null || mExamQuestionDetailListCache.size() <= 0) {

		} else {
			titleLograp = mExamQuestionDetailListCache.get(0).TitleLogogram;
		}

		for (int j = 0; j < mExamQuestionDetailListCache.size(); j++) {
			ExamQuestionDetail examQuestionDetail = mExamQuestionDetailListCache.get(j);

			if (titleLograp.equals(examQuestionDetail.TitleLogogram)) {
				ViewPortChlid viewPortChild = new ViewPortChlid();
				viewPortChild.postionInShijuan = j;
				viewPortChild.postionInItem = examQuestionDetail.OrderNumber;
				if (examQuestionDetail.UserAnswer == null || "".equals(examQuestionDetail.UserAnswer))
					viewPortChild.isAnswered = false;
				else
					viewPortChild.isAnswered = true;

				postionInitem++;
				mChildItem.add(viewPortChild);
			} else {
				// 题型变化：保存上一组，并重新处理当前题目
				mParentList.add(titleLograp);
				mChildList.put(titleLograp, mChildItem);
				mChildItem = new ArrayList<ViewPortChlid>();

				titleLograp = examQuestionDetail.TitleLogogram;
				// Steps back so the question that started the new type is processed again, this
				// time into the new group.
				j--;
				postionInitem = 0;
			}
			// The last group is saved here because the loop ends without another type change to
			// trigger the save.
			if (j == mExamQuestionDetailListCache.size() - 1) {
				mParentList.add(titleLograp);
				mChildList.put(titleLograp, mChildItem);
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timeb = false;
		SaveActivity.getInstance().remove(this);
		ImageLoader.getInstance(this).stopThread();
		ImageLoader.imageLoader = null;

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Stops the timer chain. The next pending tick does nothing and does not post again.
		// onResume replaces any pending tick with a new chain.
		timeb = false;
	}

	/**
	 * Removing the pending tick first keeps a single chain running. This also starts the timer on
	 * first launch, since onResume follows onCreate.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		timeb = true;
		myhandler.removeCallbacks(timerunnable);
		myhandler.postDelayed(timerunnable, 1000);
	}

	public void setOnPageChangeListener(onPageChangeListener pageChangeListener) {
		this.mPageChangeListener = pageChangeListener;
	}

	/**
	 * Receives first-visit page numbers from onPageSelected, always with false.
	 */
	public onPageChangeListener mPageChangeListener;

	public interface onPageChangeListener {

		public void onPageChange(int postion, boolean b);// 当前选择的itmeselect

	}

	@Override
	public void onRefreshGroupeTitleText(ExamQuestionDetail mExamQuestionDetail) {
		// Apart from the network error and FAILED messages, this is the only place this class
		// cancels the progress dialog.
		cancelProgressDialog();
		if (mExamQuestionDetail.GroupContent != null) {
			group_content.setText(Html.fromHtml(mExamQuestionDetail.GroupContent));
		} else {
			group_content.setText("");
		}
		if (mExamQuestionDetailList != null && mExamQuestionDetailList.get(CurrentPosition) != null
				&& mExamQuestionDetailList.get(CurrentPosition).TitleLogogram != null) {
			String titleLogogram = mExamQuestionDetailList.get(CurrentPosition).TitleLogogram;
			timu_title_content.setText(Html.fromHtml(titleLogogram));
			if (!mLastToggle.equals(titleLogogram)) {
				mLastToggle = titleLogogram;
				MyToast.showToast(-1, titleLogogram, ExamRoomActivity.this);
			}
		}

	}

	@Override
	public void childPostionCallBack(int postion) {
		examTextDelate.setVisibility(View.VISIBLE);
		ViewToSigleContent();
		mIsChildClick = true;
		CurrentPosition = postion;
		mExamQuestionDetail = mExamQuestionDetailList.get(postion);
		mViewPager.setCurrentItem(postion);
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				examTextDelate.setVisibility(View.GONE);
			}
		}, 400);

	}

	private List<ExamQuestionDetail> mRemainExamQuestionDetailList = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				examTextDelate.setVisibility(View.VISIBLE);
				int type = data.getIntExtra("summaryType", -1);
				if (type == 0) {
					// 未答题目
					remainQuestion();
				} else if (type == 1) {
					// 进入修改
					modifyExam();
				}
				handle.postDelayed(new Runnable() {
					@Override
					public void run() {
						examTextDelate.setVisibility(View.GONE);
					}
				}, 500);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * True while paging is steered to unanswered questions. Set by remainQuestion, and cleared by
	 * modifyExam and onCreate.
	 */
	private boolean mRemainQuestion = false;

	private void modifyExam() {
		mRemainQuestion = false;
		CurrentPosition = 0;
		mViewPager.setCurrentItem(0);
	}

	/**
	 * Searches forward from index 0. For example, answers [A, A, -] give 2. If every question is
	 * answered, the previous position is kept.
	 */
	private void remainQuestion() {
		mRemainQuestion = true;
		CurrentPosition = getNearNoSelectPostion(0);
		mViewPager.setCurrentItem(CurrentPosition);

	}

	/**
	 * Reads CurrentPosition as the page being left, so it must run before CurrentPosition is
	 * updated. Moving left from a non-zero position searches backward down to index 0.
	 * Otherwise it searches forward. With no unanswered question found, CurrentPosition stays
	 * unchanged and is returned, so the pager is sent back to the previous page.
	 */
	private int getNearNoSelectPostion(int postion) {
		if (mExamQuestionDetailList.size() == postion) {
			return postion;
		}
		// A backward search example: with CurrentPosition 3, a swipe to 2 and answers [-, A, A,
		// A], the search goes down from 2 and finds 0.
		if (CurrentPosition > postion && postion != 0) {
			for (int i = postion; i >= 0; i--) {
				ExamQuestionDetail examQuestionDetail = mExamQuestionDetailList.get(i);
				if (examQuestionDetail.UserAnswer == null || examQuestionDetail.UserAnswer.equals("")) {
					CurrentPosition = i;
					break;
				}
			}
		} else {
			for (int i = postion; i < mExamQuestionDetailList.size(); i++) {
				ExamQuestionDetail examQuestionDetail = mExamQuestionDetailList.get(i);
				if (examQuestionDetail.UserAnswer == null || examQuestionDetail.UserAnswer.equals("")) {
					CurrentPosition = i;
					break;
				}
			}
		}
		postion = CurrentPosition;
		return postion;
	}

}
