/*
 * Shows a tabbed pager of public course categories. onCreate starts a task that first parses a
 * title list cached in shared preferences, then downloads the list from the server; if the
 * download differs from the cache, the task parses it, replaces the list and stores it. Each parse
 * result reaches the UI as a message to myHandler, which builds new pager and tab adapters on
 * SUCCEED and hides the progress bar in every case. Page selection is mirrored into the tab strip
 * and an optional listener, and the header buttons toggle download mode and list/grid layout
 * through static listeners that other classes register.
 */
package com.solvito.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.adapter.publiccourse.PublicCourseScrollingTabsAdapter;
import com.solvito.adapter.publiccourse.PublicCourseViewPagerAdapter;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.json.PublicCourseTitleParser;
import com.solvito.model.PublicCourseTitle;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.TripleDES;
import com.solvito.util.Utils;
import com.solvito.view.publiccourse.PublicCourseScrollableTabView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：公开课主页ui加载数据
 */
public class PublicCourseFragment extends Fragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = PublicCourseFragment.class.getSimpleName();
    private ViewPager mPager;
    private PublicCourseViewPagerAdapter listViewPagerAdapter;
    private PublicCourseScrollableTabView mScrollableTabView;
    private PublicCourseScrollingTabsAdapter mScrollingTabsAdapter;
    private MyPageChangeListener myPageChangeListener;
    private ProgressBar mProgressBar;
    private TextView mDownText, mDown_tv2, mListGrid;
    /**
     * Layout mode passed to RefreshListGridListener; starts true and flips on each tap that
     * listgrid accepts.
     */
    boolean isListGrid = true;
    boolean isDownMode = false;// 是否处于下载模式
    private ImageView mBack, mDownImage, mPublic_down_img2, public_listgrid_img;
    /**
     * Message codes the loading task sends to myHandler; CONNECT_ERROR also shows a toast when the
     * device has no network.
     */
    private static final int SUCCEED = 1;
    private static final int FAILED = 2;
    private static final int CONNECT_ERROR = 0;
    private Activity mActivity;
    /**
     * Parsed course titles. Only the Activity constructor creates this list, so with the
     * no-argument constructor it stays null and the loading task does nothing.
     */
    private List<PublicCourseTitle> mPublicCourseTitleList;
    /**
     * Callback for code that wants to follow page changes; registered with setMyPageChangeListener
     * and called from onPageSelected.
     */
    public static interface MyPageChangeListener {
        public void onPageSelected(int position);
    }

    public PublicCourseFragment() {

    }

    /**
     * Keeps the activity for resources, adapters and finish(), and creates the empty list that the
     * loading task fills.
     */
    public PublicCourseFragment(Activity mActivity) {
        this.mActivity = mActivity;
        mPublicCourseTitleList = new ArrayList<PublicCourseTitle>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts here, before onCreateView has run; its results come back later as
        // messages to myHandler.
        Utils.executeTask(Get_public_course_Title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the view is not attached to container here; the framework
        // adds the returned view itself.
        View mView = inflater.inflate(
                R.layout.public_course_view_pager, null);
        // Binds the header controls and makes the progress bar visible until myHandler hides it.
        findView(mView);
        mPager = (ViewPager) mView.findViewById(R.id.vp_list);
        mPager.setOnPageChangeListener(this);
        mScrollableTabView = (PublicCourseScrollableTabView) mView
                .findViewById(R.id.scrollabletabview);
        // Hands the pager to the tab strip; page changes reach the strip through onPageSelected
        // below.
        mScrollableTabView.setViewPage(mPager);
        return mView;
    }

    /**
     * Every header control uses this fragment as its click listener, and onClick tells them apart
     * by view id.
     */
    void findView(View mView) {
        mBack = (ImageView) mView.findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mDownImage = (ImageView) mView.findViewById(R.id.public_down_img);
        mDownImage.setOnClickListener(this);
        mDownText = (TextView) mView.findViewById(R.id.down_tv);
        mDownText.setOnClickListener(this);
        public_listgrid_img = (ImageView) mView.findViewById(R.id.public_listgrid_img);
        public_listgrid_img.setOnClickListener(this);
        mListGrid = (TextView) mView.findViewById(R.id.listorgrid);
        mListGrid.setOnClickListener(this);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);

        mDown_tv2 = (TextView) mView.findViewById(R.id.down_tv2);
        mDown_tv2.setOnClickListener(this);
        mPublic_down_img2 = (ImageView) mView
                .findViewById(R.id.public_down_img2);
        mPublic_down_img2.setOnClickListener(this);
        // 版本低于honeycomb（API 11）时隐藏列表/网格切换，只显示第二组下载按钮
        if (Build.VERSION.SDK_INT < 11) {
            mDownImage.setVisibility(View.GONE);
            mDownText.setVisibility(View.GONE);
            public_listgrid_img.setVisibility(View.GONE);
            mListGrid.setVisibility(View.GONE);
            mDown_tv2.setVisibility(View.VISIBLE);
            mPublic_down_img2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both image-and-text pairs of download controls lead to downmode, the list/grid image and
        // text lead to listgrid, and back closes the hosting activity.
        int key = v.getId();
        switch (key) {
        case R.id.back:
            mActivity.finish();
            break;
        case R.id.public_down_img:
        case R.id.down_tv:
        case R.id.public_down_img2:
        case R.id.down_tv2:
            downmode();
            break;
        case R.id.public_listgrid_img:
        case R.id.listorgrid:
            listgrid();
            break;
        default:
            break;
        }
    }

    /**
     * Time of the last list/grid tap. It is static, so all instances share one debounce window.
     */
    static long times = 0;

    /**
     * Flips download mode and reports it to the static listener. Unlike listgrid there is no null
     * check or debounce, so a listener has to be registered before these controls are tapped.
     */
    protected void downmode() {
        if (isDownMode) {
            isDownMode = false;
        } else {
            isDownMode = true;
        }
        mRefreshListGridDownModeListener.refreshListGridDownModeView(isDownMode);
    }


    protected void listgrid() {
        // Each rejected tap also moves the window. Example: taps at 1000 and 1300 ms give 300 <
        // 500, so the second is ignored and times becomes 1300; a tap at 1900 gives 600, so it
        // toggles.
        if (System.currentTimeMillis() - times < 500) {
            times = System.currentTimeMillis();
            return;
        } else {
            times = System.currentTimeMillis();
            // Text, icon and flag change together, so the header always matches the mode sent to
            // the listener.
            if (isListGrid) {
                isListGrid = false;
                mListGrid.setText(R.string.listorgrid_2);
                public_listgrid_img.setBackgroundResource(R.drawable.listorgrid_1);
            } else {
                isListGrid = true;
                mListGrid.setText(R.string.listorgrid_1);
                public_listgrid_img.setBackgroundResource(R.drawable.listorgrid_2);
            }
            if (mRefreshListGridListener != null) {
                mRefreshListGridListener.refreshListGridView(isListGrid);
            }
        }
    }

    /**
     * Receives the new list/grid mode after each accepted toggle; set through the static
     * setRefreshListGridListener.
     */
    public static interface RefreshListGridListener {
        public void refreshListGridView(boolean isListGrid);
    }

    /**
     * Receives the new download mode on each toggle; set through the static
     * setRefreshListGridDownModeListener.
     */
    public static interface RefreshListGridDownModeListener {
        public void refreshListGridDownModeView(boolean isDownMode);
    }

    /**
     * Returns null until onCreateView has set the pager.
     */
    public ViewPager getViewPage() {
        return mPager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setMyPageChangeListener(MyPageChangeListener l) {
        myPageChangeListener = l;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {
    }

    /**
     * Called by the pager on each page change. It forwards the index to the external listener and
     * selects the same index in the tab strip, which is null after onDestroyView.
     */
    @Override
    public void onPageSelected(int position) {

        if (myPageChangeListener != null) {
            myPageChangeListener.onPageSelected(position);
        }
        if (mScrollableTabView != null) {
            mScrollableTabView.selectTab(position);
        }
    }

    /**
     * Two-step load: the cached text gives a quick first display, then the download replaces it
     * when it differs. Each step can send SUCCEED, so the adapters may be built twice.
     */
    private Runnable Get_public_course_Title = new Runnable() {
        public void run() {
            if (mPublicCourseTitleList != null) {
                try {
                    String publiccoursetitle = MySharedPreferences
                            .getMySharedPreferences(ExamApplication.getInstance())
                            .getValue("public_course_Title", "");
                    // An empty string means nothing is cached yet, so only the download step runs.
                    if (!"".equals(publiccoursetitle)) {
                        PublicCourseTitleParser mPublicCourseTitleParser = new PublicCourseTitleParser(
                                publiccoursetitle);
                        // The same list instance is cleared and refilled, so the cached titles
                        // replace any earlier contents.
                        if (!mPublicCourseTitleList.isEmpty()) {
                            mPublicCourseTitleList.clear();
                        }
                        List<PublicCourseTitle> mArrayList = mPublicCourseTitleParser.parser();
                        if (mArrayList != null) {
                            mPublicCourseTitleList.addAll(mArrayList);
                            myHandler.obtainMessage(SUCCEED).sendToTarget();
                        }else{
                            myHandler.obtainMessage(FAILED).sendToTarget();
                        }
                    }
                    // mActivity is cleared in onDestroyView, so the download is skipped once the
                    // view is gone; it also supplies the URL template.
                    if (mActivity != null) {
                        try {
                            // The query is URL-encoded, encrypted with TripleDES.keyEncrypt, and
                            // the result is placed into the URL template resource with
                            // String.format.
                            String url = String
                                    .format(mActivity.getResources()
                                            .getString(
                                                    R.string.url_get_public_course_title),
                                            TripleDES.keyEncrypt(URLEncoder
                                                    .encode("Action=GetOpenClass")));
                            HttpDownload downloader = new HttpDownload(url);
                            // The response is URL-decoded as GBK before it is compared with the
                            // cache and parsed.
                            String getPublicCourse = URLDecoder.decode(downloader.getContent(), "GBK");
                            // An identical response means the list already shown is current, so no
                            // message is sent.
                            if (!publiccoursetitle.equals(getPublicCourse)) {
                                PublicCourseTitleParser mPublicCourseTitleParser = new PublicCourseTitleParser(
                                        getPublicCourse);
                                List<PublicCourseTitle> mArrayList = mPublicCourseTitleParser.parser();
                                if (mArrayList != null) {
                                    // A new list, so the adapters on the shown list are not changed here.
                                    mPublicCourseTitleList = new ArrayList<PublicCourseTitle>(mArrayList);
                                    // The cache is overwritten only after a non-null parse, so a
                                    // response the parser cannot read leaves the previous cache in
                                    // place.
                                    MySharedPreferences
                                            .getMySharedPreferences(
                                                    ExamApplication.getInstance()).setValue(
                                                    "public_course_Title",
                                                    getPublicCourse);
                                    myHandler.obtainMessage(SUCCEED).sendToTarget();
                                } else {
                                    myHandler.obtainMessage(FAILED).sendToTarget();
                                }
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (MalformedURLException e) {
                    // Download and decode failures each end in CONNECT_ERROR, which hides the
                    // progress bar.
                    e.printStackTrace();
                    if (myHandler != null) {
                        myHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (myHandler != null) {
                        myHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
                    }
                } catch (HttpDownloadException e) {
                    e.printStackTrace();
                    if (myHandler != null) {
                        myHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
                    }
                }
            }
        }
    };

    /**
     * A Handler made without a Looper uses the Looper of the thread that creates the fragment.
     * Each case checks mActivity because onDestroyView clears it.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SUCCEED:
                if (mActivity != null) {
                    mProgressBar.setVisibility(View.GONE);
                    // Fresh adapters are made from the current mPublicCourseTitleList on every
                    // SUCCEED, so the downloaded list, stored in a new instance, is shown by new
                    // adapters.
                    listViewPagerAdapter = new PublicCourseViewPagerAdapter(mActivity,
                            mPublicCourseTitleList);

                    mPager.setAdapter(listViewPagerAdapter);
                    // Keeps up to three pages on each side of the current one alive instead of
                    // rebuilding them on swipe.
                    mPager.setOffscreenPageLimit(3);
                    mScrollingTabsAdapter = new PublicCourseScrollingTabsAdapter(
                            mActivity, mPublicCourseTitleList);
                    mScrollableTabView
                            .setAdapter(mScrollingTabsAdapter);
                }

                break;
            case FAILED:
                if (mActivity != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                break;
            case CONNECT_ERROR:
                if (mActivity != null) {
                    mProgressBar.setVisibility(View.GONE);
                    // The toast appears only when the device reports no connection; otherwise the
                    // error just hides the progress bar.
                    if (!Utils.isNetConnected(mActivity)) {
                        Toast.makeText(mActivity,
                                R.string.notice_network_error,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapters, tab strip and activity. Messages that arrive later see mActivity as
        // null and skip their work, and a running task skips its download.
        Log.e(TAG, "onDestroyView");
        listViewPagerAdapter = null;
        mScrollableTabView = null;
        mScrollingTabsAdapter = null;
        mActivity = null;
    }

    /**
     * Static, so one registration serves all instances and stays until it is replaced.
     */
    private static RefreshListGridListener mRefreshListGridListener;
    public static RefreshListGridDownModeListener mRefreshListGridDownModeListener;

    public static void setRefreshListGridListener(
            RefreshListGridListener mrefreshListGridListener) {
        mRefreshListGridListener = mrefreshListGridListener;
    }

    public static void setRefreshListGridDownModeListener(
            RefreshListGridDownModeListener mmRefreshListGridDownModeListener) {
        mRefreshListGridDownModeListener = mmRefreshListGridDownModeListener;
    }
}
