/*
 * Loads one page named by the intent in a WebView with JavaScript on, and shows the progress bar
 * from each page start to its finish. Back finishes the screen, and resume and pause are reported
 * to the Umeng agent.
 */
package com.solvito.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solvito.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the page at the "Url" extra in a WebView; links open in the same view.
 */
public class WebviewActivity extends Activity implements View.OnClickListener {

	private WebView mWebView;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		findViewById(R.id.back).setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to another app. Its callbacks drive the progress bar for every page, including followed
		// links.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("Url"));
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
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
