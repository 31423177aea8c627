/*
 * A plain screen: onCreate fills in the app label and a formatted version string, the back button
 * finishes it, and onResume and onPause report the screen to the Umeng analytics agent.
 */
package com.solvito.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.util.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		findViewById(R.id.back).setOnClickListener(this);
		TextView appName = (TextView) findViewById(R.id.about_app_name);
		// The label is read from the installed package's application info, so it follows the
		// manifest label rather than a fixed string.
		appName.setText(getApplicationInfo().loadLabel(getPackageManager()));
		TextView version = (TextView) findViewById(R.id.about_version);
		// getApkInfo(1) is the versionName.
		version.setText(String.format(getString(R.string.screens_about_version), Utils.getApkInfo(1)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This call is paired with the onPause call below so the agent can time each visit to the
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
