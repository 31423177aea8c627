/*
 * Shows article categories as a horizontally scrolling row of text tabs above a list. On create,
 * parseRunnable runs off the main thread. It first posts the category list cached in shared
 * preferences, then downloads a fresh list from an encrypted URL, posts that too, and caches the
 * raw text. The handler builds the tab row on the main thread, or shows a retry view when it gets
 * a null list. ArticleButtonListener then drives the list's scrolling from the tabs. The download
 * button toggles a mode flag and passes it to a static listener.
 */
package com.solvito.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.http.ThreadPoolWrap;
import com.solvito.json.ArticleLanmuParser;
import com.solvito.listener.ArticleButtonListener;
import com.solvito.model.ArticleLanmu;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.TripleDES;
import com.solvito.util.Utils;
import com.solvito.view.publiccourse.ExtendedHorizontalScrollView;
import com.solvito.view.publiccourse.ExtendedHorizontalScrollView.IScrollStateListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ArticleActivity extends Activity implements OnClickListener {
    private String TAG = ArticleActivity.class.getSimpleName();
    private ImageView mBack;
    private ExtendedHorizontalScrollView scrollView;
    private ListView detailList;
    private LinearLayout mNav;
    private ArticleButtonListener listener;
    private ArrayList<ArticleLanmu> articleLanmuList;

    private static final int NAV_MSG = 10;
    private RelativeLayout listLayout;
    private ImageView mDownImg;
    private TextView downText;
    /**
     * Flipped on each tap of the download image or text; the new value goes to
     * mRefreshListViewDownModeListener.
     */
    boolean IsDownMode=false;
    public interface RefreshListViewDownModeListener {
        public void refreshListViewDownMode(boolean IsDownMode);
    }

    /**
     * Static, so the registered listener is shared by every instance of this activity and stays
     * set after it finishes.
     */
    public static void setRefreshListViewDownModeListener(RefreshListViewDownModeListener refreshListViewDownModeListener) {
        mRefreshListViewDownModeListener = refreshListViewDownModeListener;
    }

    private static RefreshListViewDownModeListener mRefreshListViewDownModeListener;
    private ImageView leftArrow;
    private RelativeLayout neterror;
    private RelativeLayout netloading;
    private RelativeLayout nodate;
    private ImageView rightArrow;
    /**
     * Runs on the main thread, so view changes posted from parseRunnable happen here.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch(msg.what) {
                case NAV_MSG:
                    ArrayList<ArticleLanmu> articleLanmuList = (ArrayList<ArticleLanmu>) msg.obj;
                    if (articleLanmuList != null) {
                        int size = articleLanmuList.size();
                        // The cached list and the downloaded list are both posted, so tabs are
                        // rebuilt only when the count changes. For example, a cache of 5 followed
                        // by a download of 6 rebuilds the row, but a download of 5 keeps the
                        // cached tabs and labels.
                        if (size > 0 && size != mNav.getChildCount()) {
                            mNav.removeAllViews();
                            for (int i = 0; i < size; i++) {
                                mNav.addView(getTextView(articleLanmuList.get(i).getClassName(), articleLanmuList.get(i).getClassID(), i, size));
                            }
                            // The first tab starts as the current one, so it is marked selected
                            // and made not clickable.
                            mNav.getChildAt(0).setSelected(true);
                            mNav.getChildAt(0).setClickable(false);
                            mNav.getChildAt(0).setBackgroundResource(R.drawable.article_select_bg);
                            // A new ArticleButtonListener replaces the previous one on every
                            // rebuild, so it always holds the latest list.
                            setNavListener(articleLanmuList);
                            netloading.setVisibility(View.GONE);
                            nodate.setVisibility(View.GONE);
                            neterror.setVisibility(View.GONE);
                        }
                    } else {
                        // A null list means parsing or the download failed; the error view's retry
                        // text reruns the loader on the thread pool.
                        nodate.setVisibility(View.VISIBLE);
                        neterror.setVisibility(View.VISIBLE);
                        TextView neterrorText = (TextView) neterror.findViewById(R.id.neterror_text);
                        neterrorText.setOnClickListener(new OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                netloading.setVisibility(View.GONE);
                                neterror.setVisibility(View.GONE);
                                ThreadPoolWrap.getThreadPool().executeTask(parseRunnable);
                                
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_activity);
        init();
        Utils.executeTask(parseRunnable);
    }

    private void init() {
        // The same back view is looked up again below and gets a second listener that replaces
        // this one.
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDownImg = (ImageView) findViewById(R.id.down_img);
        mDownImg.setOnClickListener(this);
        downText = (TextView) findViewById(R.id.down);
        downText.setOnClickListener(this);
        // These three views are inflated without a parent. Of them, only neterror is attached, to
        // listLayout, at the end of init.
        netloading = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.net_loading, null);
        nodate = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.nodata_loading_article, null);
        neterror = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.net_error, null);
        scrollView = (ExtendedHorizontalScrollView) findViewById(R.id.scrollview);
        leftArrow = (ImageView) findViewById(R.id.left_arrow);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        scrollView.setScrollStateListener(new IScrollStateListener() {
            
            @Override
            public void onScrollMostRight() {
                rightArrow.setVisibility(View.GONE);
                leftArrow.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onScrollMostLeft() {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onScrollFromMostRight() {
                leftArrow.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onScrollFromMostLeft() {
                rightArrow.setVisibility(View.VISIBLE);
            }
        });
        detailList = (ListView) findViewById(R.id.detail_list);
        detailList.setDivider(null);
        mNav = (LinearLayout) findViewById(R.id.nav);
        listLayout = (RelativeLayout) findViewById(R.id.listLayout);
        neterror.setVisibility(View.GONE);
        // Added to listLayout hidden, and shown by the handler when loading fails.
        listLayout.addView(neterror, Utils.getRelativeLayoutParams());
    }

    private void setNavListener(ArrayList<ArticleLanmu> articleLanmuList) {
        listener = new ArticleButtonListener(this, detailList, listLayout, articleLanmuList,mNav);
        detailList.setOnScrollListener(listener);
    }

    /**
     * Uses the "articleLanmuList" preference key both as the cache read first and as the store
     * written after a successful download.
     */
    private Runnable parseRunnable = new Runnable() {
        
        @Override
        public void run() {
            String ArticleLanmuListContent = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getValue("articleLanmuList", "");
            // An empty string means nothing is cached yet, so only the network path runs.
            if (!"".equals(ArticleLanmuListContent)) {
                ArticleLanmuParser parser = new ArticleLanmuParser();
                articleLanmuList = parser.parse(ArticleLanmuListContent);
                Message msgg = Message.obtain();
                msgg.what = NAV_MSG;
                msgg.obj = articleLanmuList;
                handler.sendMessage(msgg);
            }
            HttpDownload downloader;
            try {
                downloader = new HttpDownload(getEncryptArticleUrl());
                // The response is URL-decoded as GBK before parsing. The decoded text is what gets
                // cached.
                String articleLanmu = URLDecoder.decode(downloader.getContent(), "GBK");
                ArticleLanmuParser parser = new ArticleLanmuParser();
                articleLanmuList = parser.parse(articleLanmu);
                Message msgg = Message.obtain();
                msgg.what = NAV_MSG;
                msgg.obj = articleLanmuList;
                handler.sendMessage(msgg);
                // The cache is written only after parsing and posting, so a failed download never
                // overwrites an earlier cached list.
                MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setValue("articleLanmuList", articleLanmu);
            } catch (MalformedURLException e) {
                // An empty message has a null obj, which the handler treats as failure. It is sent
                // only when no cached list was shown, so a network error after a cache hit leaves
                // the cached tabs in place.
                if ("".equals(ArticleLanmuListContent)) handler.sendEmptyMessage(NAV_MSG);
            } catch (IOException e) {
                if ("".equals(ArticleLanmuListContent)) handler.sendEmptyMessage(NAV_MSG);
            } catch (HttpDownloadException e) {
                e.printStackTrace();
                if ("".equals(ArticleLanmuListContent)) handler.sendEmptyMessage(NAV_MSG);
            }

        }
    };

    /**
     * Appends the Triple-DES-encrypted, UTF-8 URL-encoded query to the base article URL. If
     * encoding throws, the base URL is returned without the query.
     */
    private String getEncryptArticleUrl() {
        String url = getString(R.string.url_article);
        String suffix = "Action=getClass&ChannelID=1007"; // 文章ChannelID 1007
        try {
            url += TripleDES.keyEncrypt(URLEncoder.encode(suffix, "utf8"));
        } catch (UnsupportedEncodingException e) {}
        return url;
    }

    /**
     * Builds one tab. Its id is 100000 plus the category id, and its tag is its position. The last
     * tab gets a right padding of 3 instead of 15. For example, with size 4, tag 3 gets
     * (15,5,3,5). With size 1, tag 0 matches the first branch and keeps 15.
     */
    private TextView getTextView(String textViewName, int textviewId, int textviewTag, int size) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setId(100000 + textviewId);
        if (textviewTag == 0) {
            textView.setPadding(15, 5, 15, 5);
        } else if (textviewTag == size - 1) {
            textView.setPadding(15, 5, 3, 5);
        } else {
            textView.setPadding(15, 5, 15, 5);
        }
        textView.setTextSize(16);
        textView.setText(textViewName);
        textView.setTag(Integer.valueOf(textviewTag));
        return textView;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.down_img:
            case R.id.down:
                if (IsDownMode) {
                    IsDownMode = false;
                } else {
                    IsDownMode = true;
                }
                // The listener is static and is not set in this class, so something must register
                // it before a tap.
                mRefreshListViewDownModeListener.refreshListViewDownMode(IsDownMode);
                break;

            default:
                break;
        }
    }
}
