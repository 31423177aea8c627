/*
 * Lists public course entries. onAttach starts a task that shows the list cached in shared
 * preferences under "PublicList", then downloads the list and, when the text differs, parses it,
 * sends SUCCEED to myHandler and updates the cache. On SUCCEED myHandler hides the progress bar
 * and hands the parsed list to the adapter. Tapping an item opens the public course screen or the
 * article screen by comparing its class name with string resources, and the dm_container view
 * opens the download screen.
 */
package com.solvito.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.adapter.publiccourse.PublicCourseAdapter;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.json.PublicCourseParser;
import com.solvito.model.BasePublicCourse;
import com.solvito.util.IntentUtil;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.TripleDES;
import com.solvito.util.Utils;
import com.solvito.view.MyListView;
import com.solvito.view.publiccourse.PublicCourseItemView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.List;

public class PublicFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    public static String TAG = PublicFragment.class.getSimpleName();
    /**
     * Message codes the loading task sends to myHandler; any code hides the progress bar.
     */
    private static final int SUCCEED = 1;
    private static final int FAILED = 2;
    private static final int CONNECT_ERROR = 0;
    private Activity mActivity;
    private View mDownImage;
    private MyListView mylistview;
    private ProgressBar mProgressBar;
    /**
     * Replaced as a whole by each parse in the loading task and read by myHandler when SUCCEED
     * arrives; null until the first parse.
     */
    private List<BasePublicCourse> publiccourselist;
    private PublicCourseAdapter mPublicCourseAdapter;
    PublicCourseParser mPublicCourseparser;
    RelativeLayout mTitle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Loading starts at attach, before the view exists; mActivity is kept for the adapter,
        // toasts and intents.
        mActivity = activity;
        // 获取数据
        Utils.executeTask(getPublicListRunnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.public_fragment, null);
        mTitle = (RelativeLayout) view.findViewById(R.id.title);
        mTitle.setOnClickListener(this);
        mDownImage = view.findViewById(R.id.dm_container);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mylistview = (MyListView) view.findViewById(R.id.list_view);
        mylistview.setOnItemClickListener(this);
        // The adapter starts with whatever publiccourselist holds now, which may still be null;
        // later lists arrive through setAnswerList.
        mPublicCourseAdapter = new PublicCourseAdapter(mActivity,
                publiccourselist);
        mylistview.setAdapter(mPublicCourseAdapter);
        mDownImage.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stays visible until myHandler handles its first message.
        mProgressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private Runnable getPublicListRunnable = new Runnable() {
        public void run() {
            try {
                String getContent = MySharedPreferences
                        .getMySharedPreferences(ExamApplication.getInstance())
                        .getValue("PublicList", "");
                // An empty string means nothing is cached, so the list only appears after the
                // download.
                if (!"".equals(getContent)) {
                    mPublicCourseparser = new PublicCourseParser(getContent);
                    publiccourselist = mPublicCourseparser.parser();
                    if (myHandler != null) {
                        myHandler.obtainMessage(SUCCEED).sendToTarget();
                    }
                }

                // getString needs an attached fragment, so the download is skipped once the
                // activity is gone or the fragment is detached.
                if (getActivity() != null && !isDetached()) {
                    // The query is encrypted with TripleDES.keyEncrypt and placed into the URL
                    // template; unlike the course-title request, it is not URL-encoded first.
                    String url = String.format(getString(R.string.url_get_public_course),
                            TripleDES.keyEncrypt("Action=GetClass"));
                    HttpDownload downloader = new HttpDownload(url);
                    String get_PublicListContent = URLDecoder.decode(downloader.getContent(), "GBK");

                    // Equal text means the cached list is already shown, so neither the list nor
                    // the cache changes.
                    if (!getContent.equals(get_PublicListContent)) {
                        // 如果数据有更新则更新数据
                        PublicCourseParser mPublicCourseparser = new PublicCourseParser(get_PublicListContent);
                        publiccourselist = mPublicCourseparser.parser();
                        // 更新ui
                        myHandler.obtainMessage(SUCCEED).sendToTarget();
                        // The message carries only the code and the handler reads
                        // publiccourselist, so storing the text after posting does not affect what
                        // is shown.
                        MySharedPreferences
                                .getMySharedPreferences(
                                        ExamApplication.getInstance())
                                .setValue("PublicList", get_PublicListContent);
                    }
                }
            } catch (MalformedURLException e) {
                // Each network or decode failure ends in CONNECT_ERROR.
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
    };

    /**
     * Bound to the Looper of the thread that creates the fragment, so view updates run there.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SUCCEED:

                mProgressBar.setVisibility(View.GONE);
                mPublicCourseAdapter.setAnswerList(publiccourselist);
                break;
            case FAILED:
                mProgressBar.setVisibility(View.GONE);
                break;
            case CONNECT_ERROR:
                mProgressBar.setVisibility(View.GONE);
                // The toast appears only when the device reports no network connection.
                if (!Utils.isNetConnected(mActivity)) {
                    Toast.makeText(mActivity, R.string.notice_network_error,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only PublicCourseItemView rows carry a course; a class name that matches neither
        // resource string leaves the tap without effect.
        if (view instanceof PublicCourseItemView) {
            BasePublicCourse mPublicCourse = ((PublicCourseItemView) view)
                    .getPublicCourse();
            // 入口公开课直播或者回播
            if (this.getString(R.string.public_activity).equals(
                    mPublicCourse.mClassName)) {
                IntentUtil.startPublicCourseActivity(mActivity, mPublicCourse);
            } else if (this.getString(R.string.article).equals(
                    mPublicCourse.mClassName)) {// 入口文章
                IntentUtil.startArticleActivity(mActivity);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only dm_container is handled here, though the title view also uses this listener.
        int key = v.getId();
        switch (key) {
        case R.id.dm_container:
            IntentUtil.startDownLoadActivity(mActivity);
            break;
        }
    }
}
