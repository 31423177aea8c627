/*
 * Runs a paged selection screen with a header and a tab strip. onCreateView inflates the layout,
 * wires the header buttons to onClick, sets which of them show, and binds a ViewPager adapter and
 * a scrollable tab view to the same pager. Swipes reach onPageSelected, which passes the index to
 * an optional outside listener and highlights the matching tab. The stored "isSlectKaoshiNull"
 * preference drives both the header layout and the target of the second search button, through the
 * hasSelected flag that SetVisible fills. onDestroyView drops the adapters, the tab view and the
 * activity reference.
 */
package com.solvito.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.activity.SearchKaoshiActivity;
import com.solvito.adapter.selecttest.SelectTestListViewPagerAdapter;
import com.solvito.adapter.selecttest.SelectTestScrollingTabsAdapter;
import com.solvito.util.IntentUtil;
import com.solvito.util.MySharedPreferences;
import com.solvito.view.SelectKaoshiScrollableTabView;

/**
 * The lint suppression covers the constructor that takes an Activity; when the empty constructor
 * is used instead, mActivity is filled from getActivity() in onCreateView.
 */
@SuppressLint("ValidFragment")
public class SelectTestFragment extends Fragment implements OnPageChangeListener,OnClickListener {

	private static final String TAG = SelectTestFragment.class.getSimpleName();

	/**
	 * Host used for navigation and preferences; set to null again in onDestroyView.
	 */
	private Activity mActivity;
	private ViewPager mPager;

	/**
	 * Optional outside callback for page changes; may stay null.
	 */
	private MyPageChangeListener myPageChangeListener;

	private SelectKaoshiScrollableTabView mScrollableTabView;

	private SelectTestScrollingTabsAdapter mScrollingTabsAdapter;

	private SelectTestListViewPagerAdapter listViewPagerAdapter;
	private ImageView mSearchView;
	private ImageView mHead_layout_back;
	private TextView mSkipView;
	private ImageView mHead_layout_search2;

	public SelectTestFragment() {
	}

	public SelectTestFragment(Activity activity) {
		super();
		this.mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the view is not attached here and the container's layout
		// params are not applied.
		View v = inflater.inflate(R.layout.view_pager, null);
		if (mActivity == null) {
			mActivity = getActivity();
		}

		mPager = (ViewPager) v.findViewById(R.id.vp_list);
		// An empty listener on the header consumes taps so they do not fall through to the pager
		// beneath it.
		v.findViewById(R.id.head_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// do nothing, only to consume touch event

				Log.d(TAG, "do nothing, only to consume touch event");

			}
		});

		mSearchView = (ImageView) v.findViewById(R.id.head_layout_search);
		mSearchView.setOnClickListener(this);
		mSkipView = (TextView) v.findViewById(R.id.head_layout_skip);
		mSkipView.setOnClickListener(this);
		mHead_layout_back = (ImageView) v
				.findViewById(R.id.head_layout_back);
		mHead_layout_back.setOnClickListener(this);
		mHead_layout_search2 = (ImageView) v
				.findViewById(R.id.head_layout_search2);
		// Starts with the skip icon; SetVisible swaps it for the search icon when a value is
		// stored.
		mHead_layout_search2.setImageResource(R.drawable.skip);
		mHead_layout_search2.setOnClickListener(this);
		
		// Must run after all four header views are looked up, because it sets the visibility of
		// each one.
		SetVisible();
		
		listViewPagerAdapter = new SelectTestListViewPagerAdapter(
				getActivity());
		mPager.setAdapter(listViewPagerAdapter);

		// The fragment listens to the pager itself so that the tab strip follows swipes.
		mPager.setOnPageChangeListener(this);
		initScrollableTabs(v, mPager);
		return v;
	}

	/**
	 * True when the stored preference is non-empty; SetVisible sets it during onCreateView, before
	 * any click can arrive.
	 */
	boolean hasSelected = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout_back:
			// The back button is visible only in the stored-value mode.
			mActivity.finish();
			break;
		case R.id.head_layout_search:
			mActivity.startActivity(new Intent(mActivity, SearchKaoshiActivity.class));
			break;
		// Storing "skip" makes the preference non-empty, so the next time this screen opens
		// SetVisible shows back and search instead of skip.
		case R.id.head_layout_skip:
			mActivity.finish();
			IntentUtil.startMainActivity(mActivity);
			MySharedPreferences.getMySharedPreferences(mActivity).setValue("isSlectKaoshiNull", "skip");
			break;
		case R.id.head_layout_search2:
			Log.d(TAG, "hasSelected = " + hasSelected);
			// With a stored value the button shows the search icon and opens search; without one
			// it shows the skip icon and opens the main screen.
			if (hasSelected) {
				mActivity.startActivity(new Intent(mActivity, SearchKaoshiActivity.class));
			} else {
				IntentUtil.startMainActivity(mActivity);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Two modes. With an empty value, search, skip and search2 show and back is hidden. With any
	 * other value, such as "skip", only back and search2 show, and search2 gets the search icon.
	 */
	private void SetVisible() {
		String isSlectKaoshiNull = MySharedPreferences.getMySharedPreferences(
				mActivity).getValue("isSlectKaoshiNull", "");
		hasSelected = !"".equals(isSlectKaoshiNull);
		if ("".equals(isSlectKaoshiNull)) {
			mSearchView.setVisibility(View.VISIBLE);
			mSkipView.setVisibility(View.VISIBLE);
			mHead_layout_back.setVisibility(View.GONE);
			mHead_layout_search2.setVisibility(View.VISIBLE);
		}else {
			mSearchView.setVisibility(View.GONE);
			mSkipView.setVisibility(View.GONE);
			mHead_layout_back.setVisibility(View.VISIBLE);
			mHead_layout_search2.setVisibility(View.VISIBLE);
			mHead_layout_search2.setImageResource(R.drawable.search_kaoshi);	
		}
	}

	/**
	 * The tab view gets its own adapter plus the pager, which lets it switch pages when a tab is
	 * tapped. The parameter hides the field of the same name.
	 */
	private void initScrollableTabs(View v, ViewPager mPager) {
		mScrollableTabView = (SelectKaoshiScrollableTabView) v
				.findViewById(R.id.scrollabletabview);
		mScrollingTabsAdapter = new SelectTestScrollingTabsAdapter(mActivity);
		mScrollableTabView.setAdapter(mScrollingTabsAdapter);
		mScrollableTabView.setViewPage(mPager);
	}

	/**
	 * Returns null before onCreateView has run.
	 */
	public ViewPager getViewPage() {
		return mPager;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Lets a host learn the index of the page that was selected.
	 */
	public interface MyPageChangeListener {
		public void onPageSelected(int position);
	}

	public void setMyPageChangeListener(MyPageChangeListener listener) {
		this.myPageChangeListener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * Both checks are needed: the outside listener is optional, and the tab view is null after
	 * onDestroyView.
	 */
	@Override
	public void onPageSelected(int position) {

		if (myPageChangeListener != null) {
			myPageChangeListener.onPageSelected(position);
		}

		if (mScrollableTabView != null) {
			mScrollableTabView.selectTab(position);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e(TAG, "onDestroyView");
		// Only these references are cleared; the pager and header view fields still hold their
		// views.
		listViewPagerAdapter = null;
		mScrollableTabView = null;
		mScrollingTabsAdapter = null;
		mActivity = null;
	}
}
