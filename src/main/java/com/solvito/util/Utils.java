/*
 * Static helpers for the exam app. They keep session state in static fields of ExamApplication
 * (test, paper, account, tab name, counters) and read or write flags in the SharedPreferences file
 * named after the package. They also check connectivity and classify the mobile APN, queue video
 * downloads into DownloadService's shared task map and persist them through ExamORM, and grade
 * lists of exam questions. Logout and quit follow one order: every queued task is paused and saved
 * before DownloadService is stopped. Download locations come from two stored path keys, and the
 * external one wins whenever it names an existing directory.
 */
package com.solvito.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.db.ExamORM;
import com.solvito.downloadsdk.SdCard;
import com.solvito.http.HttpDownload;
import com.solvito.http.ThreadPoolWrap;
import com.solvito.model.Account;
import com.solvito.model.AppInfo;
import com.solvito.model.ComboPriceChildInfo;
import com.solvito.model.DownloadChildItem;
import com.solvito.model.ExamQuestionDetail;
import com.solvito.model.KaoshiClass;
import com.solvito.model.MoKaoTestShiJuan;
import com.solvito.model.TikuAppInfo;
import com.solvito.model.VideoDownloadTask;
import com.solvito.service.DownloadService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utils {
	private final static String TAG = Utils.class.getSimpleName();

	/**
	 * Created eagerly. Every member is static, so this instance holds no state of its own.
	 */
	private static Utils mUtilsInstance = new Utils();

	public static Utils getInstance() {
		return mUtilsInstance;
	}

	private Utils() {
	}

	// <editor-fold desc="全局变量处理">

	/**
	 * 把当前获取到的Tiku对象设置到缓存中
	 * 
	 * @param tikuList
	 */
	public static void setAppTiku(List<TikuAppInfo> tikuList) {
		// A null list is ignored and the previous cached list stays, so passing null can never
		// clear the cache.
		if (tikuList != null) {
			ExamApplication.tikuList = tikuList;
		}
	}

	/**
	 * 从缓存获得Tiku对象
	 * 
	 * @return tikuList
	 */
	public static List<TikuAppInfo> getAppTiku() {
		return ExamApplication.tikuList;
	}

	/**
	 * 把当前获取到的KaoshiClass对象设置到缓存中
	 * 
	 * @param test
	 */
	public static void setGlobalTest(KaoshiClass test) {
		// These setters write straight into ExamApplication statics, so the values are
		// process-wide and vanish with the process, unlike the SharedPreferences flags further
		// down.
		ExamApplication.mGlobalTest = test;
	}

	/**
	 * 从全局变量获得考试对象
	 * 
	 * @return KaoshiClass
	 */
	public static KaoshiClass getGlobalTest() {
		return ExamApplication.mGlobalTest;
	}

	/**
	 * 把当前获取到的MoKaoTestShiJuan对象设置到缓存中
	 * 
	 * @param mMoKaoTestShiJuan
	 */
	public static MoKaoTestShiJuan setGlobalTestShiJuan(
			MoKaoTestShiJuan mMoKaoTestShiJuan) {
		// Returns its argument so a caller can store and use the paper in one expression.
		ExamApplication.mGlobalMoKaoTestShiJuan = mMoKaoTestShiJuan;
		return mMoKaoTestShiJuan;
	}

	/**
	 * 从全局变量获得试卷对象
	 * 
	 * @return MoKaoTestShiJuan
	 */
	public static MoKaoTestShiJuan getGlobalTestShiJuan() {
		return ExamApplication.mGlobalMoKaoTestShiJuan;
	}

	/**
	 * 把当前标签名称设置到缓存中
	 * 
	 * @param test
	 */
	public static void setGlobalCurrentTabName(String test) {
		ExamApplication.mGlobalCurrentTabName = test;
	}

	/**
	 * 从全局变量获得当前标签名称
	 * 
	 * @return 标签名称
	 */
	public static String getGlobalCurrentTabName() {
		return ExamApplication.mGlobalCurrentTabName;
	}

	/**
	 * 把用户名称设置到缓存中
	 * 
	 * @param userName
	 */
	public static void setAccountName(String userName) {
		ExamApplication.mUserName = userName;
	}

	/**
	 * 获得缓存中用户
	 * 
	 * @return userName
	 */
	public static String getAccountName() {
		return ExamApplication.mUserName;
	}

	/**
	 * 获得缓存中的旧用户名称
	 * 
	 * @return oldUserName
	 */
	public static String getOldUserName() {
		return ExamApplication.mOldUserName;
	}

	/**
	 * 把旧用户名称设置到缓存中
	 * 
	 * @param oldUserName
	 */
	public static void setOldUserName(String oldUserName) {
		ExamApplication.mOldUserName = oldUserName;
	}

	/**
	 * 把用户信息保存在内存中
	 * 
	 * @param account
	 */
	public static void setAccount(Account account) {
		ExamApplication.mAccount = account;
	}

	/**
	 * 从全局变量中获取用户设置
	 * 
	 * @return Account
	 */
	public static Account getAccount() {
		return ExamApplication.mAccount;
	}

	/**
	 * 把当前已经升级次数保存在内存中
	 * 
	 * @param updateTime
	 */
	public static void setUpdateTime(int updateTime) {
		ExamApplication.updateTimes = updateTime;
	}

	/**
	 * 获得升级次数
	 * 
	 * @return updateTimes
	 */
	public static int getUpdateTime() {
		return ExamApplication.updateTimes;
	}

	/**
	 * 把当前网络连接次数保存在内存中
	 * 
	 * @param netTypeTimes
	 */
	public static void setNetTypeTimes(int netTypeTimes) {
		ExamApplication.netTypeTimes = netTypeTimes;
	}

	/**
	 * 设置网校ID
	 * 
	 * @param wagnxiaoID
	 */
	public static void setWagnxiaoID(int wagnxiaoID) {
		ExamApplication.WangxiaoID = wagnxiaoID;
	}

	/**
	 * 获得网校ID
	 * 
	 * @return WangxiaoID
	 */
	public static int getWagnxiaoID() {
		return ExamApplication.WangxiaoID;
	}

	/**
	 * 第一次安装运行Demo标示
	 */
	public static void setFirstGuideStatus(Context context, boolean firstGuide) {
		// All of these flags share one preferences file named after the package, so the keys
		// FIRST_GUIDE, FIRST_GUIDE_TEST, SELECT_TEST_KEY, LOGOUT_KEY, LIFE_TIME_KEY and STATE_KEY
		// must stay distinct; commit() writes synchronously before returning.
		SharedPreferences prefer = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
		prefer.edit().putBoolean("FIRST_GUIDE", firstGuide).commit();
	}

	/**
	 * 获得网络连接次数
	 * 
	 * @return netTypeTimes
	 */
	public static int getNetTypeTimes() {
		return ExamApplication.netTypeTimes;
	}

	/**
	 * 获得第一次安装运行Demo标示
	 * 
	 * @return 是否第一次运行
	 */
	public static boolean getFirstGuideStatus(Context context) {
		SharedPreferences prefer = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
		// Defaults to true, so a fresh install counts as a first run until something stores false.
		return prefer.getBoolean("FIRST_GUIDE", true);
	}

	// </editor-fold>

	/**
	 * 第一次安装运行Demo标示
	 */
	public static void setFirstGuideTestStatus(Context context, boolean firstGuide) {
		SharedPreferences prefer = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
		prefer.edit().putBoolean("FIRST_GUIDE_TEST", firstGuide).commit();
	}

	/**
	 * 获得第一次安装运行Demo标示
	 * 
	 * @return 是否第一次运行
	 */
	public static boolean getFirstGuideTestStatus(Context context) {
		SharedPreferences prefer = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
		return prefer.getBoolean("FIRST_GUIDE_TEST", true);
	}

	/**
	 * 设置是否选择课程
	 * 
	 * @param context
	 *            上下文对象
	 * @param selected
	 *            是否选择课程
	 */
	public static void setSelectTest(Context context, boolean selected) {
		SharedPreferences prefer = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
		prefer.edit().putBoolean("SELECT_TEST_KEY", selected).commit();
	}

	/**
	 * 获得是否选择课程
	 * 
	 * @param context
	 *            上下文对象
	 * @return boolean值，true为选择了课程，false为没有选择课程，
	 */
	public static boolean getSelectTest(Context context) {
		SharedPreferences prefer = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
		// Defaults to false: no course counts as selected until setSelectTest(true), and logout
		// resets it to false.
		return prefer.getBoolean("SELECT_TEST_KEY", false);
	}

	/**
	 * 邮箱验证
	 * 
	 * @param strEmail
	 * @return
	 */
	public static boolean isEmail(String strEmail) {
		String strPattern = "\\b([a-zA-Z0-9%_.+\\-]+)@([a-zA-Z0-9.\\-]+?\\.[a-zA-Z]{2,6})\\b";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * 判断字符串是否为null，空字符串
	 * 
	 * @param returnData
	 *            传入的返回数据
	 * @return false 不为空，true 为空；true为空，则返回提示信息，false只管干活
	 */
	public static boolean isEmptyOrNull(String returnData) {
		// Treats null, whitespace-only and the literal "null" in any case as empty. The "null"
		// test uses the untrimmed text, so "NULL" counts as empty but " null" does not.
		if (null != returnData && !"".equals(returnData.trim())
				&& !"null".equalsIgnoreCase(returnData)) {
			return false;
		}
		return true;
	}

	/**
	 * Builds "/<appendUrl>/_android/<hash>", where the hash is the 32-character lowercase MD5 of
	 * appendUrl joined with a fixed suffix. For appendUrl "abc" the result is "/abc/_android/"
	 * followed by 32 hex characters.
	 */
	public static String buildSecureCode(final String appendUrl) {
		StringBuilder builder = new StringBuilder();
		builder.append("/");
		builder.append(appendUrl);
		builder.append("/");
		// 平台和版本
		builder.append("_android");
		builder.append("/");
		// 安全码
		builder.append(md5EncryptStr(appendUrl + "SECURE_CODE_SALT_PLACEHOLDER", true));
		return builder.toString();
	}

	/**
	 *  MD5加密算法
	 * @param plainText
	 *            加密的字符串
	 * @param is32
	 *            true 为32位加密,false为16位加密
	 * @return
	 */
	public final static String md5EncryptStr(String plainText, boolean is32) {
		// Stays null if the digest cannot be produced, so callers may receive null.
		String md5Str = null;
		try {
			StringBuffer buf = new StringBuffer();
			MessageDigest md = java.security.MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII text hashes according to
			// that charset.
			md.update(plainText.getBytes());
			byte b[] = md.digest();
			int i;
			for (int offset = 0; offset < b.length; offset++) {
				// Java bytes are signed, so adding 256 maps -128..-1 to 128..255. The leading zero
				// for values under 16 keeps every byte at two hex characters: -1 becomes "ff", 10
				// becomes "0a", and 16 bytes give 32 characters.
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			// The 16-character form is the middle slice, characters 8 to 23 of the 32-character
			// string.
			if (is32) {
				// 32位加密
				md5Str = buf.toString(); // 32
			} else {
				// 16位的加密
				md5Str = buf.toString().substring(8, 24); // 16
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return md5Str;
	}

	/**
	 * 检查网络连接
	 * 
	 * @param context
	 * @return 是否连接网络
	 */
	public static boolean isNetConnected(Context context) {
		// Counts as connected when an active network exists and reports isAvailable(); no
		// particular transport is required.
		boolean isConnected = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				isConnected = true;
			}
		}
		return isConnected;
	}

	/**
	 * Returns "WIFI", a name for GPRS, EDGE, UMTS or CDMA, or "unknown" for an unknown mobile
	 * type. It returns null when there is no ConnectivityManager or active network, for any other
	 * mobile subtype (LTE, for example, falls to default), and for other transports.
	 */
	public static String getNetworkType(Context act) {

		ConnectivityManager connectivity = (ConnectivityManager) act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null)
			return null;

		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null)
			return null;

		String netType = null;
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			TelephonyManager tm = (TelephonyManager) act
					.getSystemService(Context.TELEPHONY_SERVICE);
			int type = tm.getNetworkType();
			switch (type) {
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				netType = "unknown";
				break;

			case TelephonyManager.NETWORK_TYPE_GPRS:
				netType = "GPRS";
				break;

			case TelephonyManager.NETWORK_TYPE_EDGE:
				netType = "EDGE";
				break;

			case TelephonyManager.NETWORK_TYPE_UMTS:
				netType = "UMTS";
				break;

			case TelephonyManager.NETWORK_TYPE_CDMA:
				netType = "CDMA";
				break;

			default:
				break;
			}

		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			netType = "WIFI";
		}
		return netType;
	}
	/**
	 * 取Logout状态
	 * 
	 * @param context
	 *            上下文对象
	 * @return 已登出为true，否则为false。
	 */
	public static boolean getLogout(Context context) {
		// Defaults to true, so a device with no stored value counts as logged out.
		SharedPreferences prefer = context.getSharedPreferences(context.getPackageName(),
				Activity.MODE_PRIVATE);
		return prefer.getBoolean("LOGOUT_KEY", true);
	}

	/**
	 * 保存Logout状态
	 * 
	 * @param context
	 *            上下文对象
	 * @param initial
	 */
	@SuppressLint("NewApi")
	public static void setLogout(Context context, boolean initial) {
		SharedPreferences prefer = context.getSharedPreferences(context.getPackageName(),
				Activity.MODE_PRIVATE);
		prefer.edit().putBoolean("LOGOUT_KEY", initial).commit();
	}

	/**
	 * 把秒转换成时间表示格式
	 * 
	 * @param seconds
	 */
	public static String timeUtil(String seconds) {
		// Example: "125" gives 2 minutes and 5 seconds, so "2:05". Minutes are not padded or
		// folded into hours, so "3725" gives "62:05". Null or blank input gives "00:00", and text
		// Integer.valueOf rejects, such as "1.5", gives a fixed fallback text.
		String s;
		if (seconds == null || seconds.trim().equals("")) {
			s = "00:00";
		} else {
			try {
				int time = Integer.valueOf(seconds);
				int minute = time / 60;
				int second = time % 60;
				String sec = String.valueOf(second);
				if (second < 10)
					sec = "0" + sec;
				s = minute + ":" + sec;
			} catch (Exception e) {
				e.printStackTrace();
				s = "\u672a\u77e5";
			}
		}
		return s;
	}

	/**
	 * 获得当前Apk测信息:版本名称/版本号/包路径
	 * 
	 * @param infoType
	 *            类型标示
	 * @return
	 */
	public static String getApkInfo(int infoType) {
		// infoType 1 returns the version name, 2 the version code as text, 3 the package name; any
		// other value returns null.
		PackageInfo packageInfo = null;
		try {
			String PackageName = ExamApplication.getInstance().getPackageName();
			packageInfo = ExamApplication.getInstance().getPackageManager()
					.getPackageInfo(PackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String versionName = packageInfo.versionName;
		int versionCode = packageInfo.versionCode;
		String packageNames = packageInfo.packageName;
		String info = null;
		switch (infoType) {
		case 1:
			info = versionName;
			break;
		case 2:
			info = String.valueOf(versionCode);
			break;
		case 3:
			info = packageNames;
			break;
		}
		return info;
	}

	/**
	 * 获得视频在本地（SDcard）上的存放路径
	 * 
	 * @param vid
	 *            视频Id
	 * @param context
	 *            上下文对象
	 * @return 视频存放路径
	 */

	public static String getLocalUrl(String vid, Context context) {

		// Starts from the stored primary download directory (SdCard.getTestVideoPath() as
		// fallback) plus "/" and the vid. It is replaced by the external path whenever that path
		// is an existing directory.
		String localUrl = MySharedPreferences.getMySharedPreferences(context)
				.getValue(KEY_DOWNLOADLOCALURL, SdCard.getTestVideoPath())
				+ "/" + vid;

		String exVideoPath = 
				MySharedPreferences.getMySharedPreferences(context).getValue(KEY_DOWNLOADLOCALURL_EXT,
						SdCard.getTestExVideoPath());
				
		File file = new File(exVideoPath);
		if (file.isDirectory()) {
			localUrl = exVideoPath + "/" + vid;

		}
		return localUrl;
	}

	/**
	 * Makes the same choice as getLocalUrl, so a vid's file always sits in this directory; the two
	 * methods must change together.
	 */
	public static String getLocalDir(Context context) {
		String localDir = MySharedPreferences.getMySharedPreferences(context)
				.getValue(KEY_DOWNLOADLOCALURL, SdCard.getTestVideoPath()) + "/";

		String exVideoPath = 
				 MySharedPreferences.getMySharedPreferences(context).getValue(KEY_DOWNLOADLOCALURL_EXT, 
						 SdCard.getTestExVideoPath());
				
		File file = new File(exVideoPath);
		if (file.isDirectory()) {
			localDir = exVideoPath + "/";

		}

		return localDir;
	}

	/**
	 * 遍历文件存放目录，获得fileArraylist集合
	 * 
	 * @param context
	 *            上下文对象
	 * @return fileArraylist 存放目录运已经存在的视频
	 */
	public static File[] getFileNameArray(Context context) {
		// 指定的文件夹
		File[] files =new File(getLocalDir(context)).listFiles();
		// listFiles() returns null when the directory is missing or is not a directory, and that
		// null is passed on, so callers must check for it.
		if (files == null)
			files = null;
		return files;
	}

	/**
	 * 将目录下所有文件标记为退出时删除
	 * 
	 * @param strPath
	 *            文件夹路径
	 */
	public static void refreshFileList(String strPath) {
		// Walks subdirectories recursively but only marks plain files with deleteOnExit(). Nothing
		// is deleted now, and the directories themselves are never marked.
		File dir = new File(strPath);
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				refreshFileList(files[i].getAbsolutePath());
			} else {
				files[i].deleteOnExit();
			}
		}

	}

	/**
	 * 判断wifi是否打开
	 * 
	 * @return
	 */
	public static boolean isWifiConnect(Context context) {
		// ENABLING already counts as on, so this reports the Wi-Fi radio state, not whether a
		// Wi-Fi connection exists.
		boolean isWifiOn = false;
		WifiManager mWifiMng = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		switch (mWifiMng.getWifiState()) {
		case WifiManager.WIFI_STATE_DISABLED:
			isWifiOn = false;
			break;
		case WifiManager.WIFI_STATE_DISABLING:
			isWifiOn = false;
			break;
		case WifiManager.WIFI_STATE_ENABLING:
			isWifiOn = true;
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			isWifiOn = true;
			break;
		case WifiManager.WIFI_STATE_UNKNOWN:

			isWifiOn = false;

			break;

		}

		return isWifiOn;
	}

	/**
	 * 无网络连接提示
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetWorkReady(Context context) {
		// Shows the no-network toast itself, so callers that get false need no message of their
		// own.
		if (!Utils.isNetConnected(context)) {
			Toast.makeText(context,R.string.no_net_work_message,Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 获得是否设置为只有在Wifi的情况下才下载
	 * 
	 * @param context
	 *            上下文对象
	 * @return true 只WiFi 下下载
	 */
	public static boolean getOnlyWifi(Context context) {
		// Uses a separate preferences file, not the package-named one. Key isOnlyWifi defaults to
		// true, so an unset value means downloads only on Wi-Fi.
		SharedPreferences settings = context.getSharedPreferences(
				"huatu", Context.MODE_PRIVATE);
		boolean bo = settings.getBoolean("isOnlyWifi", true);
		return bo;
	}

	/**
	 * 检查要下载的视频信息
	 * 
	 * @param vid
	 * @return
	 */
	public static boolean checkPreloadInfo(String vid,final Context context) {
		// Checks run in order and the first failure decides: the vid already queued in
		// DownloadService.videoDownloadTaskMap gives a dialog, external storage not mounted gives
		// a dialog, and PreloadUtils.getBlockSize below 50 gives a toast.
		if (DownloadService.videoDownloadTaskMap.containsKey(vid)) {
			DialogUtil.showConfirmDialog(context, 0, 0,R.string.has_cached_this_lesson,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}, null);
			return false;
		} else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			DialogUtil.showConfirmDialog(context, 0, 0, R.string.sdcard_can_not_use,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}, null);
			return false;
		} else if (PreloadUtils.getBlockSize(context) < 50.0F) {
			Toast.makeText(context, R.string.storage_not_enough, Toast.LENGTH_SHORT)
					.show();

			return false;
		}
		return true;
	}

	/**
	 * 添加下载任务
	 * 
	 * @param info 下载信息
	 * @param resNameId 课程名
	 */
	public static boolean downLoad(Context context, DownloadChildItem info, int resNameId) {
		// The network check runs before the preload checks, so without a network only the toast
		// appears and no dialog is opened.
		if(!isNetWorkReady(context)){
			return false;
		}
		if(!checkPreloadInfo(info.vid, context)){
			return false;
		}
		// Builds a fresh task: progress fields start at start 0, end 1, isFinished 0, videoSize 0
		// and downloadStatus 1, and both typeName and kemuname_banjiname take the same string
		// resource.
		VideoDownloadTask videoDownloadTask = new VideoDownloadTask();
		videoDownloadTask.typeName =  context.getString(resNameId);
		videoDownloadTask.kemuId = info.kemuID;
		videoDownloadTask.kemuName = info.kemuName;
		videoDownloadTask.banjiId = info.banjiId;
		videoDownloadTask.banjiName =  info.banjiName;
		videoDownloadTask.kejianId = info.kejianId;
		videoDownloadTask.kejianName = info.kejiantitle;
		videoDownloadTask.timeLength = info.timeLength;
		videoDownloadTask.teacher = info.teacher;
		videoDownloadTask.vid = info.vid;
		videoDownloadTask.start = 0;
		videoDownloadTask.end = 1;
		videoDownloadTask.isFinished = 0;
		videoDownloadTask.videoSize =0;
		videoDownloadTask.downloadStatus = 1;
		videoDownloadTask.kemuname_banjiname = context.getString(resNameId)  ;
		// Tags the task with the current session user name, which is null after logout.
		videoDownloadTask.userName =   getAccountName();
		videoDownloadTask.isAllow =   info.IsAllow;
		// The map entry exists before the task is persisted and the service started, and from now
		// on checkPreloadInfo refuses this vid.
		DownloadService.videoDownloadTaskMap.put(info.vid, videoDownloadTask);
		ExamORM.getInstance(context).addOrUpdateDownloadTask(videoDownloadTask,videoDownloadTask.vid);
		Intent intent = new Intent(context,
				DownloadService.class);
		context.startService(intent);
		return true;
	}

	/**
	 * 更新提示框
	 */
	private static ProgressDialog mProgressDialog;

	/**
	 * 加载数据进度
	 */
	private static void showProcessDialog(Context context) {
		// Each call creates a new dialog and overwrites the shared field, so only the latest
		// dialog can be closed by cancelProgressDialog.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(context.getString(R.string.detect_update));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/**
	 * 取消进度条
	 */
	private static void cancelProgressDialog() {
		// Errors while cancelling are swallowed. The field is cleared only when the dialog was
		// showing.
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 检查版本更新
	 */
	public static void updateVersion(final Context context) {

		// The spinner opens first, and the listener registered below closes it whatever status
		// comes back.
		showProcessDialog(context);
		
		// Lifts the Wi-Fi-only restriction so the check also runs on mobile data.
		UmengUpdateAgent.setUpdateOnlyWifi(false);

		UmengUpdateAgent.update(context);

		// Automatic popup is off, so the listener decides what the user sees.
		UmengUpdateAgent.setUpdateAutoPopup(false);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// The progress dialog opened by showProcessDialog() is closed on every status
				// before the result is shown.
				Utils.cancelProgressDialog();
				// Status 0 shows the update library's own dialog, 1 to 3 show toasts, and any
				// other status only closes the spinner.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(context, R.string.is_the_latest_version,Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(context, R.string.no_wifi_connection_message,Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(context, "检查更新超时，请稍后重试",Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});

	}

	/**
	 * 更新任务状态(退出程序)
	 */
	public static void updateDownloadTaskStatus(Context context) {
		// Every task in the shared map must have a file downloader. Each one is paused and then
		// saved, so the stored row carries the progress at the moment of pausing.
		HashMap<String, VideoDownloadTask> tempDownloadTaskMap = DownloadService.videoDownloadTaskMap;
		if (tempDownloadTaskMap == null || tempDownloadTaskMap.isEmpty()) {
			return;
		}
		Set<String> keySet = tempDownloadTaskMap.keySet();
		for (String vid : keySet) {
			DownloadService.videoDownloadTaskMap.get(vid).getFileDownloader().pauseDownload();
			ExamORM.getInstance(context).addOrUpdateDownloadTask(tempDownloadTaskMap.get(vid), vid);
		}
	}

	/**
	 * 停止下载服务
	 * 
	 * @param context
	 *            上下文对象
	 */
	public static void stopDownloadService(Context context) {
		Intent intent = new Intent(context, DownloadService.class);
		context.stopService(intent);
	}

	/**
	 * 用户数据更新
	 * 
	 * @param context
	 */
	public static void updateUserInfo(Context context) {
		// Writes an account row with the current session name, an empty password, the current time
		// and 0. It must run while getAccountName() still returns the user.
		Account account = new Account();
		account.userName = getAccountName();
		account.password = "";
		ExamORM.getInstance(context).insertOrUpdateAccount(account, System.currentTimeMillis(), 0);
	}

	/**
	 * 登出
	 */
	public static void logout(Context context) {
		// Order matters. The old name and the database row are taken while the session name is
		// still set. Only then is the name cleared and the logout flag stored. Tasks are paused
		// and saved before the service stops.
		setOldUserName(getAccountName());
		setSelectTest(context, false);
		updateUserInfo(context);
		setAccountName(null);
		setLogout(context, true);
		updateDownloadTaskStatus(context);
		stopDownloadService(context);

	}

	/**
	 * 退出程序
	 */
	public static void quit(Activity context) {
		// Saves and pauses every task before stopping the service, then closes the activity.
		updateDownloadTaskStatus(context);
		stopDownloadService(context);
		context.finish();
	}

	/**
	 * Cached device id. A null or empty result is queried again on the next call.
	 */
	private static String IMEI;

	/**
	 * 获取手机的ImeiNo
	 * 
	 * @return
	 */
	private static String getImei(Context context) {
		if (TextUtils.isEmpty(IMEI)) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			IMEI = telephonyManager.getDeviceId();
		}
		return IMEI;
	}

	/**
	 * MAC 地址
	 */
	public static String MAC_ADDRESS;

	/**
	 * 获得手机MAC
	 * 
	 * @param context
	 *            上下文对象
	 * @return
	 */
	public static String getWifiMacAddress(Context context) {
		// Cached once non-empty. If no MAC is reported and Wi-Fi is off, Wi-Fi is switched on and
		// the address polled up to 10 times, 500 ms apart, then switched off again. The caller's
		// thread can block for about 5 seconds.
		if (TextUtils.isEmpty(MAC_ADDRESS)) {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifi == null)
				return null;
			WifiInfo info = wifi.getConnectionInfo();
			MAC_ADDRESS = info.getMacAddress();
			if (MAC_ADDRESS == null) {
				if (!wifi.isWifiEnabled()) {
					wifi.setWifiEnabled(true);
					// 如果第一次启动wifi，尝试几次来读mac地址
					for (int i = 0; i < 10; i++) {
						info = wifi.getConnectionInfo();
						MAC_ADDRESS = info.getMacAddress();
						if (MAC_ADDRESS != null)
							break;

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}

					}
					wifi.setWifiEnabled(false);
				}
			}
		}

		return MAC_ADDRESS;
	}

	/**
	 * 获得体验客 做题所用的最后时间
	 * 
	 * @param context
	 *            上下文对象
	 * @return
	 */
	public static long getLifeTime(Context context) {
		SharedPreferences prefer = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		// Defaults to 0 when nothing has been stored.
		return prefer.getLong("LIFE_TIME_KEY", 0);
	}

	/**
	 * 设置体验客 挂出的最后时间
	 * 
	 * @param context
	 *            上下文对象
	 * @param lifeTime
	 */
	@SuppressLint("NewApi")
	public static void setLifeTime(Context context, long lifeTime) {
		SharedPreferences prefer = context.getSharedPreferences(context
				.getPackageName(), Activity.MODE_PRIVATE);
		prefer.edit().putLong("LIFE_TIME_KEY", lifeTime).commit();
	}

	/**
	 * 获得体验客 做题状态
	 * 
	 * @param context
	 *            上下文对象
	 * @return
	 */
	public static int getQuestionState(Context context) {
		SharedPreferences prefer = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		// Defaults to 0 when nothing has been stored.
		return prefer.getInt("STATE_KEY", 0);
	}

	/**
	 * 设置体验客做题状态
	 * 
	 * @param context
	 *            上下文对象
	 * @param state
	 */
	public static void setQuestionState(Context context, int state) {
		SharedPreferences prefer = context.getSharedPreferences(context
				.getPackageName(), Activity.MODE_PRIVATE);
		prefer.edit().putInt("STATE_KEY", state).commit();
	}

	/** ****** 获得屏幕长宽 start *********** */
	public static int getScreenHeight(Activity activity) {
		// Size in pixels of the window manager's default display.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		return screenHeight;
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	/** ****** 获得屏幕长宽 end *********** */

	private static File GetSdcardDirectory() {

		File nvSDDir = null;

		nvSDDir = Environment.getExternalStorageDirectory();

		return nvSDDir;

	}

	// 获取Sdcard总空间(GB)
	public static float getSDTotalSize() {
		// Bytes are blocks times block size, integer-divided to whole megabytes, then divided by
		// 1024 into gigabytes and rounded half-up to two places. Example: 7,818,182,656 bytes
		// gives 7456 MB, then 7.28125, then 7.28.
		File pathFile = GetSdcardDirectory();
		StatFs statfs = new StatFs(pathFile.getPath());
		long nTotalBlocks = statfs.getBlockCount();
		long nBlocSize = statfs.getBlockSize();
		long nSDTotalSize = (nTotalBlocks * nBlocSize / 1024 / 1024);
		float totalSize = (float) nSDTotalSize / 1024;
		BigDecimal b = new BigDecimal(totalSize);
		totalSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		return totalSize;
	}

	// 获取已经下载文件的大小
	public static float getdownloadSize() {
		// Sums each task's end value as bytes, converts to gigabytes and rounds to two places. A
		// task queued by downLoad adds just 1 byte, and 1,610,612,736 bytes gives 1.50.
		long sum = 0;
		float a = 0;
		for (String vid : DownloadService.videoDownloadTaskMap.keySet()) {
			sum += DownloadService.videoDownloadTaskMap.get(vid).end;
		}
		a = (float) sum / 1024 / 1024 / 1024;

		BigDecimal b = new BigDecimal(a);
		a = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		return a;
	}

	public static void executeTask(Runnable runnable) {
		// Hands the runnable to the shared pool from ThreadPoolWrap.
		ThreadPoolWrap.getThreadPool().executeTask(runnable);
	}

	// 把全角转换为半角
	public static String ToDBC(String input) {
		// Maps the ideographic space U+3000 (12288) to the ASCII space. Characters strictly
		// between 65280 and 65375 (U+FF01 to U+FF5E) move down by 65248 into ASCII: fullwidth '！'
		// (65281) becomes '!' (33). A null input throws.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * RelativeLayout Params
	 * 
	 * @return
	 */
	public static ViewGroup.LayoutParams getRelativeLayoutParams() {
		// -1 is RelativeLayout.TRUE, so the view is centered on both axes with its content size.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		return lp;
	}


	// 返回服务端版本信息
	public static String getServerVer(Context context) {
		// Reads the URL from a string resource and fetches its text through HttpDownload. The text
		// is URL-decoded as gb2312 and parsed as JSON. verName is returned and
		// UpdateManager.prompt is set to the prompt field plus that version. An empty response, a
		// missing field or any exception gives "-1".
		String sVerName = "-1";
		try {
			String strURL = context.getString(R.string.update_url);
			String verjson = new HttpDownload(strURL).getContentgb2312();
			if (TextUtils.isEmpty(verjson)) {
				return sVerName;
			}
			JSONObject object = new JSONObject(URLDecoder.decode(verjson,
					"gb2312"));

			try {
				sVerName = object.getString("verName");
				UpdateManager.prompt = object.getString("prompt") + sVerName;
				Log.i("prompt", UpdateManager.prompt);

			} catch (Exception e) {
				Log.i("exw", UpdateManager.prompt);
				sVerName = "-1";
			}

		} catch (Exception e) {
			Log.i("eww", e.getMessage());
			sVerName = "-1";
		}
		return sVerName;
	}

	// 返回当前程序版本号和编号
	public static String getVersionCode(Context ctx) {
		// Joins name and code, so versionName "2.1" with code 15 gives "2.1.15"; if the package
		// lookup fails the result stays "-1".
		String version = "-1";
		PackageManager manager = ctx.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(ctx.getPackageName(), 0);
			version = info.versionName + "." + info.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return version;
	}

	/**
	 * 获取应用列表
	 * 
	 * @return
	 */
	private static ArrayList<AppInfo> appList() {
		// Loads a label for every installed package but keeps only those without FLAG_SYSTEM.
		ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
		List<PackageInfo> packages = ExamApplication.getInstance().getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			AppInfo tmpInfo = new AppInfo();
			tmpInfo.appName = packageInfo.applicationInfo
					.loadLabel(ExamApplication.getInstance().getPackageManager())
					.toString();
			tmpInfo.packageName = packageInfo.packageName;
			tmpInfo.versionName = packageInfo.versionName;
			tmpInfo.versionCode = packageInfo.versionCode;
			// Only display the non-system app info
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				appList.add(tmpInfo);
			}
		}
		return appList;
	}
	
	/**
	 * 获取已安装的指定应用信息
	 * 
	 * @return
	 */
	public static AppInfo getXYAppInfo(){
		// Returns the first non-system app whose package name equals the one in the string
		// resource, or null when none matches.
		AppInfo mAppInfo = null;
		ArrayList<AppInfo> appLists = appList();
		int size = appLists.size();
		for (int i = 0; i < size; i++) {
			AppInfo appInfos = appLists.get(i);
			String packageNames = appInfos.packageName;
			if (ExamApplication.getInstance().getString(R.string.xiongying_packagename).equals(packageNames)) {
				mAppInfo = appInfos;
				break;
			}
		}
		return mAppInfo;
	}
	
	/**
	 * 获取当前剩余试题列表
	 * @return
	 */
	public static List<ExamQuestionDetail> getRemainDetailList(List<ExamQuestionDetail> mDetailList){
		
		
		// Only an answer that is exactly "" counts as remaining. A null UserAnswer is left out,
		// and so is any non-empty answer.
		List<ExamQuestionDetail> detailListRemain = new ArrayList<ExamQuestionDetail>();
		for (int j = 0; j < mDetailList.size(); j++) {
			ExamQuestionDetail examQuestionDetail = mDetailList.get(j);
			if (examQuestionDetail.UserAnswer != null && examQuestionDetail.UserAnswer.equals("")) {
				detailListRemain.add(examQuestionDetail);
			}
		}
		return detailListRemain;
	}
	
	/**
	 * 获取试题列表
	 * @return
	 */
	public static List<ExamQuestionDetail> getScoreResltList(List<ExamQuestionDetail> mDetailList){
		
		// Scores the given list in place and returns the same list. Full Score is given only when
		// the trimmed user answer equals a non-blank trimmed Answer: "AB" against " AB" scores,
		// while a blank Answer always scores 0.
		for (int j = 0; j < mDetailList.size(); j++) {
			ExamQuestionDetail examDetail = mDetailList.get(j);
			if (examDetail.UserAnswer != null
					&& examDetail.Answer != null
					&& !"".equals(examDetail.Answer.trim())
					&& examDetail.UserAnswer.trim().equals(
							examDetail.Answer.trim())) {
				examDetail.UserScore = examDetail.Score;
			} else {
				examDetail.UserScore = 0;
			}

		}
		return mDetailList;
	}
	
	/**
	 * 每次页面切换后都做一次重新赋值处理
	 * @return
	 */
	public static ExamQuestionDetail getExamQuestionDetailUI(ExamQuestionDetail oldExamQuestionDetail ,ExamQuestionDetail newExamQuestionDetail ){
		
		// Copies only the answer and score from the old object into the new one and returns the
		// new one; the old object is left unchanged.
		newExamQuestionDetail.UserAnswer = oldExamQuestionDetail.UserAnswer;
		newExamQuestionDetail.UserScore = oldExamQuestionDetail.UserScore;
		return newExamQuestionDetail;
	}
	
	/**
	 * 获取错误解析试题
	 * @return
	 */
	public static List<ExamQuestionDetail> getErroAnalysis(List<ExamQuestionDetail> mExamQuestionDetailList){

		// Collects unanswered questions (null or "") plus answered ones whose text differs from a
		// non-null Answer. The comparison here is untrimmed and case-sensitive, unlike
		// getScoreResltList. A non-empty answer to a question whose Answer is null is not
		// collected.
		List<ExamQuestionDetail> lsitExamCace = new ArrayList<ExamQuestionDetail>();
		for (int i = 0; i < mExamQuestionDetailList.size(); i++)
		{
			ExamQuestionDetail examQuestionDetail = mExamQuestionDetailList.get(i);
			if (examQuestionDetail.UserAnswer == null
					|| "".equals(examQuestionDetail.UserAnswer) ) {
				lsitExamCace.add(examQuestionDetail);
			} else if(examQuestionDetail.Answer != null && !examQuestionDetail.Answer.equals(examQuestionDetail.UserAnswer)){
				lsitExamCace.add(examQuestionDetail);
			}
		}
		return lsitExamCace;
	}
	
	

    /**
     * 数字转换为字符串.
     *
     * @param positionItem 数字
     */
    public static String getStrItem(final int positionItem) {
    	 // Zero-pads to three digits: 7 gives "007", 42 gives "042". Values of 100 or more are
    	 // unchanged, so 1234 stays "1234".
    	 StringBuffer strB = new StringBuffer();
         if (positionItem < 10) {
        	 strB.append("00");
         } else if (positionItem < 100) {
        	 strB.append("0");
         }
         strB.append(positionItem);
         return  strB.toString();
    }
    
    /**
     * One shared list. The setter copies entries into this same object, so any reference obtained
     * from the getter sees later updates.
     */
    private static ArrayList<ComboPriceChildInfo> mComboPriceChildInfoList = new ArrayList<ComboPriceChildInfo>();
    
    
    public static ArrayList<ComboPriceChildInfo> getComboPriceChildInfoList() {
		return mComboPriceChildInfoList;
	}

	public static void setComboPriceChildInfoList(
			ArrayList<ComboPriceChildInfo> comboPriceChildInfoList) {
		// Clears first, then copies the new entries in.
		mComboPriceChildInfoList.clear();
		mComboPriceChildInfoList.addAll(comboPriceChildInfoList);
	}

	/**
	 * 获取原价格、
	 * @param shoppingListInfo
	 * @return
	 */
	public static float getOrigalPrice(ArrayList<ComboPriceChildInfo> shoppingListInfo){
		
        // Adds PriceOriginal for each entry as a float; an empty list gives 0.
        float origalPrice = 0F;
		for (int i = 0; i < shoppingListInfo.size(); i++) {
			ComboPriceChildInfo comboPriceChildInfo = shoppingListInfo.get(i);
			origalPrice = origalPrice + (float) comboPriceChildInfo.PriceOriginal;
		}
		return origalPrice;
	}
	
	/**
	 * 获取总价
	 * @param shoppingListInfo
	 * @return
	 */
	public static float getTotalPrice(ArrayList<ComboPriceChildInfo> shoppingListInfo){
		
		  // Adds Price for each entry as a float; an empty list gives 0.
		  float totalPrice = 0F;
		  for (int i = 0; i < shoppingListInfo.size(); i++) {
		   ComboPriceChildInfo comboPriceChildInfo = shoppingListInfo.get(i);
		   totalPrice = totalPrice + (float) comboPriceChildInfo.Price;
		  }
		return totalPrice;
	}
	public static String getExternalDirectrry() {
		// Falls back to the primary external storage directory when the mount scan finds nothing.
		String strExterPath = getExterPath();
		if (strExterPath.equals("")) {
			strExterPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		Log.v("getExternalDirectrry", "strExterPath = " + strExterPath);
		return strExterPath;
	}

	/**
	 * 获取外部SD卡路径
	 * @return
	 */
	public static String getExterPath(){
		
        String sdcard_path = "";
        Process proc = null;
        BufferedReader br = null;
		try {
			// Runs the shell "mount" command and reads its output line by line.
			proc = Runtime.getRuntime().exec("mount");
	        InputStream is = proc.getInputStream();

	        InputStreamReader isr = new InputStreamReader(is);
	        br = new BufferedReader(isr);

	        String line;
	        while ((line = br.readLine()) != null) {
	            // Lines mentioning "secure" or "asec" are skipped before the file-system test.
	            if (line.contains("secure")) continue;
	            if (line.contains("asec")) continue;
	            // Lines containing "fat" (which also matches "vfat") or "fuse" contribute their
	            // second space-separated column. "/dev/block/x /mnt/ext vfat rw 0 0" gives
	            // "/mnt/ext".
	            if (line.contains("fat")) {
	                String[] columns = line.split(" ");
	                if (columns != null && columns.length > 1) {
	                    // Every matching line appends to the same string with no separator, so the
	                    // result is a single path only when exactly one line matches.
	                    sdcard_path = sdcard_path.concat(columns[1]);
	                }
	            } else if (line.contains("fuse")) {
	                String[] columns = line.split(" ");
	                if (columns != null && columns.length>1) {
	                    sdcard_path = sdcard_path.concat(columns[1]);
	                }
	            }
	        }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The reader is closed and the process destroyed in finally, so both happen even when
			// reading fails.
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (proc != null) {
				proc.destroy();
			}
		}
        
        return sdcard_path;
	}
	
	/**
	 * 验证手机号码 手机号的前几位数字是由国家统一规定的，注意这里我们只认13、１５、18开头的电话号码
	 * 
	 * @param strName
	 * @return
	 */
	public static boolean isMobile(String strName) {

		// Shorter than 11 characters fails without the regex; a null argument throws. The pattern
		// takes 13 plus any digit, 15 plus any digit but 4 (the class also excludes the comma and
		// non-digits), or 18 plus 0 or 5 to 9, then exactly 8 digits. "18612345678" passes,
		// "15412345678" and "18112345678" fail, and anything longer fails at the end anchor.
		boolean bool = true;
		if (strName.length() < 11 ) { 

			bool = false;       
		} else {
			// 号码段 登记表
			Pattern p = Pattern
					.compile("^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$");
			Matcher m = p.matcher(strName);
			//返回布尔类型值
			bool = m.matches();
		}
		return bool;

	}
	
	 /**
     * 获取联网方式<br/>
     * 
     * @return 联网方式ID，-1表示没有网络或未知网络，0表示wifi连接，1表示移动或其他网络连接
     */
    public static int getNetWork(Context context) {
        long target = System.currentTimeMillis();

        int netType = checkNetworkType(context);
        int network = -1;
        // The carrier cases have no break and fall through to TYPE_OTHER. TYPE_CM_NET, for
        // example, logs every line from cmnet down to other and ends with 1. An unlisted value
        // stays -1.
        switch (netType) {
        case TYPE_NET_WORK_DISABLED:
            network = -1;
            Log.i("NetType", "================no network");
            break;
        case TYPE_WIFI:
            Log.i("NetType", "================wifi");
            network = 0;
            break;
        case TYPE_CT_WAP:
            Log.i("NetType", "================ctwap");
        case TYPE_CT_WAP_2G:
            Log.i("NetType", "================ctwap_2g");
        case TYPE_CT_NET:
            Log.i("NetType", "================ctnet");
        case TYPE_CT_NET_2G:
            Log.i("NetType", "================ctnet_2g");
        case TYPE_CM_WAP:
            Log.i("NetType", "================cmwap");
        case TYPE_CM_WAP_2G:
            Log.i("NetType", "================cmwap_2g");
        case TYPE_CM_NET:
            Log.i("NetType", "================cmnet");
        case TYPE_CM_NET_2G:
            Log.i("NetType", "================cmnet_2g");
        case TYPE_CU_NET:
            Log.i("NetType", "================cunet");
        case TYPE_CU_NET_2G:
            Log.i("NetType", "================cunet_2g");
        case TYPE_CU_WAP:
            Log.i("NetType", "================cuwap");
        case TYPE_CU_WAP_2G:
            Log.i("NetType", "================cuwap_2g");
        case TYPE_OTHER:
            Log.i("NetType", "================other");
            network = 1;
            break;
        default:
            break;
        }
        return network;
    }
	
 // ############### apn相关 ######################
    
    /**
     * 电信wap代理
     */
    public static final String CTWAP = "ctwap";
    /**
     * 电信net代理
     */
    public static final String CTNET = "ctnet";
    /**
     * 移动wap代理
     */
    public static final String CMWAP = "cmwap";
    /**
     * 移动net代理
     */
    public static final String CMNET = "cmnet";
    /**
     * 联通wap代理
     */
    public static final String UNIWAP = "uniwap";
    /**
     * 联通net代理
     */
    public static final String UNINET = "uninet";
    /**
     * 3gwap代理
     */
    public static final String WAP_3G = "3gwap";
    /**
     * 3gnet代理
     */
    public static final String NET_3G = "3gnet";
    /**
     * 直连wifi
     */
    public static final int TYPE_WIFI = 4;
    /**
     * 电信wap 3g
     */
    public static final int TYPE_CT_WAP = 5;
    /**
     * 电信wap 2g
     */
    public static final int TYPE_CT_WAP_2G = 7;
    /**
     * 电信net 3g
     */
    public static final int TYPE_CT_NET = 6;
    /**
     * 电信net 2g
     */
    public static final int TYPE_CT_NET_2G = 8;
    /**
     * 移动wap 3g
     */
    public static final int TYPE_CM_WAP = 9;
    /**
     * 移动net 3g
     */
    public static final int TYPE_CM_NET = 10;
    /**
     * 移动wap 2g
     */
    public static final int TYPE_CM_WAP_2G = 11;
    /**
     * 移动net 2g
     */
    public static final int TYPE_CM_NET_2G = 12;
    /**
     * 联通wap 3g
     */
    public static final int TYPE_CU_WAP = 13;
    /**
     * 联通net 3g
     */
    public static final int TYPE_CU_NET = 14;
    /**
     * 联通wap 2g
     */
    public static final int TYPE_CU_WAP_2G = 15;
    /**
     * 联通net 2g
     */
    public static final int TYPE_CU_NET_2G = 16;
    /**
     * 其他网络
     */
    public static final int TYPE_OTHER = 17;
    /**
     * 没有联网
     */
    public static final int TYPE_NET_WORK_DISABLED = 0;
    
    /**
     * Content URI of the telephony provider's preferred-APN row, read in checkNetworkType.
     */
    public static Uri PREFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");
    
    @SuppressWarnings("deprecation")
	public static int checkNetworkType(Context mContext) {
        // Decision order: no available active network gives 0 and Wi-Fi gives 4. For mobile, the
        // APN user column's prefix is tried first, then the network's extra info. Everything else,
        // including other transports and any exception, gives TYPE_OTHER. The fast or slow choice
        // comes from isFastMobileNetwork.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobNetInfoActivity = connectivityManager
                    .getActiveNetworkInfo();
            if (mobNetInfoActivity == null || !mobNetInfoActivity.isAvailable()) {
                return TYPE_NET_WORK_DISABLED;
            }
            int netType = mobNetInfoActivity.getType();
            if (netType == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {

                final boolean is3G = isFastMobileNetwork(mContext);
                final Cursor c = mContext.getContentResolver().query(
                        PREFERRED_APN_URI, null, null, null, null);
                if (c != null) {
                    String user;
                    try {
                        // The result of moveToFirst() is not checked. On an empty cursor getString
                        // throws, the finally still closes the cursor, and the outer catch returns
                        // TYPE_OTHER.
                        c.moveToFirst();
                        user = c.getString(c.getColumnIndex("user"));
                    } finally {
                        c.close();
                    }
                    if (!TextUtils.isEmpty(user)) {
                        // User is matched by prefix, so "ctwap_user" counts as ctwap. The extra
                        // info below must instead equal a name exactly after lowercasing.
                        if (user.startsWith(CTWAP)) {
                            return is3G ? TYPE_CT_WAP : TYPE_CT_WAP_2G;
                        } else if (user.startsWith(CTNET)) {
                            return is3G ? TYPE_CT_NET : TYPE_CT_NET_2G;
                        }
                    }
                }
                String netMode = mobNetInfoActivity.getExtraInfo();
                Log.i("", "==================netmode:" + netMode);
                if (netMode != null) {
                    netMode = netMode.toLowerCase();
                    if (netMode.equals(CMWAP)) {
                        return is3G ? TYPE_CM_WAP : TYPE_CM_WAP_2G;
                    } else if (netMode.equals(CMNET)) {
                        return is3G ? TYPE_CM_NET : TYPE_CM_NET_2G;
                    } else if (netMode.equals(NET_3G) || netMode.equals(UNINET)) {
                        return is3G ? TYPE_CU_NET : TYPE_CU_NET_2G;
                    } else if (netMode.equals(WAP_3G) || netMode.equals(UNIWAP)) {
                        return is3G ? TYPE_CU_WAP : TYPE_CU_WAP_2G;
                    }
                }
            }
            return TYPE_OTHER;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return TYPE_OTHER;
    }

    /**
     * 是否为快速联网
     * 
     * @param context
     * @return
     */
    private static boolean isFastMobileNetwork(Context context) {
        // GPRS, EDGE, CDMA, 1xRTT and every unlisted type, including unknown, count as slow. EVDO,
        // the HSPA family, UMTS, EHRPD and LTE count as fast, so the "3G" types also cover LTE.
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {

        case TelephonyManager.NETWORK_TYPE_1xRTT:
            return false; // ~ 50-100 kbps
        case TelephonyManager.NETWORK_TYPE_CDMA:
            return false; // ~ 14-64 kbps
        case TelephonyManager.NETWORK_TYPE_EDGE:
            return false; // ~ 50-100 kbps
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
            return true; // ~ 400-1000 kbps
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
            return true; // ~ 600-1400 kbps
        case TelephonyManager.NETWORK_TYPE_GPRS:
            return false; // ~ 100 kbps
        case TelephonyManager.NETWORK_TYPE_HSDPA:
            return true; // ~ 2-14 Mbps
        case TelephonyManager.NETWORK_TYPE_HSPA:
            return true; // ~ 700-1700 kbps
        case TelephonyManager.NETWORK_TYPE_HSUPA:
            return true; // ~ 1-23 Mbps
        case TelephonyManager.NETWORK_TYPE_UMTS:
            return true; // ~ 400-7000 kbps
        case TelephonyManager.NETWORK_TYPE_EHRPD:
            return true; // ~ 1-2 Mbps
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
            return true; // ~ 5 Mbps
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            return true; // ~ 10-20 Mbps
        case TelephonyManager.NETWORK_TYPE_LTE:
            return true; // ~ 10+ Mbps
        default:
            return false;
        }
    }
    
    /**
     * 外置存储下载路径的保存键
     */
    private static final String KEY_DOWNLOADLOCALURL_EXT="Download_Path_Ext";
    
    /**
     * 手动设置文件夹
     * @param context
     */
 	public static void setCustomPathSDCardExt(Context context,String path) {
 		// getLocalUrl and getLocalDir use this path in place of the primary one whenever it names
 		// an existing directory.
 		MySharedPreferences.getMySharedPreferences(context).setValue(KEY_DOWNLOADLOCALURL_EXT,
 				path);

 	}
 	/**
 	 * 获得手动设置文件夹路
 	 * @param context
 	 * @return
 	 */
 	public static String getCustomPathSDCardExt(Context context) {
 		// Returns "" when unset, while getLocalDir falls back to SdCard.getTestExVideoPath() for
 		// the same key.
 		return MySharedPreferences.getMySharedPreferences(context).getValue(KEY_DOWNLOADLOCALURL_EXT,
 				"");

 	}
    
    /**
     * 下载路径的保存键
     */
    private static final String KEY_DOWNLOADLOCALURL="Download_Path";
    
    /**
     * 手动设置文件夹
     * @param context
     */
 	public static void setCustomPathSDCard(Context context,String path) {
 		// Stores the primary download directory read by getLocalUrl and getLocalDir.
 		MySharedPreferences.getMySharedPreferences(context).setValue(KEY_DOWNLOADLOCALURL,
 				path);

 	}
 	/**
 	 * 获得手动设置文件夹路
 	 * @param context
 	 * @return
 	 */
 	public static String getCustomPathSDCard(Context context) {
 		// Returns "" when unset, while getLocalDir falls back to SdCard.getTestVideoPath() for the
 		// same key.
 		return MySharedPreferences.getMySharedPreferences(context).getValue(KEY_DOWNLOADLOCALURL,
 				"");

 	}
}
