/*
 * Shows the lesson list of one class, fetched from a server page by page, and starts the player
 * when a lesson is tapped. onCreate reads the class extras and resets the static ID cursors, then
 * hands getKejianRunnable to Utils.executeTask. Pull-to-refresh and scrolling to the bottom run
 * the same loadKejianList through PullRefreshTask. Before each load, mCurrentMode and
 * mCurrentKejianId are set to PREV with MIN_KEJIAN_ID or NEXT with MAX_KEJIAN_ID. loadKejianList
 * builds the URL from those fields, parses the reply, moves the cursors and posts the result to
 * BanjiHandler. BanjiHandler merges the batch into mKejianList and updates the adapter and
 * progress views.
 */
package com.solvito.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.adapter.MyNetSchoolKejianAdapter;
import com.solvito.db.ExamORM;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.json.NetSchoolKejianParser;
import com.solvito.model.Account;
import com.solvito.model.MyNetSchoolKejian;
import com.solvito.util.DialogUtil;
import com.solvito.util.IntentUtil;
import com.solvito.util.MyToast;
import com.solvito.util.Utils;
import com.solvito.view.MyNetSchoolKejianItemView;
import com.solvito.view.MyNetSchoolListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnScrollListener itself so that reaching the bottom of the list can start the next
 * page load.
 */
public class MyNetSchoolKejianActivity extends Activity implements
        AbsListView.OnScrollListener {
    private final static String TAG = MyNetSchoolKejianActivity.class
            .getSimpleName();
    /**
     * Mode strings are sent as the last format argument of the list URL: DEFAULT for the first
     * load, PREV for pull-to-refresh and NEXT for scroll-to-bottom.
     */
    private static final String DEFAULT = "Default";
    private static final String PREV = "Prev";
    private static final String NEXT = "Next";
    /**
     * Values of Message.what that loadKejianList sends and BanjiHandler switches on.
     */
    private static final int CONNECT_ERROR = 0;
    private static final int SUCCEED = 1;
    private static final int FAILED = 2;
    private static final String DEFAULT_KEJIAN_ID = "0";
    /**
     * The cursors are static, so every instance of this activity shares them. That is why onCreate
     * resets both to "0". They hold decimal IDs, which are compared with Integer.parseInt.
     */
    private static String MIN_KEJIAN_ID = "0";
    private static String MAX_KEJIAN_ID = "0";
    private static String mClassId;
    private RelativeLayout loadMoreLayout;
    private ProgressBar mProgressBar;
    /**
     * The one list the adapter is given. Batches are merged into it only inside BanjiHandler.
     */
    private List<MyNetSchoolKejian> mKejianList = new ArrayList<MyNetSchoolKejian>();
    private MyNetSchoolKejianAdapter mKejianAdapter;
    private long beginTime;
    private BanjiHandler mHandler;
    private MyNetSchoolListView mMyListView;
    private String mStrName;
    private String mBanjiName;
    private String mIsDownload;
    private String mBanjiId;
    private String mKemuId;
    private String mKemuName;
    /**
     * Last user read from ExamORM. When it is null, every load ends at once with CONNECT_ERROR.
     */
    private Account account;
    /**
     * Row tapped most recently. playVideo reads its lesson, so it has to be set before
     * detectNetWork runs.
     */
    private MyNetSchoolKejianItemView itemView;
    private TextView mDownload;
    private ImageView mQuestion;
    private boolean mIsDownloadMode = false;
    private String mCurrentMode = DEFAULT;
    /**
     * Cursor formatted into the URL. It is always set together with mCurrentMode just before a
     * load starts.
     */
    private String mCurrentKejianId = DEFAULT_KEJIAN_ID;
    private boolean mIsPullRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取Activity数据
        setContentView(R.layout.my_net_school_kejian_activity);
        // Without extras the class and subject fields stay null and are still passed to the parser
        // and the URL.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mBanjiName = bundle.getString("BANJI_NAME_KEY");
            mIsDownload = bundle.getString("BANJI_IS_DOWNLOAD");
            mBanjiId = bundle.getString("BANJI_ID_KEY");
            mKemuId = bundle.getString("KEMU_ID_KEY");
            mKemuName = bundle.getString("KEMU_NAME_KEY");
        }
        mStrName = Utils.getAccountName();
        // Resets the shared cursors so that a previous visit to another class does not steer this
        // first DEFAULT load.
        MIN_KEJIAN_ID = DEFAULT_KEJIAN_ID;
        MAX_KEJIAN_ID = DEFAULT_KEJIAN_ID;
        mHandler = new BanjiHandler();
        /* 获得Account实例 */
        ExamORM orm = ExamORM.getInstance(this);
        account = orm.queryLastUser();
        findViews();
        // The spinner stays up until BanjiHandler gets one of the three results, each of which
        // hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        Utils.executeTask(getKejianRunnable);
    }

    private void findViews() {
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        TextView titleView = (TextView) findViewById(R.id.kejian_title);
        titleView.setText(mBanjiName);
        TextView kejian_title_dian = (TextView) findViewById(R.id.kejian_title_dian);
        // The dot view appears beside titles longer than 9 characters. For example, a 10-character
        // class name shows it and a 9-character one hides it.
        if (titleView.getText().length() > 9) {
            kejian_title_dian.setVisibility(View.VISIBLE);
        } else {
            kejian_title_dian.setVisibility(View.GONE);
        }
        // The footer is inflated without a parent and added before setAdapter, the order older
        // Android list views require for footers.
        loadMoreLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.load_more, null);
        loadMoreLayout.setVisibility(View.GONE);
        mMyListView = (MyNetSchoolListView) findViewById(R.id.detail_list);
        mMyListView.addFooterView(loadMoreLayout);
        mKejianAdapter = new MyNetSchoolKejianAdapter(this, mKejianList);
        mMyListView.setAdapter(mKejianAdapter);
        mMyListView.setOnItemClickListener(itemClickListener);
        mMyListView.setOnScrollListener(this);

        mMyListView
                .setonRefreshListener(new MyNetSchoolListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // The flag is raised before the task starts. PREV with MIN_KEJIAN_ID asks
                        // the server for lessons from the smallest ID loaded so far.
                        mIsPullRefresh = true;
                        mCurrentMode = PREV;
                        mCurrentKejianId = MIN_KEJIAN_ID;
                        new PullRefreshTask().execute();
                    }
                });

        mQuestion = (ImageView) findViewById(R.id.question);
        mDownload = (TextView) findViewById(R.id.download);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mQuestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        mDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A BANJI_IS_DOWNLOAD value of "0" refuses download mode with a toast. Any other
                // value, null included, toggles it, and the adapter is handed the list again with
                // the new mode.
                if ("0".equals(mIsDownload)) {
                    MyToast.showToast(-1,
                            getString(R.string.not_download), MyNetSchoolKejianActivity.this);
                } else {
                    if (mIsDownloadMode) {
                        mDownload.setText(getString(R.string.down));
                        mQuestion.setVisibility(View.GONE);
                    } else {
                        mDownload.setText(getString(R.string.finish));
                        mQuestion.setVisibility(View.GONE);
                    }
                    mIsDownloadMode = !mIsDownloadMode;
                    mKejianAdapter.setKejianList(mKejianList, mIsDownloadMode);
                }
            }
        });
    }

    /*
     * 判断网络状态
     */
    private void detectNetWork() {
        // There are three outcomes. With no connection, an error dialog offers settings or cancel.
        // With a non-Wi-Fi connection, a warning dialog lets the user continue to play. On Wi-Fi,
        // the lesson plays at once.
        if (!Utils.isNetConnected(this)) {
            DialogUtil.showNetErrorDialog(this, setWlanListener, cancelListener);
        } else if (!"WIFI".equalsIgnoreCase(Utils.getNetworkType(this))) {
            DialogUtil.showWlanDialog(this, continueListener, setWlanListener);
        } else {
            playVideo();
        }
    }

    private DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            playVideo();
        }
    };

    /**
     * 跳转无线网络设置界面
     */
    private DialogInterface.OnClickListener setWlanListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (Build.VERSION.SDK_INT > 10) {
                // 3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            } else {
                startActivity(new Intent(
                        android.provider.Settings.ACTION_WIRELESS_SETTINGS));
            }
        }
    };

    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    /**
     * Plays the lesson of the last tapped row. An isAllow of "T" selects the trial player uid. The
     * lesson address is sent as vid and local is left null.
     */
    private void playVideo() {
        MyNetSchoolKejian kejian = itemView.getKejian();
        String uid = "YOUR_PLAYER_UID";
        if ("T".equals(kejian.isAllow)) {
            uid = "YOUR_TRIAL_PLAYER_UID";
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("vid", kejian.lessionAddress);
        bundle.putString("kejianID", kejian.kejianId);
        bundle.putString("banjiId", kejian.banjiId);
        bundle.putString("local", null);
        IntentUtil.startPlayerActivity(this, bundle);
        // Clears every flag before setting this lesson's, so exactly one lesson in the list
        // carries "1". The adapter shows it after notifyDataSetChanged in onResume.
        clearLastStudy();
        kejian.isLastStudy = "1";
    }

    private void clearLastStudy() {
        for (int i = 0; i < mKejianList.size(); i++) {
            mKejianList.get(i).isLastStudy = "0";
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Rows of other view types, such as the load-more footer, are ignored.
            if (view instanceof MyNetSchoolKejianItemView) {
                itemView = ((MyNetSchoolKejianItemView) view);
                detectNetWork();
            }
        }
    };

    private Runnable getKejianRunnable = new Runnable() {

        @Override
        public void run() {
            loadKejianList();
        }
    };

    /**
     * Called from getKejianRunnable and from PullRefreshTask.doInBackground. It reports only
     * through mHandler and uses the mode and cursor that were set before the call.
     */
    private void loadKejianList() {
        if (account == null) {
            mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
            return;
        }
        // A secure code built from the fixed name "GetChildClass" is appended to the end of the
        // formatted URL.
        String Md5 = Utils.buildSecureCode("GetChildClass");
        String url = getKejianInfoListURL(Md5);
        try {
            HttpDownload downloader = new HttpDownload(url);
            NetSchoolKejianParser kParser = new NetSchoolKejianParser(mBanjiId,
                    mBanjiName, mKemuId, mKemuName);
            List<MyNetSchoolKejian> kejianList = kParser.parseKejian(downloader
                    .getContent());
            // This is cleared after a response is parsed or on a connection error, and while it
            // is set scrolling to the bottom starts no NEXT load.
            mIsPullRefresh = false;
            if (kejianList != null && kejianList.size() > 0) {
                // The first, DEFAULT load and any load into an empty list replace both cursors
                // outright. Later loads adjust them.
                if (mCurrentMode.equals(DEFAULT) || mKejianList.size() == 0) {
                    // Example: if loaded IDs run from 20 to 30 and a NEXT batch spans 31 to 40,
                    // MIN stays 20 and MAX becomes 40, so the next scroll asks from 40.
                    MIN_KEJIAN_ID = kParser.getMinId();
                    MAX_KEJIAN_ID = kParser.getMaxId();
                } else if (mKejianList.size() > 0 ) {
                    if (Integer.parseInt(MIN_KEJIAN_ID) > Integer
                            .parseInt(kParser.getMinId())) {
                        MIN_KEJIAN_ID = kParser.getMinId();
                    }
                    if (Integer.parseInt(MAX_KEJIAN_ID) < Integer
                            .parseInt(kParser.getMaxId())) {
                        MAX_KEJIAN_ID = kParser.getMaxId();
                    }
                }
                // Kept from the parser after every non-empty reply.
                mClassId = kParser.getClassId();
                // Pull-to-refresh loads from the top, so the handler puts PREV batches in front of
                // the list and appends every other mode.
                mHandler.obtainMessage(SUCCEED, mCurrentMode.equals(PREV) ? 1 : 0, 0,
                        kejianList).sendToTarget();
            } else {
                // A null or empty batch goes to FAILED with the parser's error text. The handler
                // shows that text only when it is non-empty.
                Message msg = mHandler.obtainMessage(FAILED);
                msg.getData().putString("ERROR_MSG_KEY",
                        kParser.getErrorMsg());
                msg.sendToTarget();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
        } catch (IOException e) {
            e.printStackTrace();
            mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
        } catch (HttpDownloadException e) {
            e.printStackTrace();
            mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
        }

    }

    /**
     * Format arguments in order are the account name, class ID, cursor and mode. The secure code
     * is appended after formatting.
     */
    private String getKejianInfoListURL(String md5) {
        String url = String.format(
                getString(R.string.url_netshcool_my_class_kejian), mStrName,
                mBanjiId, mCurrentKejianId, mCurrentMode)
                + md5;
        return url;
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // On every scroll, the list view's public field is given the index of the first visible
        // row.
        mMyListView.firstItemIndex = firstVisibleItem;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page starts only when scrolling has stopped, the last visible position is the
        // final row (header and footer are counted), and no pull refresh is pending. Example: with
        // getCount 12, a last visible position of 11 triggers it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() + 1 == view.getCount()
                && !mIsPullRefresh) {
            // The footer's spinner is hidden and its text set to load_more, then the footer is
            // shown again on the next line.
            loadMore(View.GONE, R.string.load_more);
            loadMoreLayout.setVisibility(View.VISIBLE);
            mCurrentMode = NEXT;
            mCurrentKejianId = MAX_KEJIAN_ID;
            new PullRefreshTask().execute();
        }
    }

    /**
     * visible applies to the footer's progress bar and resId to its text. The footer itself is
     * hidden each time.
     */
    private void loadMore(int visible, int resId) {
        loadMoreLayout.setVisibility(View.GONE); // 点击加载更多后,点击区域隐藏
        ProgressBar pb = (ProgressBar) loadMoreLayout
                .findViewById(R.id.list_more_progressbar);
        pb.setVisibility(visible);
        TextView tv = (TextView) loadMoreLayout
                .findViewById(R.id.list_more_textview);
        tv.setText(getString(resId));
    }

    @Override
    public void onResume() {
        // Redraws rows on return, for example from the player, so changes made meanwhile to
        // lessons in the list show up.
        if (mKejianAdapter != null) {
            mKejianAdapter.notifyDataSetChanged();
        }
        beginTime = SystemClock.elapsedRealtime();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 动态生成选项菜单
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt every time it opens, with a single item whose ID 1 is handled in
        // onOptionsItemSelected.
        menu.clear();
        menu.add(0, 1, 1, getString(R.string.my_net_shcool_download_manage));
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Item ID 1 opens the download manager.
        case 1:
            IntentUtil.startDownLoadActivity(this);
            break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Created in onCreate without a Looper argument, so it is bound to the main thread. All list
     * and view updates happen there.
     */
    private class BanjiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // The network toast appears only when the device reports no connection. A server or
            // parse failure while connected shows nothing.
            case CONNECT_ERROR:
                mProgressBar.setVisibility(View.GONE);
                mIsPullRefresh = false;
                // 判断是否有网络
                if (!Utils.isNetConnected(MyNetSchoolKejianActivity.this)) {
                    Toast.makeText(MyNetSchoolKejianActivity.this,
                            R.string.notice_network_error, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case SUCCEED:
                List<MyNetSchoolKejian> batch = (List<MyNetSchoolKejian>) msg.obj;
                // arg1 is 1 for PREV batches. For example, a list of [5,6] and a PREV batch of
                // [3,4] give [3,4,5,6].
                if (msg.arg1 == 1) {
                    mKejianList.addAll(0, batch);
                    Toast.makeText(MyNetSchoolKejianActivity.this,
                            R.string.load_data_succeed, Toast.LENGTH_SHORT).show();
                } else {
                    mKejianList.addAll(batch);
                }
                mMyListView.onRefreshComplete();
                mProgressBar.setVisibility(View.GONE);
                mKejianAdapter.setKejianList(mKejianList, mIsDownloadMode);
                break;
            // Closes the refresh header and spinner even though nothing was added.
            case FAILED:
                mMyListView.onRefreshComplete();
                mProgressBar.setVisibility(View.GONE);
                String error = msg.getData().getString("ERROR_MSG_KEY");
                if (!TextUtils.isEmpty(error)) {
                    Toast.makeText(MyNetSchoolKejianActivity.this,
                            error, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Runs loadKejianList off the main thread for refresh and next-page loads. The returned result
     * is always null.
     */
    private class PullRefreshTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            loadKejianList();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The header reset happens only for pull-to-refresh (PREV) loads.
            if (mCurrentMode.equals(PREV)) {
                mMyListView.onRefreshComplete();
            }
        }
    }
}
