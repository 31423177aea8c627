/*
 * Shows mock-exam paper lists in a ViewPager, one pull-to-refresh list per entry of the mock_array
 * resource, and loads each list from a local database cache or over HTTP. A page switch, from
 * instantiateItem or onPageChange, maps the pager index to a list index and calls OptionListview.
 * That method fills the list from the database, or starts a background download whose result comes
 * back through ShiJuanHandler messages carrying the list index in arg1. Scrolling to the bottom
 * starts a load-more of the next page for the current list, and refreshTextview reloads the
 * current list when the exam class changes. All lists share mCurrentPage, the single
 * mIsPullRefresh flag and the set of already-loaded keys.
 */
package com.solvito.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.activity.StudyTongActivity;
import com.solvito.db.ExamORM;
import com.solvito.fragment.TestFragment;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.json.MokaoShiJuanListParser;
import com.solvito.listener.RefreshTextviewListener;
import com.solvito.model.KaoshiClass;
import com.solvito.model.MoKaoTestShiJuan;
import com.solvito.util.ExamHelper;
import com.solvito.util.IntentUtil;
import com.solvito.util.MyToast;
import com.solvito.util.Utils;
import com.solvito.view.CustomListView;
import com.solvito.view.TestShiJuanListItemView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MockListViewPagerAdapter extends PagerAdapter implements RefreshTextviewListener, TestFragment.onPageChangeListener, AbsListView.OnScrollListener {

    /**
     * Message codes sent by the loaders to ShiJuanHandler; arg1 always carries the list index the
     * result belongs to.
     */
    private static final int GET_SHIJUAN_END = 1;
    private static final int CONNECT_ERROR = 100;
    private static final int LOAD_MORE_ERROR = 1000;
    private static final String TAG = MockListViewPagerAdapter.class.getSimpleName();   // log tag
    /**
     * Static, so it is shared by every adapter instance; it must be set through
     * setRefreshVisibleListener before a CONNECT_ERROR message is handled, because the handler
     * calls it without a null check.
     */
    private static RefreshVisibleListener mRefreshVisibleListener;
    /**
     * Index into the lists, after the pager-to-list swap, of the list that load-more, pull-refresh
     * completion and refreshTextview act on.
     */
    private int mCurrentPage = 0;

    private ShiJuanHandler mHandler;
    private Activity mActivity;
    /**
     * Parallel lists: index i in mylistviewList, mMockListAdapter and baseStatusList all describe
     * the same mock category, and question type i + 1.
     */
    private List<CustomListView> mylistviewList = new ArrayList<>();
    private List<MockListAdapter> mMockListAdapter = new ArrayList<>();
    private List<BaseStatus> baseStatusList = new ArrayList<>();
    // 模考分类，每项对应一页列表
    private String[] mockArray;

    private ProgressBar mProgressBar;
    /**
     * Keys of the form "list_province_mokaoOrKemu" for lists already filled; OptionListview
     * reloads a list only when its key is new or the list is empty.
     */
    private Set<String> set = new HashSet<>();

    /**
     * One flag for all lists: true from the start of a load-more until the handler finishes it,
     * and while true onScrollStateChanged starts no further load-more.
     */
    private boolean mIsPullRefresh = false;
    private boolean isFirst = true;

    /**
     * Per-list paging state: pageCount is the 1-based page last requested, selectPosition the row
     * refreshUI scrolls to, and loadMoreLayout the footer row.
     */
    class BaseStatus {
        public boolean hasNextPage = false;
        public int pageCount = 1;
        public int selectPosition;
        public List<MoKaoTestShiJuan> mTestShiJuanList = new ArrayList<>();
        public RelativeLayout loadMoreLayout;
    }
    /**
     * 刷新试卷列表
     */
    class GetTestShiJuanListRunnable2Class {
        boolean bRefresh;
        int postion;

        public GetTestShiJuanListRunnable2Class(boolean bRefresh, int postion) {
            this.bRefresh = bRefresh;
            this.postion = postion;
        }

        /**
         * The field initializer runs before the constructor body assigns bRefresh and postion, but
         * run() reads them only when it executes, so it sees the assigned values.
         */
        public Runnable runnable = new Runnable() {
            @Override
            public void run() {
                loadTestShiJuanList2(bRefresh, postion);
            }
        };

    }

    class GetTestShiJuanListRunnableClass {
        int postion;

        public GetTestShiJuanListRunnableClass(int postion) {
            this.postion = postion;
        }

        public Runnable runnable = new Runnable() {
            @Override
            public void run() {
                loadTestShiJuanList(postion);
            }
        };

    }

    /*----------------------- Handler ---------------------*/
    /**
     * 处理试卷相关数据handler 类
     */
    @SuppressLint("HandlerLeak")
    private class ShiJuanHandler extends Handler {
        @SuppressLint("ShowToast")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A finished load: hides the spinner, ends any load-more, then rebinds list arg1
                // to its new data.
                case GET_SHIJUAN_END:
                    mProgressBar.setVisibility(View.GONE);
                    onPullRefreshComplete();
                    refreshUI(msg.arg1);
                    break;
                // The list is still rebound so any cached items stay on screen; the network toast
                // shows only when the device has no connection, so an empty server reply with a
                // connection shows none.
                case CONNECT_ERROR:
                    mProgressBar.setVisibility(View.GONE);
                    onPullRefreshComplete();
                    mRefreshVisibleListener.refreshVisible(Utils.getGlobalTest());
                    if(!Utils.isNetConnected(mActivity))
                    {
                        Toast.makeText(mActivity, R.string.notice_network_error, Toast.LENGTH_SHORT).show();
                    }
                    refreshUI(msg.arg1);
                    break;
                // An empty load-more page: pageCount was already rolled back by the loader, so the
                // next scroll to the bottom asks for the same page again.
                case LOAD_MORE_ERROR:
                    Log.v("ScrollDown", " LOAD_MORE_ERROR---->>>");
                    onPullRefreshComplete();
                    MyToast.showToast(-1, mActivity.getString(R.string.test_no_more), mActivity);
                    if(baseStatusList.get(msg.arg1).loadMoreLayout != null)
                    {
                        baseStatusList.get(msg.arg1).loadMoreLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public MockListViewPagerAdapter(Activity activity, ProgressBar progressBar) {
        mProgressBar = progressBar;
        mActivity = activity;
        // Registers through a static setter on TestFragment, so page changes reported there reach
        // the latest adapter built.
        TestFragment.setOnPageChangeListener(this);
        mHandler = new ShiJuanHandler();
        mockArray = mActivity.getResources().getStringArray(R.array.mock_array);
        // Builds one footer, list view and adapter per category; the footer starts hidden with the
        // "no more tests" text and is attached later by refreshUI only when a next page exists.
        for(int i =0; i < mockArray.length; i++)
        {
            BaseStatus baseStatus = new BaseStatus();
            baseStatus.loadMoreLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.load_more, null);
            ((TextView)baseStatus.loadMoreLayout.findViewById(R.id.list_more_textview)).setText(R.string.no_more_tests);
            baseStatus.loadMoreLayout.setVisibility(View.GONE);
            baseStatusList.add(baseStatus);

            CustomListView myListView = (CustomListView) LayoutInflater.from(activity).inflate(R.layout.pull_refresh_list_view2, null);
            // Every list shares this adapter as scroll listener, so the scroll callbacks act on
            // mCurrentPage rather than on the list that fired.
            myListView.setOnScrollListener(this);
            myListView.setDivider(null);
            myListView.setOnItemClickListener(mOnItemClickListener);
            mylistviewList.add(myListView);

            baseStatusList.get(i).mTestShiJuanList.clear();
            MockListAdapter adapter = new MockListAdapter(activity, baseStatusList.get(i).mTestShiJuanList);
            myListView.setAdapter(adapter);
            mMockListAdapter.add(adapter);

        }
        // Registered under this.toString(), so refreshTextview is called when ExamHelper notifies
        // listeners of a class change.
        ExamHelper.registerRefreshTextviewListener(this.toString(), this);

    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Pager pages 0 and 2 swap with lists 0 and 2 and page 1 keeps list 1: pager page 0 shows
        // list 2, which holds question type 3.
        if (position == 0) {
            position = 2;
        } else if (position == 2) {
            position = 0;
        }
        // Runs once, the first time list 0 is attached, and loads list 2, the one shown at pager
        // page 0, which is then the current list. The non-short-circuit & evaluates both operands,
        // which gives the same result as && here.
        if(position == 0 & isFirst) {
            mCurrentPage = 2;
            OptionListview(2);
            isFirst = false;
        }
        container.addView(mylistviewList.get(position), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        return mylistviewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // One pager page per mock_array entry, matching the number of lists built in the
        // constructor.
        return mockArray.length;
    }

    /**
     * 刷新UI
     */
    private void refreshUI(int position) {
        Log.v("ScrollDown", " baseStatusList.get(position).hasNextPage---->>>" + baseStatusList.get(position).hasNextPage);
        mProgressBar.setVisibility(View.GONE);
        // The footer is added once: getFooterViewsCount guards against adding it again on a second
        // refresh while hasNextPage is still true.
        if (baseStatusList.get(position).hasNextPage
                && mylistviewList.get(position).getFooterViewsCount() <= 0) {
            mylistviewList.get(position).addFooterView(baseStatusList.get(position).loadMoreLayout);
            Log.v("ScrollDown", " add FooterView---->>>");
        } else {
            Log.v("ScrollDown", " No FooterView---->>>");
            if (baseStatusList.get(position).loadMoreLayout != null) {
                baseStatusList.get(position).loadMoreLayout.setVisibility(View.GONE);
            }
        }
        // A new adapter is set because OptionListview and refreshTextview replace mTestShiJuanList
        // with a new list from the database, which the adapter built in the constructor does not
        // see.
        mylistviewList.get(position).setAdapter(new MockListAdapter(mActivity, baseStatusList.get(position).mTestShiJuanList));
        Log.v("ScrollDown", " setSelecttion FooterView---->>>" + baseStatusList.get(position).selectPosition);
        mylistviewList.get(position).setSelection(baseStatusList.get(position).selectPosition);
    }
    /**
     * 恢复Listview默认项
     */
    private void onPullRefreshComplete() {
        if (mIsPullRefresh) {
            mIsPullRefresh = false;
            // Completes the current list, not the list named in the message, since the flag is not
            // tied to one list.
            mylistviewList.get(mCurrentPage).onRefreshComplete();
        }
    }

    /**
     * 获取模考试卷列表URL
     *
     * @param ClassID
     * @param Provid
     * @param questionType
     * @param NextPage
     * @param Md5
     * @return
     */
    private String getloadTestShiJuanURL(String ClassID, String Provid, int questionType, int NextPage, String Md5) {
        String classIdStr = "0";
        String provinceIdStr = "0";
        int questionTypes = 0;
        int nextPage = 0;

        // Null or empty IDs become "0", and a type or page of zero or less becomes 1; for example
        // (null, "12", 0, 3) formats as "0", "12", 1, 3 before the secure code is appended.
        if (null == ClassID || "".equals(ClassID)) {
            classIdStr = 0 + "";
        } else {
            classIdStr = ClassID;
        }
        if (null == Provid || "".equals(Provid)) {
            provinceIdStr = 0 + "";
        } else {
            provinceIdStr = Provid;
        }
        if (questionType <= 0) {
            questionTypes = 1;
        } else {
            questionTypes = questionType;
        }
        if (NextPage <= 0) {
            nextPage = 1;
        } else {
            nextPage = NextPage;
        }
        String url = String.format(mActivity.getString(R.string.url_GetQuestionList), classIdStr, provinceIdStr, questionTypes,
                nextPage)
                + Md5;
        return url;
    }

    /**
     * 加载试卷列表
     *
     * @param postion 当前页的位置，题型为 postion + 1
     */
    private void loadTestShiJuanList(int postion) {
        // The subject id, when non-empty, takes the place of the mock id; the same choice is made
        // in loadTestShiJuanList2, OptionListview and refreshTextview, so their cache keys and
        // queries agree.
        String ClassID = Utils.getGlobalTest().MokaoID; //	模考Id
        if (null != Utils.getGlobalTest().KemuId && !"".equals(Utils.getGlobalTest().KemuId)) {
            ClassID = Utils.getGlobalTest().KemuId; // 科目Id
        }
        String Provid = Utils.getGlobalTest().ProvinceId;
        if (Provid == null) {
            Provid = "0";
        }
        // On a load-more, refreshLoadMoreList has already raised pageCount, so this asks for the
        // next page; on a first load pageCount is 1.
        int NextPage = baseStatusList.get(postion).pageCount;
        int QuestionType = postion + 1;
        String Md5 = Utils.buildSecureCode("GetQuestionList");
        String urlTestList = getloadTestShiJuanURL(ClassID, Provid, QuestionType, NextPage, Md5);

        try {
            HttpDownload downloader = new HttpDownload(urlTestList);
            String shijuanList = downloader.getContent();
            MokaoShiJuanListParser mokoParser = new MokaoShiJuanListParser();

            ArrayList<MoKaoTestShiJuan> tmpArrayList = mokoParser.parser(shijuanList, Provid, ClassID);

            if (tmpArrayList != null && tmpArrayList.size() > 0) {
                baseStatusList.get(postion).hasNextPage = mokoParser.getHasNextpageStatus();
                // mIsPullRefresh is set only by refreshLoadMoreList, so here it marks a load-more.
                // New items go after the loaded ones and the view keeps its first visible row.
                if (mIsPullRefresh) {
                    baseStatusList.get(postion).selectPosition = mylistviewList.get(postion).getFirstVisiblePosition();
                    baseStatusList.get(postion).mTestShiJuanList.addAll(tmpArrayList);
                } else {
                    // selectPosition takes the list size from before it is cleared, so after a
                    // replace the view scrolls to that row of the new data.
                    baseStatusList.get(postion).selectPosition = baseStatusList.get(postion).mTestShiJuanList.size();
                    baseStatusList.get(postion).mTestShiJuanList.clear();
                    baseStatusList.get(postion).mTestShiJuanList.addAll(tmpArrayList);
                }
                // 插入信息
                ArrayList<MoKaoTestShiJuan> cacheList = new ArrayList<>();

                // Only a first-page load is cached, and at most its first 20 items: a 35-item
                // reply stores items 0 to 19. Load-more pages are never written to the database.
                if (!mIsPullRefresh) {
                    if (baseStatusList.get(postion).mTestShiJuanList.size() > 20) {
                        for (int i = 0; i < 20; i++) {
                            MoKaoTestShiJuan moKaoTest = baseStatusList.get(postion).mTestShiJuanList.get(i);
                            cacheList.add(moKaoTest);
                        }
                    } else {
                        cacheList.addAll(baseStatusList.get(postion).mTestShiJuanList);
                    }
                    ExamORM.getInstance(mActivity).insertTestQuestionShiJuanList(cacheList);
                }
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = GET_SHIJUAN_END;
                    msg.arg1 = postion;
                    mHandler.sendMessage(msg);
                }
            } else if (mHandler != null && mIsPullRefresh) {

                baseStatusList.get(postion).pageCount--;
                Message msg = new Message();
                msg.what = LOAD_MORE_ERROR;
                msg.arg1 = postion;
                mHandler.sendMessage(msg);
            } else {
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = CONNECT_ERROR;
                    msg.arg1 = postion;
                    mHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(baseStatusList != null && baseStatusList.get(postion) != null && mylistviewList != null && mylistviewList.get(postion) != null) {
                baseStatusList.get(postion).selectPosition = mylistviewList.get(postion).getFirstVisiblePosition(); // 当出现异常的时候也记录当前第一项选中项
            }
            if (mIsPullRefresh) {
                baseStatusList.get(postion).pageCount--;
            }
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = CONNECT_ERROR;
                msg.arg1 = postion;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 加载试卷列表
     *
     * @param bRefreshList，是否需要刷新列表
     * @param postion 当前页的位置，题型为 postion + 1
     */
    private void loadTestShiJuanList2(boolean bRefreshList, int postion) {
        String ClassID = Utils.getGlobalTest().MokaoID; // 模考Id
        if (null != Utils.getGlobalTest().KemuId && !"".equals(Utils.getGlobalTest().KemuId)) {
            ClassID = Utils.getGlobalTest().KemuId; // 科目Id
        }
        String Provid = Utils.getGlobalTest().ProvinceId;
        if (Provid == null) {
            Provid = "0";
        }

        try {
            // Both branches give page 1, so this method always requests the first page whatever
            // pageCount holds.
            int NextPage = 1; // 页码，从第一页开始
            if (baseStatusList.get(postion).pageCount > 1) {
                NextPage = 1;
            }
            int QuestionType = postion + 1;

            String Md5 = Utils.buildSecureCode("GetQuestionList");
            String urlTestList = getloadTestShiJuanURL(ClassID, Provid, QuestionType, NextPage, Md5);
            HttpDownload downloader = new HttpDownload(urlTestList);
            String shijuanList = downloader.getContent();
            MokaoShiJuanListParser mokaoParser = new MokaoShiJuanListParser();
            ArrayList<MoKaoTestShiJuan> tmpArrayList = mokaoParser.parser(shijuanList, Provid, ClassID);
            // hasNextPage is taken from the parser even when the reply is empty, unlike
            // loadTestShiJuanList, which keeps the old value in that case.
            baseStatusList.get(postion).hasNextPage = mokaoParser.getHasNextpageStatus();
            if (tmpArrayList != null && tmpArrayList.size() > 0) {
                // With a load-more in progress, the fresh first page is put before the items
                // already shown and the view goes to the top; otherwise the list is replaced.
                if (mIsPullRefresh) {
                    baseStatusList.get(postion).selectPosition = 0;
                    baseStatusList.get(postion).mTestShiJuanList.addAll(0, tmpArrayList);
                } else {
                    baseStatusList.get(postion).selectPosition = baseStatusList.get(postion).mTestShiJuanList.size();
                    baseStatusList.get(postion).mTestShiJuanList.clear();
                    baseStatusList.get(postion).mTestShiJuanList.addAll(tmpArrayList);
                }
                // Without bRefreshList the data is stored but no message is sent, so the list on
                // screen is not rebound until a later refreshUI.
                if (mHandler != null && bRefreshList) {
                    Message msg = new Message();
                    msg.what = GET_SHIJUAN_END;
                    msg.arg1 = postion;
                    mHandler.sendMessage(msg);
                }
            } else {
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = CONNECT_ERROR;
                    msg.arg1 = postion;
                    mHandler.sendMessage(msg);
                }
            }
        } catch (MalformedURLException eUrl) {
            eUrl.printStackTrace();
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = CONNECT_ERROR;
                msg.arg1 = postion;
                mHandler.sendMessage(msg);
            }
        } catch (IOException eIO) {
            eIO.printStackTrace();
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = CONNECT_ERROR;
                msg.arg1 = postion;
                mHandler.sendMessage(msg);
            }
        } catch (HttpDownloadException e) {
            e.printStackTrace();
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = CONNECT_ERROR;
                msg.arg1 = postion;
                mHandler.sendMessage(msg);
            }
        }
    }
    /**
     * 切换页面时加载对应列表
     */

    public void onPageChange(int position) {
        // Same pager-to-list swap as instantiateItem; mCurrentPage is set first because later
        // load-more and refresh calls read it.
        if (position == 0) {
            position = 2;
        } else if (position == 2) {
            position = 0;
        }
        mCurrentPage = position;
        OptionListview(position);
    }
    private void OptionListview(int position)
    {
        // With no global test selected, nothing is loaded and the list keeps what it had.
        if (Utils.getGlobalTest() != null) {
            String provinceID = Utils.getGlobalTest().ProvinceId;
            if(provinceID==null)
            {
                provinceID="0";
            }
            String MokaoID = Utils.getGlobalTest().MokaoID;
            if(Utils.getGlobalTest().KemuId != null && !"".equals(Utils.getGlobalTest().KemuId))
            {
                MokaoID= Utils.getGlobalTest().KemuId;
            }
            String setKey = position + "_" + provinceID + "_" + MokaoID;
            // set.add is evaluated first, so the key is recorded even when the list is reloaded
            // only because it is empty; a key seen before with items still present skips the
            // reload.
            if(set.add(setKey) || (baseStatusList.get(position).mTestShiJuanList == null || baseStatusList.get(position).mTestShiJuanList.size() <= 0)){
                baseStatusList.get(position).pageCount = 1;
                // Clears the old list object before the reference is replaced, so an adapter still
                // bound to it shows nothing until refreshUI rebinds.
                baseStatusList.get(position).mTestShiJuanList.clear();
                baseStatusList.get(position).mTestShiJuanList = ExamORM.getInstance(mActivity).queryTestQuestionShiJuanListByClassIdAndType(MokaoID, provinceID, (position+1));
                Log.v("ScrollDown", " baseStatusList.get(position).mTestShiJuanList.size()---->>>" + baseStatusList.get(position).mTestShiJuanList.size());
                // An empty cache falls back to a network load of page 1; the result then arrives
                // as a GET_SHIJUAN_END or CONNECT_ERROR message.
                if(baseStatusList.get(position).mTestShiJuanList == null || baseStatusList.get(position).mTestShiJuanList.size() <= 0){
                    Utils.executeTask(new GetTestShiJuanListRunnableClass(position).runnable);
                } else {
                    if (baseStatusList.get(position).mTestShiJuanList != null && baseStatusList.get(position).mTestShiJuanList.size() > 0) {
                        // 20 is the page size cached by loadTestShiJuanList, so a full cache of 20
                        // implies more pages on the server and 12 cached items imply none.
                        if (baseStatusList.get(position).mTestShiJuanList.size() >= 20) {
                            baseStatusList.get(position).hasNextPage = true;
                        } else {
                            baseStatusList.get(position).hasNextPage = false;
                        }
                    }
                    Log.v("ScrollDown", " baseStatusList.get(position).hasNextPage refresh before---->>>" + baseStatusList.get(position).hasNextPage);
                    refreshUI(position);

                }
            }
        }

    }
    // 加载更多
    private void loadMore(int visible, int resId) {
        // Updates the footer of the current list: the spinner shows while a page loads and is
        // hidden with the "no more" text when none is left.
        ProgressBar pb = (ProgressBar) baseStatusList.get(mCurrentPage).loadMoreLayout.findViewById(R.id.list_more_progressbar);
        pb.setVisibility(visible);
        TextView tv = (TextView) baseStatusList.get(mCurrentPage).loadMoreLayout.findViewById(R.id.list_more_textview);
        tv.setText(mActivity.getString(resId));
    }

    // 刷新加载更多页
    private void refreshLoadMoreList() {
        // pageCount rises before the download starts, so the loader requests it: from 1 to 2 gives
        // page 2. The loader lowers it again if that page fails or is empty.
        baseStatusList.get(mCurrentPage).loadMoreLayout.setVisibility(View.VISIBLE); // 设置加载更多显示状态
        if(baseStatusList.get(mCurrentPage).hasNextPage) {
            loadMore(View.VISIBLE, R.string.load_more);
            baseStatusList.get(mCurrentPage).pageCount++;
            mIsPullRefresh = true;
            Utils.executeTask(new GetTestShiJuanListRunnableClass(mCurrentPage).runnable);
        } else {
            loadMore(View.GONE, R.string.no_more_news); // 没有更多页
        }
    }

    /**
     * =========================================================== Item 点击
     * ===========================================================
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Only paper rows are opened; the footer and any other row are not
            // TestShiJuanListItemView and are ignored.
            if (view instanceof TestShiJuanListItemView) {
                TestShiJuanListItemView shijuanItemView = (TestShiJuanListItemView) view;
                MoKaoTestShiJuan shiJuanInfo = shijuanItemView.getTestShiJuan();
                // The chosen paper is stored globally before the activity starts, so the next
                // screen reads it from Utils rather than from the intent.
                Utils.setGlobalTestShiJuan(shiJuanInfo);
                IntentUtil.startStudyTongActivity(mActivity ,StudyTongActivity.SHIJUAN);

            }
        }
    };



    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Fires when scrolling stops on the last row; getCount includes header and footer rows, so
        // 20 papers plus a footer give 21 rows and the last visible position 20 matches.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() + 1 == absListView.getCount() && !mIsPullRefresh) {
            refreshLoadMoreList();
        }
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The bounds check keeps a callback that arrives before the lists are built, or with a bad
        // page index, from throwing.
        if(mylistviewList.size() > 0 && mCurrentPage < mylistviewList.size()) {
            mylistviewList.get(mCurrentPage).firstItemIndex = firstVisibleItem;
        }
    }
    /*----------------------- 以下接口刷新方法实现 ---------------------*/
    public static void setRefreshVisibleListener(RefreshVisibleListener mrefreshVisibleListener)
    {
        mRefreshVisibleListener = mrefreshVisibleListener;
    }
    /**
     * Reloads only the current list for a new class; the set is cleared to this list's key, so
     * every other list reloads on its next visit.
     */
    public void refreshTextview(KaoshiClass mKaoshiClass)
    {
        baseStatusList.get(mCurrentPage).mTestShiJuanList.clear();
        baseStatusList.get(mCurrentPage).hasNextPage=true;
        String MokaoID = Utils.getGlobalTest().MokaoID;
        // The province comes from the passed class, not the global test, and an empty value
        // becomes "0" as well as null.
        String ProvinceId = mKaoshiClass.ProvinceId;

        if (mKaoshiClass.ProvinceId == null || "".equals(mKaoshiClass.ProvinceId)) {
            ProvinceId = "0";
        }
        if (Utils.getGlobalTest().KemuId != null && !"".equals(Utils.getGlobalTest().KemuId)) {
            MokaoID = Utils.getGlobalTest().KemuId;
        }
        set.clear();
        String setKey = mCurrentPage + "_" + ProvinceId + "_" + MokaoID;
        set.add(setKey);
        baseStatusList.get(mCurrentPage).pageCount = 1;
        baseStatusList.get(mCurrentPage).mTestShiJuanList = ExamORM.getInstance(mActivity).queryTestQuestionShiJuanListByClassIdAndType(MokaoID,
                ProvinceId, (mCurrentPage + 1));

        if (baseStatusList.get(mCurrentPage).mTestShiJuanList == null || baseStatusList.get(mCurrentPage).mTestShiJuanList.size() <= 0) {
            // A class id of -1 gets no network load, so the list stays empty and the spinner stays
            // hidden.
            if (mKaoshiClass.ClassID != -1) {
                mProgressBar.setVisibility(View.VISIBLE);
                // Uses loadTestShiJuanList2 with refresh on, which always fetches page 1 and
                // rebinds the list when items arrive.
                Utils.executeTask(new GetTestShiJuanListRunnable2Class(true, mCurrentPage).runnable);
            }
        } else {
            if (baseStatusList.get(mCurrentPage).mTestShiJuanList != null && baseStatusList.get(mCurrentPage).mTestShiJuanList.size() > 0) {
                if (baseStatusList.get(mCurrentPage).mTestShiJuanList.size() >= 20) {
                    baseStatusList.get(mCurrentPage).hasNextPage = true;
                } else {
                    baseStatusList.get(mCurrentPage).hasNextPage = false;
                }
            }

            // A cached reload starts at the top instead of at the position kept from the previous
            // class.
            baseStatusList.get(mCurrentPage).selectPosition = 0;
            refreshUI(mCurrentPage);
        }

    }

}
