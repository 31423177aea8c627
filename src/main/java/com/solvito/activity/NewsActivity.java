/*
 * Displays the news layout and nothing more; it loads no data and handles no input.
 */
package com.solvito.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solvito.R;

public class NewsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity);
	}

}
