/*
 * Base FragmentActivity that gives subclasses a hook for creating their handler, helpers to show
 * and dismiss a spinner dialog, and analytics calls in onResume and onPause. onCreate calls
 * onCreateHandler after the platform's onCreate, so an override can assign mHandler before the
 * subclass continues its own setup.
 */
package com.solvito.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.solvito.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {

    protected ProgressDialog mProgressDialog;
    protected Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateHandler();
    }

    /**
     * Empty by default. Subclasses override it to set mHandler.
     */
    protected void onCreateHandler() {
              
    }
    
    /**
     * Each call replaces mProgressDialog with a new dialog. It can be dismissed with the back key,
     * since it is cancelable.
     */
    protected void  showProcessDialog(Context context){
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(context.getString(R.string.detect_update));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
        
    }
    
    /**
     * Acts only on a dialog that is showing, then clears the field. Any exception from cancelling
     * is swallowed.
     */
    protected void cancelProgressDialog(){
        try{
            
            if(mProgressDialog != null && mProgressDialog.isShowing()){
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
        }catch (Exception e) {
        }
        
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
