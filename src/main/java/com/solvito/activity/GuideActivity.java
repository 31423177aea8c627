/*
 * Shows a first-run guide of four full-screen images in a ViewPager. A start button appears only
 * on the last image. Tapping it clears the first-guide flag, opens the main screen and closes the
 * guide. The pager's adapter serves the same four prebuilt views that are held in mViewPagerList.
 */
package com.solvito.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvito.R;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuideActivity extends Activity {

	private final static String TAG = GuideActivity.class.getSimpleName();

	private ViewPager mViewPager;
	private ImageView click_begin;

	private ArrayList<View> mViewPagerList = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);

		initView();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(onPageChangeListener);
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		View view1 = new View(this);
		View view2 = new View(this);
		View view3 = new View(this);
		View view4 = new View(this);

		view1.setBackgroundResource(R.drawable.pic1);
		view2.setBackgroundResource(R.drawable.pic2);
		view3.setBackgroundResource(R.drawable.pic3);
		view4.setBackgroundResource(R.drawable.pic4);

		mViewPagerList.add(view1);
		mViewPagerList.add(view2);
		mViewPagerList.add(view3);
		mViewPagerList.add(view4);

		click_begin = (ImageView) findViewById(R.id.click_begin);
		RelativeLayout.LayoutParams C_RL = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		C_RL.addRule(RelativeLayout.CENTER_HORIZONTAL);
		C_RL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The bottom margin scales with screen height. On a 1600 px tall screen it is 1600 * 150 /
		// 800 = 300 px. The multiplication runs before the integer division, so the result is not
		// cut to zero.
		C_RL.setMargins(0, 0, 0, Utils.getScreenHeight(this) * 150 / 800);
		click_begin.setLayoutParams(C_RL);

	}

	/**
	 * 
	 * 描述：结束引导，进入主界面
	 */
	private void enterExam() {
		Utils.setFirstGuideStatus(this, false);
		IntentUtil.startMainActivity(this);
		finish();
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

			// The click listener is attached only when the last page is selected, so the button
			// does nothing before that.
			if (position == mViewPagerList.size() - 1) {

				click_begin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						enterExam();
					}
				});
			}
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

			// position is the leftmost page in view. While swiping from the third page to the
			// fourth it is still 2, so the button appears only once the last page has settled.
			if (position == mViewPagerList.size() - 1) {
				click_begin.setVisibility(View.VISIBLE);

			} else {
				click_begin.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg) {

		}

	};

	private PagerAdapter mPagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		public int getCount() {

			return mViewPagerList.size();
		}

		// The prebuilt view itself is returned as the page key, which is why isViewFromObject can
		// compare by identity.
		public Object instantiateItem(View arg0, int arg1) {

			((ViewPager) arg0).addView(mViewPagerList.get(arg1));
			return mViewPagerList.get(arg1);
		}

		public void destroyItem(View arg0, int arg1, Object arg2) {

			((ViewPager) arg0).removeView(mViewPagerList.get(arg1));
		};
	};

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
}
