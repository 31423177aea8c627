/*
 * Routes each launch to the guide screen or the main screen, and in both cases closes itself.
 */
package com.solvito.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;

/** 启动：第一次运行显示引导页，之后直接进入主页 **/
public class LaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Utils.getFirstGuideStatus(this)) {
			IntentUtil.startFirstGuideActivity(this);
		} else {
			IntentUtil.startMainActivity(this);
		}
		// Finishing here keeps this screen out of the back stack, so Back from the next screen
		// does not return to it.
		finish();
	}
}
