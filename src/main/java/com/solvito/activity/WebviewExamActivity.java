/*
 * Shows either a web page or a list of recommended apps, chosen by the "Type" and "Url" intent
 * extras. onCreate stores this app's package name in a static field, binds the views, sets up the
 * back button and a Handler, and then calls doReceiver to pick the mode. In list mode a
 * RequestAppRunnable downloads an XML feed and parses it with getAppRecommendInfos. It then posts
 * SUCCESS with the list, or FAIL, to the Handler, which swaps listInfos and refreshes AppAdapter.
 * initEvent must run before doReceiver, because the runnable started there posts to handler.
 */
package com.solvito.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.http.HttpDownload;
import com.solvito.imageLoder.ImageLoader;
import com.solvito.model.AppRecommendInfo;
import com.solvito.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class WebviewExamActivity extends Activity implements View.OnClickListener{

	/**
	 * Message codes the worker posts to handler; any code other than SUCCESS is treated as a
	 * failure.
	 */
	private static final int SUCCESS = 0x0111;
	private static final int FAIL = 0x0222;
	private ImageView mTitleBack;
	private TextView mTitleText;
	private WebView mWebView;
	private ListView listView;
	private String type;
	private String url;
	private List<AppRecommendInfo> listInfos = null;
	private AppAdapter adapter = null;
	private LayoutInflater inflater = null;
	private Handler handler = null;
	/**
	 * Static so that the static parser can compare each feed entry against this app's own package
	 * name; it is set in onCreate before any request starts.
	 */
	private static String packageName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If this lookup throws, packageName keeps whatever value it already had and the
			// self-filter uses that value.
			PackageInfo  info = getPackageManager().getPackageInfo(getPackageName(), 0);
			packageName  = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e .printStackTrace() ;	}
		setContentView(R.layout.activity_webview_exam);
		initView();
		initEvent();
		doReceiver();
	}
	private void doReceiver() {
		type = getIntent().getStringExtra("Type");
		url = getIntent().getStringExtra("Url");
		// Starts empty, so the adapter's getCount returns 0 until a SUCCESS message replaces the
		// list.
		listInfos = new ArrayList<AppRecommendInfo>();
		adapter = new AppAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// Launch the app if installed, otherwise open its download URL
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(listInfos.get(arg2).packageName);
					startActivity(LaunchIntent);
				} catch (Exception e) {
					// Reached on any exception thrown while launching, and opens the entry's
					// downloadURL with a VIEW intent instead.
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW"); 
					Uri content_url = Uri.parse(listInfos.get(arg2).downloadURL);  
					intent.setData(content_url);  
					startActivity(intent);
				}
			}
		});

		// Only the "Recommend" type switches to the list and starts a request; any other or
		// missing Type keeps the web view and loads the Url extra, if one is given.
		if (type != null && !"".equals(type) && "Recommend".equals(type)) {
			mTitleText.setText(getResources().getString(R.string.user_center_app_recommendations));
			mWebView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The request runs through Utils.executeTask; its result comes back only through
			// handler messages.
			Utils.executeTask(new RequestAppRunnable(getResources().getString(R.string.url_recommend)));
		} else if (url != null) {
			mWebView.loadUrl(url);
		}
	}
	private void initEvent() {
		mTitleBack.setOnClickListener(this);
		// Created in onCreate, so the Handler uses the main thread's Looper and handleMessage can
		// touch listInfos and the adapter without further locking.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == SUCCESS){
					// AppAdapter reads the listInfos field on every call, so replacing the
					// reference and notifying is enough to show the new rows.
					listInfos = (List<AppRecommendInfo>) msg.obj;
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	private void initView() {
		mTitleBack = (ImageView) findViewById(R.id.title_back);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mWebView = (WebView) findViewById(R.id.webview);
		listView = (ListView) findViewById(R.id.lv_list);
		inflater = getLayoutInflater();	
	}

	/**
	 * Walks pull-parser events in a single pass. START_DOCUMENT creates the result list, and an
	 * App start tag opens a new entry. Child tags fill fields through nextText only while an entry
	 * is open, and the App end tag adds the entry unless its packageName matches this app. For
	 * example, a feed with two App elements, one carrying this app's PackageName, returns a
	 * one-element list.
	 */
	public static List<AppRecommendInfo> getAppRecommendInfos(InputStream inputStream)
			 throws Exception{
		List<AppRecommendInfo> AppRecommendInfos = null;
		AppRecommendInfo AppRecommendInfo = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				AppRecommendInfos = new ArrayList<AppRecommendInfo>();
				break;
			case XmlPullParser.START_TAG:
				if ("App".equals(parser.getName())) {
					AppRecommendInfo = new AppRecommendInfo();
					// appId is taken from the first attribute of App, whatever that attribute is
					// named.
					AppRecommendInfo.appId = parser.getAttributeValue(0);
				}
				// Tags outside an App element are ignored because no entry is open.
				if (AppRecommendInfo != null) {
					if ("AppName".equals(parser.getName())) {
						AppRecommendInfo.appName = parser.nextText();
					} else if ("AppSize".equals(parser.getName())) {
						AppRecommendInfo.appSize = parser.nextText();
					} else if ("AppIconURL".equals(parser.getName())) {
						AppRecommendInfo.appIconURL = parser.nextText();
					} else if ("Version".equals(parser.getName())) {
						AppRecommendInfo.version = parser.nextText();
					} else if ("DownloadURL".equals(parser.getName())) {
						AppRecommendInfo.downloadURL = parser.nextText();

					}else if("PackageName".equals(parser.getName())){
						AppRecommendInfo.packageName= parser.nextText();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("App".equals(parser.getName())) {
					// Skip this app itself
					if(!AppRecommendInfo.packageName.equals(packageName)){
						AppRecommendInfos.add(AppRecommendInfo);
					}
					// Closing the entry keeps stray tags after </App> from being written into it.
					AppRecommendInfo = null;
				}
				break;
			}
			event = parser.next();
		}
		return AppRecommendInfos;
	}
	@Override
	public void onClick(View v) {
		// Only the title back button is handled; it closes the screen.
		if(v==mTitleBack){
			this.finish();
		}
	}

	/**
	 * Fetches and parses the recommendation feed. The parsed list is sent with SUCCESS and
	 * listInfos is replaced on the main thread before the adapter is notified.
	 */
	class RequestAppRunnable implements Runnable{
		String url;
		public RequestAppRunnable(String url){
			this.url = url;
		}
		@Override
		public void run() {
			InputStream in = null;
			try {
				HttpDownload downloader = new HttpDownload(url);
				downloader.getContent();
				in = downloader.getInputStreamFromURL(url);
				List<AppRecommendInfo> AppRecommendInfos = getAppRecommendInfos(in);
				// Delivers the parsed list to the main-thread Handler as msg.obj.
				handler.obtainMessage(SUCCESS, AppRecommendInfos).sendToTarget();
			} catch (Exception e) {
				// Any failure, including a download or parse exception, is reported with FAIL and
				// no list.
				handler.sendEmptyMessage(FAIL);
				e.printStackTrace();			
			} finally {
				// Runs on both paths, so the stream is closed whether parsing succeeded or not.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
	/**
	 * Binds each AppRecommendInfo in listInfos to a view_app row and reuses row views through a
	 * ViewHolder kept in the view's tag.
	 */
	private class AppAdapter extends BaseAdapter {
		ViewHolder holder = null;
		@Override
		public int getCount() {
			return listInfos.size();
		}
		@Override
		public Object getItem(int arg0) {
			// Returns the position rather than the info object; the click listener reads listInfos
			// directly.
			return arg0;
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_app, null);
				holder = new ViewHolder();
				holder.iv_Icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_Title = (TextView) convertView.findViewById(R.id.tv_app);
				holder.tv_Version = (TextView) convertView.findViewById(R.id.tv_version);
				holder.tv_Size = (TextView) convertView.findViewById(R.id.tv_size);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AppRecommendInfo appRecommendInfo = listInfos.get(arg0);
			ImageLoader loader = ImageLoader.getInstance(WebviewExamActivity.this);
			// The icon is fetched by URL through the shared ImageLoader instance for this
			// activity.
			loader.DisplayImage(appRecommendInfo.appIconURL, holder.iv_Icon);
			holder.tv_Title.setText(appRecommendInfo.appName);
			holder.tv_Size.setText("软件大小: " + appRecommendInfo.appSize);
			holder.tv_Version.setText("版本信息: " + appRecommendInfo.version);
			return convertView;
		}
	}
	class ViewHolder {
		ImageView iv_Icon;
		TextView tv_Title;
		TextView tv_Size;
		TextView tv_Version;
	}

}
