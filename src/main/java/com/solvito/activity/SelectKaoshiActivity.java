/*
 * Shows a test-selection screen. onCreate removes the title bar and loads the selectkaoshi layout.
 * init then places the selectkaoshi_frame layout in the sliding menu's center and a
 * SelectTestFragment in the selectkaoshi_fragment container. onResume and onPause report each
 * visit to Umeng analytics.
 */
package com.solvito.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.solvito.R;
import com.solvito.fragment.SelectTestFragment;
import com.solvito.view.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

public class SelectKaoshiActivity extends FragmentActivity {
	SlidingMenu mSlidingMenu;
	SelectTestFragment mSelectTestFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectkaoshi);
		init();
	}

	private void init() {
		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(
				R.layout.selectkaoshi_frame, null));
		mSlidingMenu.setCanSliding(false, false);
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// replace removes any fragment already in the container, so after each onCreate only this
		// new SelectTestFragment is there.
		mSelectTestFragment = new SelectTestFragment(this);
		mFragmentTransaction.replace(R.id.selectkaoshi_fragment,
				mSelectTestFragment);
		// commit only schedules the transaction, and the main thread runs it after onCreate
		// returns.
		mFragmentTransaction.commit();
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

}
