/*
 * Holds app-wide state in static fields that other code reads and writes directly, and exposes the
 * running Application object through getInstance(). On process start, onCreate installs the crash
 * handler, then records the instance and its application context. Of the static fields, only
 * instance is assigned here.
 */
package com.solvito;

import android.app.Application;
import android.content.Context;

import com.solvito.model.Account;
import com.solvito.model.AppInfo;
import com.solvito.model.KaoshiClass;
import com.solvito.model.MoKaoTestShiJuan;
import com.solvito.model.TikuAppInfo;
import com.solvito.uncaughtExceptionCrash.CrashHandler;

import java.util.List;

public class ExamApplication extends Application {
    public static String mUserName;          //用户名
    public static int  mUserId;
    public static String mOldUserName;
    public static Account mAccount; 
    public static AppInfo mAppInfo = null;
    //屏幕 宽度  
    public static int screenWidth;     
    //屏幕 高度 
    public static  int screenHeight ;                  
    // 更新标识
    public static int updateTimes = 0;
    public static int netTypeTimes = 0;
    public static String mGlobalCurrentTabName;  //第0个tab的图片和文字
    public static MoKaoTestShiJuan mGlobalMoKaoTestShiJuan;  //全局试卷
    public static KaoshiClass mGlobalTest;
    public static  int  WangxiaoID;    
    public static List<TikuAppInfo> tikuList;
    
    private static ExamApplication instance = null; 
    
    private Context mContext;
    /**
     * Returns null until onCreate has run.
     */
    public static ExamApplication getInstance() {  
        return instance;  
    }
    
    
    @Override
    public void onCreate() {
        super.onCreate();
        // The crash handler is set up before instance is assigned, so any code it runs during init
        // still sees getInstance() return null.
        CrashHandler crashHandler = CrashHandler.getInstance();  
        crashHandler.init(this); 
        instance = this;
        mContext = this.getApplicationContext();
        
    }
}
