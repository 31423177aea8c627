/*
 * A side-panel fragment with two swappable views: an exam countdown drawn as digit images above a
 * list of guide entries, and province and course pickers for a mock exam. onActivityCreated reads
 * the global test from Utils, shows a cached exam date from ExamORM or starts a download, and also
 * starts the province and course downloads. Each Runnable builds a URL, parses the reply and posts
 * a message to NewsHandler, which updates the views. The Runnables and the handler share mClassId,
 * mMoKaoId and the two list fields. onCreateView must run first, because it creates the handler
 * and every view the other methods touch.
 */
package com.solvito.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.activity.MainActivity;
import com.solvito.adapter.MoKaoCourseListAdapter;
import com.solvito.adapter.ProvinceListAdapter;
import com.solvito.adapter.TestGuideAdapter;
import com.solvito.db.ExamORM;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.json.CountDownParser;
import com.solvito.json.MoKaoCourseParser;
import com.solvito.json.ProvinceParser;
import com.solvito.listener.RefreshTextviewListener;
import com.solvito.listener.SlidingListener;
import com.solvito.model.CountDown;
import com.solvito.model.KaoshiClass;
import com.solvito.model.MoKaoCourse;
import com.solvito.model.Province;
import com.solvito.model.TestGuide;
import com.solvito.util.ExamHelper;
import com.solvito.util.IntentUtil;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.Utils;
import com.solvito.view.CustomListView;
import com.solvito.view.MoKaoCourseListItemView;
import com.solvito.view.ProvinceListItemView;
import com.solvito.view.TestGuideItemView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RightFragment extends Fragment implements View.OnClickListener, RefreshTextviewListener, MainActivity.RefreshRightFragmentView, AdapterView.OnItemClickListener {
	private static final String TAG = RightFragment.class.getSimpleName();
	/**
	 * Message codes sent to NewsHandler by the download Runnables; the handler has no case for
	 * GET_COUNT_DOWN_TIME_FAILED, so that message changes nothing on screen.
	 */
	private static final int CONNECT_ERROR = 3;
	private static final int GET_COUNT_DOWN_TIME_SUCCEED = 5;
	private static final int GET_COUNT_DOWN_TIME_FAILED = 6;
	private static final int GET_PROVINCE_LIST_SUCCEED = 7;
	private static final int GET_MOKAO_COURSE_SUCCEED = 8;
	/**
	 * Milliseconds in one day; used to turn the time left until the exam into whole days.
	 */
	private static final int TIME_UNIT = 86400000;
	private NewsHandler mNewsHandler;
	private CustomListView myListView;
	private EditText searchEditText;
	private MainActivity mActivity;
	private SlidingListener mSlidingListener;
	private TextView mKaoshi_date;
	private RelativeLayout search_container;
	private LinearLayout mCount_down_all;
	private LinearLayout mCountDownContainer;
	private EditText mokao_province_et;
	private CustomListView mokao_course_LV;
	private CustomListView mokao_province_LV;
	private Button mCancel;
	private List<TestGuide> mGuideList = new ArrayList<TestGuide>();
	private List<Province> Provincelist = new ArrayList<Province>();
	private List<MoKaoCourse> MoKaoCourselist = new ArrayList<MoKaoCourse>();
	ProvinceListAdapter mProvinceListAdapter;
	MoKaoCourseListAdapter mMoKaoCourseListAdapter;
	private RelativeLayout mokao_province_rl;
	private RelativeLayout mokao_course_rl;
	private TextView nav_mokao_region;
	private TextView nav_mokao_course;
	private RelativeLayout right_fragment_countdown_all;
	private RelativeLayout mokaoright_layout;
	/**
	 * Digit images indexed by the digit they show, so mdrawable[7] draws a 7.
	 */
	private int[] mdrawable = { R.drawable.count_down_zero, R.drawable.count_down_one, R.drawable.count_down_two, R.drawable.count_down_three,
			R.drawable.count_down_four, R.drawable.count_down_five, R.drawable.count_down_six, R.drawable.count_down_seven,
			R.drawable.count_down_eight, R.drawable.count_down_nine, };
	/**
	 * Both ids come from the global test and are put into the download URLs; -1 and "-1" mean no
	 * test was chosen.
	 */
	private int mClassId;
	private String mMoKaoId;

	private View mDataContainerView, mDividerView1, mDividerView2;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (MainActivity.class.isInstance(activity)) {
			mActivity = (MainActivity) activity;
			mSlidingListener = mActivity;
		}
		// this.toString() is the registration key, and onDetach passes the same key to unregister,
		// so the two calls must keep using the same expression.
		ExamHelper.registerRefreshTextviewListener(this.toString(), this);
		MainActivity.setmRefreshRightFragmentViewListener(this);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		ExamHelper.unRegisterRefreshTextviewListener(this.toString());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created here on the main thread, so a Handler with no arguments binds to the main looper
		// and handleMessage runs there even when the Runnables post from elsewhere.
		mNewsHandler = new NewsHandler();
		View view = inflater.inflate(R.layout.right_fragment, null);
		mokaoright_layout = (RelativeLayout) view.findViewById(R.id.mokaoright_layout);
		right_fragment_countdown_all = (RelativeLayout) view.findViewById(R.id.right_fragment_countdown_all);
		mDataContainerView = view.findViewById(R.id.count_down_id);
		search_container = (RelativeLayout) view.findViewById(R.id.search_container);
		search_container.setOnClickListener(this);
		searchEditText = (EditText) view.findViewById(R.id.search_edit_id);
		searchEditText.setOnClickListener(this);
		mCount_down_all = (LinearLayout) view.findViewById(R.id.count_down_all);
		mCountDownContainer = (LinearLayout) view.findViewById(R.id.count_down_container);
		myListView = (CustomListView) view.findViewById(R.id.count_down_list);
		mDividerView1 = view.findViewById(R.id.divider_line_one);
		mDividerView2 = view.findViewById(R.id.divider_line);
		mKaoshi_date = (TextView) view.findViewById(R.id.kaoshi_date);
		// Each string in the test_guide array becomes one guide whose mTestId is its 1-based
		// position, so the third string gets id 3.
		String[] array = view.getResources().getStringArray(R.array.test_guide);
		for (int i = 0; i < array.length; i++) {
			TestGuide guide = new TestGuide();
			guide.mTestId = i + 1;
			guide.mTitle = array[i];
			mGuideList.add(guide);
		}
		mokao_course_rl = (RelativeLayout) view.findViewById(R.id.mokao_course_rl);
		mokao_province_rl = (RelativeLayout) view.findViewById(R.id.mokao_province_rl);
		nav_mokao_course = (TextView) view.findViewById(R.id.nav_mokao_course);
		nav_mokao_course.setOnClickListener(this);
		nav_mokao_region = (TextView) view.findViewById(R.id.nav_mokao_region);
		nav_mokao_region.setOnClickListener(this);
		mokao_course_LV = (CustomListView) view.findViewById(R.id.mokao_course_LV);
		mokao_course_LV.setOnItemClickListener(this);
		mokao_province_LV = (CustomListView) view.findViewById(R.id.mokao_province_lV);
		mokao_province_LV.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		searchEditText = null;
	}

	@Override
	public void onClick(View v) {
		// The two navigation tabs act as a toggle: the chosen tab gets the download_a_btn
		// background, the other gets kong, and only the matching list panel stays visible.
		switch (v.getId()) {
		case R.id.search_container:
		case R.id.search_edit_id:
			IntentUtil.startSearchContentActivity(mActivity);
			break;
		case R.id.nav_mokao_course:
			nav_mokao_region.setBackgroundResource(R.drawable.kong);
			mokao_course_rl.setVisibility(View.VISIBLE);
			mokao_province_rl.setVisibility(View.GONE);
			nav_mokao_course.setBackgroundResource(R.drawable.download_a_btn);
			mokao_course_LV.setVisibility(View.VISIBLE);
			break;
		case R.id.nav_mokao_region:
			nav_mokao_region.setBackgroundResource(R.drawable.download_a_btn);
			mokao_province_rl.setVisibility(View.VISIBLE);
			mokao_course_rl.setVisibility(View.GONE);
			nav_mokao_course.setBackgroundResource(R.drawable.kong);
			mokao_course_LV.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		KaoshiClass tmpClass = Utils.getGlobalTest();
		// With no global test, both ids fall back to -1 or "-1", and the later province and course
		// requests are still built from "-1".
		mMoKaoId = tmpClass == null ? "-1" : tmpClass.MokaoID;
		mClassId = tmpClass == null ? -1 : tmpClass.ClassID;
		if (mClassId == -1) {
			myListView.setVisibility(View.GONE);
			mDividerView1.setVisibility(View.GONE);
			mDividerView2.setVisibility(View.GONE);
			mDataContainerView.setVisibility(View.GONE);
		} else {
			myListView.setVisibility(View.VISIBLE);
			mDividerView1.setVisibility(View.VISIBLE);
			mDividerView2.setVisibility(View.VISIBLE);
			mDataContainerView.setVisibility(View.VISIBLE);
			// A stored date is drawn at once; an empty one triggers a download, and a successful
			// download is stored so the next visit can skip the network.
			String mDate = ExamORM.getInstance(getActivity()).queryCountDownByClassID(Integer.valueOf(mClassId)).mDate;
			if (TextUtils.isEmpty(mDate)) {
				Utils.executeTask(getCountDownRunnable);
			} else {
				reFreshCountDown(mDate);
			}
		}
		// This block runs after the one above, so its choice for mDataContainerView and
		// mCount_down_all wins even if reFreshCountDown has just made them visible.
		final String ClassName = MySharedPreferences.getMySharedPreferences(mActivity).getValue("isSlectKaoshiNull", "");
		// The header text is shown only when the stored value is non-empty and is neither the home
		// page string nor "skip"; otherwise the countdown area is hidden.
		if (!getString(R.string.home_page).equals(ClassName) && !TextUtils.isEmpty(ClassName) && !"skip".equals(ClassName)) {
			mKaoshi_date.setText(ClassName);
			mCount_down_all.setVisibility(View.VISIBLE);
			mDataContainerView.setVisibility(View.VISIBLE);
		} else {
			mCount_down_all.setVisibility(View.GONE);
			mDataContainerView.setVisibility(View.GONE);
		}
		TestGuideAdapter adapter = new TestGuideAdapter(getActivity(), mGuideList);
		myListView.setAdapter(adapter);
		// The id passed on is mTestId, the 1-based index from the string array; the mGuideId
		// written just before is not passed to the activity.
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (TestGuideItemView.class.isInstance(view)) {
					TestGuideItemView itemView = (TestGuideItemView) view;
					TestGuide guide = itemView.getTestGuide();
					guide.mGuideId = position + 1;
					IntentUtil.startNewsDetailActivity(mActivity, String.valueOf(mClassId), guide.mTestId);
				}
			}
		});
		// The adapters start with the empty lists; the Runnables later replace the list fields,
		// and NewsHandler hands the new lists to the adapters through setEntityList.
		mProvinceListAdapter = new ProvinceListAdapter(mActivity, Provincelist);
		mokao_province_LV.setAdapter(mProvinceListAdapter);
		mMoKaoCourseListAdapter = new MoKaoCourseListAdapter(mActivity, MoKaoCourselist);
		mokao_course_LV.setAdapter(mMoKaoCourseListAdapter);
		Utils.executeTask(getMoKaoRegionRunnable);
		Utils.executeTask(getMoKaoCourseRunnable);

	}

	/**
	 * Called with the newly chosen test. It redraws the countdown from the cached date or
	 * downloads one, then reloads the province and course lists for the new mock exam id.
	 */
	@Override
	public void refreshTextview(KaoshiClass mKaoshi) {
		this.mClassId = mKaoshi.ClassID;
		this.mMoKaoId = mKaoshi.MokaoID;
		// This checks for any id of zero or below, while reFreshCountDown only checks for -1, so
		// an id of 0 clears the views here but would be treated as a real class there.
		if (mClassId <= 0) {
			mKaoshi_date.setText("");
			myListView.setVisibility(View.GONE);
			mDividerView1.setVisibility(View.GONE);
			mDividerView2.setVisibility(View.GONE);
			mCount_down_all.setVisibility(View.GONE);
			mCountDownContainer.removeAllViews();
		} else {
			myListView.setVisibility(View.VISIBLE);
			mDividerView1.setVisibility(View.VISIBLE);
			mDividerView2.setVisibility(View.VISIBLE);
			mCount_down_all.setVisibility(View.VISIBLE);
			mDataContainerView.setVisibility(View.VISIBLE);
			mKaoshi_date.setText(mKaoshi.ClassName + getString(R.string.exam_time));
			String time = ExamORM.getInstance(mActivity).queryCountDownByClassID(mClassId).mDate;
			if (!TextUtils.isEmpty(time)) {
				reFreshCountDown(time);
			} else {
				Utils.executeTask(getCountDownRunnable);
			}
		}
		Utils.executeTask(getMoKaoRegionRunnable);
		Utils.executeTask(getMoKaoCourseRunnable);
	}

	/**
	 * Downloads the province list for mMoKaoId and stores the parsed result in Provincelist before
	 * posting GET_PROVINCE_LIST_SUCCEED; a null parse posts the failure code instead.
	 */
	private Runnable getMoKaoRegionRunnable = new Runnable() {
		@Override
		public void run() {
			// getString below needs the fragment attached to an activity, so the task stops early
			// once it has been detached.
			if (getActivity() == null || isDetached()) {
				return;
			}
			String url = String.format(getString(R.string.mokao_getprovinceList_url), mMoKaoId + Utils.buildSecureCode("GetProvinceList"));
			HttpDownload downloader;
			try {
				downloader = new HttpDownload(url);
				String MoKaoRegion = downloader.getContent();
				Provincelist = ProvinceParser.parse(MoKaoRegion);
				if (Provincelist == null) {
					if (mNewsHandler != null) {
						mNewsHandler.obtainMessage(GET_COUNT_DOWN_TIME_FAILED).sendToTarget();
					}
				} else {
					if (mNewsHandler != null) {
						mNewsHandler.obtainMessage(GET_PROVINCE_LIST_SUCCEED).sendToTarget();
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				if (mNewsHandler != null) {
					mNewsHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (mNewsHandler != null) {
					mNewsHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				}
			} catch (HttpDownloadException e) {
				e.printStackTrace();
				if (mNewsHandler != null) {
					mNewsHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				}
			}

		}
	};
	/**
	 * Same flow as the province task, but it fetches the course list for mMoKaoId into
	 * MoKaoCourselist and posts GET_MOKAO_COURSE_SUCCEED.
	 */
	private Runnable getMoKaoCourseRunnable = new Runnable() {

		@Override
		public void run() {

			if (getActivity() == null || isDetached() == true) {
				return;
			}
			String url = String.format(getString(R.string.mokao_course_url), mMoKaoId + Utils.buildSecureCode("GetClassList"));
			HttpDownload downloader;
			try {
				downloader = new HttpDownload(url);
				String MoKaoCourse = downloader.getContent();
				MoKaoCourselist = MoKaoCourseParser.parse(MoKaoCourse);
				if (MoKaoCourselist == null) {
					if (mNewsHandler != null) {
						mNewsHandler.obtainMessage(GET_COUNT_DOWN_TIME_FAILED).sendToTarget();
					}
				} else {
					if (mNewsHandler != null) {
						mNewsHandler.obtainMessage(GET_MOKAO_COURSE_SUCCEED).sendToTarget();
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				if (mNewsHandler != null) {
					mNewsHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (mNewsHandler != null) {
					mNewsHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				}
			} catch (HttpDownloadException e) {
				e.printStackTrace();
				if (mNewsHandler != null) {
					mNewsHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				}
			}

		}
	};
	/**
	 * Fetches the exam date for mClassId. On success it passes the CountDown to the handler as
	 * msg.obj and saves it through ExamORM, which is the cache onActivityCreated and
	 * refreshTextview read first.
	 */
	private Runnable getCountDownRunnable = new Runnable() {
		@Override
		public void run() {
			if (getActivity() == null || isDetached() == true) {
				return;
			}

			String url = String.format(getString(R.string.count_down_api), mClassId + Utils.buildSecureCode("GetExamDate"));
			HttpDownload downloader;
			try {
				downloader = new HttpDownload(url);
				CountDown countDown = CountDownParser.parse(downloader.getContent());
				if (countDown == null && mNewsHandler != null) {
					mNewsHandler.obtainMessage(GET_COUNT_DOWN_TIME_FAILED).sendToTarget();
				} else {
					if (mNewsHandler != null) {
						Message msg = mNewsHandler.obtainMessage(GET_COUNT_DOWN_TIME_SUCCEED);
						msg.obj = countDown;
						msg.sendToTarget();
					}
					ExamORM.getInstance(mActivity).insertCountDown(countDown);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				if (mNewsHandler != null) {
					mNewsHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (mNewsHandler != null) {
					mNewsHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				}
			} catch (HttpDownloadException e) {
				e.printStackTrace();
				if (mNewsHandler != null) {
					mNewsHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				}
			}
		}
	};

	/**
	 * Runs on the main looper and applies the results posted by the Runnables to the views and
	 * adapters.
	 */
	private class NewsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CONNECT_ERROR:
				if (!Utils.isNetConnected(mActivity)) {
					Toast.makeText(mActivity, R.string.notice_network_error, Toast.LENGTH_SHORT).show();
				}
				break;
			case GET_COUNT_DOWN_TIME_SUCCEED:
				CountDown countDown = (CountDown) msg.obj;
				// Redraws the countdown from the downloaded date string.
				reFreshCountDown(countDown.mDate);
				break;
			case GET_PROVINCE_LIST_SUCCEED:
				mProvinceListAdapter.setEntityList(Provincelist);
				break;
			case GET_MOKAO_COURSE_SUCCEED:
				mMoKaoCourseListAdapter.setEntityList(MoKaoCourselist);
			default:
				break;
			}
		}
	}

	// Shows the days left until the exam date as a row of digit images
	void reFreshCountDown(String time) {
		long day = 0;
		if (mClassId == -1) {
			day = 0;
		} else {
			myListView.setVisibility(View.VISIBLE);
			mDividerView1.setVisibility(View.VISIBLE);
			mDividerView2.setVisibility(View.VISIBLE);
			mCount_down_all.setVisibility(View.VISIBLE);
			mDataContainerView.setVisibility(View.VISIBLE);
			if ("".equals(time) || time == null) {
				day = 0;
			} else {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				try {
					day = (format.parse(time).getTime() - System.currentTimeMillis()) / TIME_UNIT;
					if (day < 0) {
						day = 0;
					}
				} catch (ParseException e) {
					e.printStackTrace();
					day = 0;
				}
			}
		}
		// A count of 0 goes to the else branch, which draws a single zero image without the
		// 6-pixel margin and leaves mCount_down_all as it is.
		if (day != 0) {
			mCountDownContainer.removeAllViews();
			// Each decimal digit becomes its own image, so 125 gives three ImageViews drawn with
			// mdrawable[1], mdrawable[2] and mdrawable[5].
			char[] chars = String.valueOf(day).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				ImageView imageView = new ImageView(mActivity);
				// -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height, and
				// leftMargin is in pixels.
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(-2, -2));
				lParams.leftMargin = 6;
				imageView.setLayoutParams(lParams);
				switch (Integer.valueOf(String.valueOf(chars[i]))) {
				case 0:
					imageView.setBackgroundResource(mdrawable[0]);
					break;
				case 1:
					imageView.setBackgroundResource(mdrawable[1]);
					break;
				case 2:
					imageView.setBackgroundResource(mdrawable[2]);
					break;
				case 3:
					imageView.setBackgroundResource(mdrawable[3]);
					break;
				case 4:
					imageView.setBackgroundResource(mdrawable[4]);
					break;
				case 5:
					imageView.setBackgroundResource(mdrawable[5]);
					break;
				case 6:
					imageView.setBackgroundResource(mdrawable[6]);
					break;
				case 7:
					imageView.setBackgroundResource(mdrawable[7]);
					break;
				case 8:
					imageView.setBackgroundResource(mdrawable[8]);
					break;
				case 9:
					imageView.setBackgroundResource(mdrawable[9]);
					break;

				}
				mCountDownContainer.addView(imageView);
			}
			mCount_down_all.setVisibility(View.VISIBLE);
		} else {
			// Removing the old views first stops the images from a previous count from staying
			// next to the zero.
			mCountDownContainer.removeAllViews();
			ImageView imageView = new ImageView(mActivity);
			imageView.setBackgroundResource(mdrawable[0]);
			mCountDownContainer.addView(imageView);
		}

	}

	@Override
	public void refreshRightFragmentView(String mString) {
		// Switches between the countdown panel and the mock exam panel by comparing against two
		// resource strings; any other string leaves both panels as they are.
		if (mString.equals(this.getString(R.string.news_activity))) {
			right_fragment_countdown_all.setVisibility(View.VISIBLE);
			mokaoright_layout.setVisibility(View.GONE);

		} else if (mString.equals(this.getString(R.string.test_activity))) {
			right_fragment_countdown_all.setVisibility(View.GONE);
			mokaoright_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Its fields are written below, so nothing is done when no global test is set.
		KaoshiClass mKaoshiClass = Utils.getGlobalTest();
		if (mKaoshiClass == null) {
			return;
		}

		// A province row writes its id and name into the global test, and a course row writes its
		// id and name into the Kemu fields; either way the object is stored back with
		// Utils.setGlobalTest.
		if (view instanceof ProvinceListItemView) {
			ProvinceListItemView mProvinceListItemView = (ProvinceListItemView) view;
			Province mProvince = mProvinceListItemView.getProvince();
			mKaoshiClass.ProvinceId = mProvince.mProvid;
			mKaoshiClass.ProvinceName = mProvince.mProvince;
			Utils.setGlobalTest(mKaoshiClass);
		} else if (view instanceof MoKaoCourseListItemView) {
			MoKaoCourseListItemView mMoKaoCourseListItemView = (MoKaoCourseListItemView) view;
			MoKaoCourse mMoKaoCourse = mMoKaoCourseListItemView.getMoKaoCourse();
			mKaoshiClass.KemuId = mMoKaoCourse.mMoKaoId;
			mKaoshiClass.KemuName = mMoKaoCourse.mMoKaoName;

			Utils.setGlobalTest(mKaoshiClass);
		}
		// After any selection, including a click that matches neither row type, the content view
		// is shown and the global test object is passed to ExamHelper.onRrefreshTextview.
		mActivity.showContent();
		ExamHelper.onRrefreshTextview(mKaoshiClass);
	}

}
