/*
 * A grid cell that shows one lesson's name and a download icon, both wired only when a Kejian is
 * set. Tapping the name runs detectNetWork, which opens the network-error dialog, the non-Wi-Fi
 * warning dialog, or the player directly. Tapping the icon builds a DownloadChildItem from the
 * lesson and passes it to Utils.downLoad. The three dialog listeners are shared fields reused by
 * both dialogs. initView rebuilds the whole child tree and is reached from the data constructor,
 * onFinishInflate and setKejian.
 */
package com.solvito.view.publiccourse;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.model.DownloadChildItem;
import com.solvito.model.Kejian;
import com.solvito.util.DialogUtil;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;

public class PublicCourseGridItemView extends RelativeLayout{
	
	private Context mContext;
	private Kejian mKejian;
	private TextView  mTestName;
	private static final String TAG = PublicCourseGridItemView.class.getSimpleName();
	private static final int DOWNLOA_ING = 1;
	private static final int PAUSE = 2;	
	private static final int DOWNLOAD_FINISH = 3;
	public PublicCourseGridItemView(Context context) {
		super(context);
		mContext = context;
	}
	
	public PublicCourseGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * Binds the lesson and builds the cell at once; the two XML constructors leave mKejian null,
	 * so onFinishInflate builds a cell with no text or click handlers.
	 */
	public PublicCourseGridItemView(Context context, Kejian data) {
		super(context);
		mContext = context;
		mKejian = data;
		
		initView();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	/**
	 * Clears old children first so repeated calls replace the layout instead of stacking a second
	 * copy.
	 */
	private void initView(){
		removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_menu,null);
		// Inflating with a null parent drops the root's XML layout params, so wrap-content params
		// are set here.
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(view);
		mTestName=(TextView)view.findViewById(R.id.item_text);
		// The name plays the lesson, and the corner icon queues its download.
		if (mKejian != null) {
			mTestName.setText(mKejian.mKejianName);
			mTestName.setOnClickListener(playClickListener);
			View download = view.findViewById(R.id.play_down_image);
			download.setBackgroundResource(R.drawable.download_image);
			download.setVisibility(View.VISIBLE);
			download.setOnClickListener(downloadListener);
		}
	}
	
	public Kejian getKejian(){
		return mKejian;
	}
	
	/**
	 * Rebuilds the cell rather than only changing the text, so both click handlers are attached to
	 * the new views.
	 */
	public void setKejian(Kejian kejian){
		mKejian = kejian;
		initView();
	}
	
	/**
	 * 下载
	 */
	private View.OnClickListener downloadListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The lesson's id, name, address, length, permission flag and teacher fill the item;
			// the other positional arguments are fixed zeros and empty strings.
			DownloadChildItem downloadChildItem = new DownloadChildItem(0, "", 0, mContext.getString(R.string.article), Integer.valueOf(mKejian.mKejianId), mKejian.mKejianName, 0.0,
					0, mKejian.mLessionAddress, mKejian.mTimeLength, mKejian.mIsAllow,
					mKejian.mTeacher, "");
			boolean download = Utils.downLoad(mContext, downloadChildItem, R.string.article);
			// Only a true result gives feedback; a false return from Utils.downLoad shows nothing
			// here.
			if(download){
				Toast.makeText(mContext, R.string.add_cache_succeed, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Confirm action of the non-Wi-Fi dialog: closes it, then plays over the current connection
	 * anyway.
	 */
	private DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			IntentUtil.startPlayerActivity(mContext, mKejian.mLessionAddress, "YOUR_PLAYER_USER_ID");
		}
	};
	
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};
	
	/**
	 * 设置网络
	 */
	private DialogInterface.OnClickListener setWlanListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (Build.VERSION.SDK_INT > 10) {
				mContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
	        } else {
	        	mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
	        }
		}
	};
		
	/**
	 * 播放
	 */
	private View.OnClickListener playClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			detectNetWork();
		}
	};
	
	/**
	 * Checks run in order: offline first, then any type other than "WIFI", else play at once.
	 * Example: on mobile data isNetConnected is true and the type is not "WIFI", so the warning
	 * dialog offers continue or settings.
	 */
	private void detectNetWork(){
		if(!Utils.isNetConnected(mContext)){// 网络错误
			DialogUtil.showNetErrorDialog(mContext, setWlanListener, cancelListener);	
		}else if(!"WIFI".equalsIgnoreCase(Utils.getNetworkType(mContext))){//非WIFI网络
			DialogUtil.showWlanDialog(mContext, continueListener, setWlanListener);
		}else{
			IntentUtil.startPlayerActivity(mContext, mKejian.mLessionAddress, "YOUR_PLAYER_USER_ID");
		}
	}
		
}
