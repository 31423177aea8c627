/*
 * Wraps each in-app navigation in a static method. The method builds an explicit Intent for one
 * target class, attaches that screen's extras under fixed string keys and starts it from the given
 * Context. Each method works alone and returns right after startActivity or startService, with no
 * shared state. None adds FLAG_ACTIVITY_NEW_TASK, so callers should pass an Activity context,
 * since Android may refuse to start an activity from other contexts.
 */
package com.solvito.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvito.activity.AboutActivity;
import com.solvito.activity.ArticleActivity;
import com.solvito.activity.DownloadActivity;
import com.solvito.activity.ExamRoomActivity;
import com.solvito.activity.FeedBackActivity;
import com.solvito.activity.GuideActivity;
import com.solvito.activity.LoginActivity;
import com.solvito.activity.MainActivity;
import com.solvito.activity.MyNetSchoolActivity;
import com.solvito.activity.MyNetSchoolBanjiActivity;
import com.solvito.activity.MyNetSchoolKejianActivity;
import com.solvito.activity.NetSchoolComboPriceListActivity;
import com.solvito.activity.NetSchoolComboShoppingListActivity;
import com.solvito.activity.NetSchoolComboShoppingOrdersCreateActivity;
import com.solvito.activity.NetSchoolListeningBanjiActivity;
import com.solvito.activity.NetSchoolListeningTestKeChengActivity;
import com.solvito.activity.NetSchoolListeningTestKejianActivity;
import com.solvito.activity.NewsContentImageActivity;
import com.solvito.activity.NewsDetailActivity;
import com.solvito.activity.PlayerActivity;
import com.solvito.activity.RegisterActivity;
import com.solvito.activity.SearchContentActivity;
import com.solvito.activity.SelectKaoshiActivity;
import com.solvito.activity.SettingsActivity;
import com.solvito.activity.StudyTongActivity;
import com.solvito.activitypublic.PublicCourseActivity;
import com.solvito.model.BasePublicCourse;
import com.solvito.service.DownloadService;

/**
 * 该类把startActivity进行了封装，从而使得调用startactivity变得简单
 *
 */
public class IntentUtil {
    public static void startNewsDetailActivity(Context context, String articleId, int articleType) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        // Keys are case-sensitive and must match what NewsDetailActivity reads; articleId goes in
        // as a String and articleType as an int, so the reader must use the matching getters.
        intent.putExtra("ARTICLE_ID_KEY", articleId);
        intent.putExtra("ARTICLE_TYPE", articleType);
        context.startActivity(intent);
    }

    public static void startFirstGuideActivity(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // If a MainActivity is already in the task, every activity above it is closed and back no
        // longer returns to them. Without SINGLE_TOP, a standard-mode MainActivity is itself
        // recreated rather than reused.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startFeedBackActivity(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    public static void startAboutActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void startRegisterActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    public static void startSettingActivity(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }
    
    public static void startService(Context context){
    	// Starts DownloadService with no extras; if it is already running, Android delivers
    	// another onStartCommand to the same instance instead of creating a second one.
    	context.startService(new Intent(context, DownloadService.class));
    }
    
    public static void startSelectKaoshiActivity(Context context){
    	Intent intent = new Intent(context, SelectKaoshiActivity.class);
        context.startActivity(intent);
    }
    
    public static void startSearchContentActivity(Context context){
    	Intent intent = new Intent(context, SearchContentActivity.class);
        context.startActivity(intent);
    }
    
    public static void startShowNewsContentImage(Context context, String[] mArticleArray, int imageIndex){
    	Intent intent = new Intent(context, NewsContentImageActivity.class);
    	// The full array is copied into the Intent extras, so a large array adds to the
    	// transaction size that Android caps for each Intent.
    	intent.putExtra("ARTICLE_ARRAY", mArticleArray);
    	intent.putExtra("IMAGE_INDEX", imageIndex);
        context.startActivity(intent);
    }

    public static void startPublicCourseActivity(Context context, BasePublicCourse mPublicCourse){
        Intent intent = new Intent(context, PublicCourseActivity.class);
        Bundle mBundle = new Bundle();
        // Parcelable lets BasePublicCourse be written into the Intent; the receiver gets a rebuilt
        // copy, so changes made there do not reach mPublicCourse.
        mBundle.putParcelable("PublicCourse", mPublicCourse);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    public static void startArticleActivity(Context context){
    	Intent intent = new Intent(context, ArticleActivity.class);
        context.startActivity(intent);
    }

    public static void startPlayerActivity(Context context, String vid, String uid){
    	Intent intent = new Intent(context, PlayerActivity.class);
    	Bundle mBundle = new Bundle();
    	// Writes uid and vid under lowercase keys; the Bundle overload of this method puts the
    	// caller's extras in as they are, so callers of that overload pick the keys themselves.
    	mBundle.putString("uid", uid);
    	mBundle.putString("vid", vid);
    	intent.putExtras(mBundle);
        context.startActivity(intent);
    }
    
    public static void startDownLoadActivity(Context context){
    	Intent intent = new Intent(context, DownloadActivity.class);
        context.startActivity(intent);
    }
    
    public static void startStudyTongActivity(Context context, int value){
    	Intent intent = new Intent(context, StudyTongActivity.class);
    	// The key here is lowercase "type", but the shopping list screen below uses capital
    	// "Type"; each receiver must read its own spelling.
    	intent.putExtra("type", value);
        context.startActivity(intent);
    }

    public static void startExamRoomActivity(Context context){
        Intent intent = new Intent(context, ExamRoomActivity.class);
        context.startActivity(intent);
    }
    
    public static void startMyNetSchoolActivity(Context context){
        Intent intent = new Intent(context, MyNetSchoolActivity.class);
    	context.startActivity(intent);
    }
    
    /**
     * Bundle variants leave the extras contract to the caller; this class writes no keys of its
     * own for these screens.
     */
    public static void startBanjiActivity(Context context, Bundle bundle){
        Intent intent = new Intent(context, MyNetSchoolBanjiActivity.class);
        // putExtras copies the Bundle's entries into the Intent, so later changes to that Bundle
        // do not affect the started screen.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    
    public static void startKejianActivity(Context context, Bundle bundle){
        Intent intent = new Intent(context, MyNetSchoolKejianActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    
    public static void startNetSchoolComboPriceActivity(Context context, Bundle bundle){
    	Intent intent = new Intent(context, NetSchoolComboPriceListActivity.class);
    	intent.putExtras(bundle);
        context.startActivity(intent);
    }
    
    public static void startNetSchoolComboShoppingListActivity(Context context, int type){
    	Intent intent = new Intent(context, NetSchoolComboShoppingListActivity.class);
    	intent.putExtra("Type", type);
        context.startActivity(intent);
    }
    
    public static void startNetSchoolComboShoppingOrdersCreateActivity(Context context, Bundle bundle){
    	Intent intent = new Intent(context, NetSchoolComboShoppingOrdersCreateActivity.class);
    	intent.putExtras(bundle);
        context.startActivity(intent);
    }
    
    public static void startNetSchoolListeningTestActivity(Context context){
    	Intent intent = new Intent(context, NetSchoolListeningTestKeChengActivity.class);
        context.startActivity(intent);
    }
    
    public static void startNetSchoolNetSchoolListeningBanjiActivity(Context context, Bundle bundle){
    	Intent intent = new Intent(context, NetSchoolListeningBanjiActivity.class);
    	intent.putExtras(bundle);
        context.startActivity(intent);
    }
    
    public static void startNetSchoolNetSchoolListeningKejianActivity(Context context, Bundle bundle){
    	Intent intent = new Intent(context, NetSchoolListeningTestKejianActivity.class);
    	intent.putExtras(bundle);
        context.startActivity(intent);
    }
    
    /**
     * Same target as the vid/uid overload, but its extras come only from the supplied Bundle.
     */
    public static void startPlayerActivity(Context context, Bundle bundle){
    	Intent intent = new Intent(context, PlayerActivity.class);
    	intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
