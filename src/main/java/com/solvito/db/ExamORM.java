/*
 * Persists the app's cached exam, news, video, account and net-school data through the app's
 * content provider, and reads it back into model objects. Each nested *Columns class lists one
 * table's column names, and a matching String[] projection chooses what queries return. Write
 * methods turn a model into ContentValues with a private build*Values helper; most of them replace
 * old rows by first deleting the rows that share a key. Read methods walk a cursor with
 * moveToFirst and a do/while loop, copy the columns into new models, and hand the cursor to
 * closeCursor in a finally block. Many list writes bracket their resolver calls with a transaction
 * on ExamProvider.mOpenHelper's database, while the download-task writes call that database
 * directly by table name.
 */
package com.solvito.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.solvito.R;
import com.solvito.model.Account;
import com.solvito.model.ComboChildInfo;
import com.solvito.model.ComboParentInfo;
import com.solvito.model.CountDown;
import com.solvito.model.ExamQuestionDetail;
import com.solvito.model.KaoshiChannel;
import com.solvito.model.KaoshiClass;
import com.solvito.model.MoKaoCourse;
import com.solvito.model.MoKaoTestShiJuan;
import com.solvito.model.MyNetSchoolBanji;
import com.solvito.model.MyNetSchoolCourse;
import com.solvito.model.MyNetSchoolKemu;
import com.solvito.model.NewsArticle;
import com.solvito.model.NewsContent;
import com.solvito.model.NewsTitle;
import com.solvito.model.PictureStruct;
import com.solvito.model.Province;
import com.solvito.model.SaveScoreInfo;
import com.solvito.model.SubTest;
import com.solvito.model.TestGuide;
import com.solvito.model.VideoDownloadTask;
import com.solvito.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no per-table state of its own. The only instance field is the Context, used for
 * getContentResolver and one string-resource lookup. Results depend on the arguments, the stored
 * tables and, for course, region and download rows, the global values read through Utils.
 */
public class ExamORM {
	/**
	 * Log tag, used by insertPictureList's debug output.
	 */
	private static final String TAG = ExamORM.class.getSimpleName();
	/**
	 * The worker thread is created while the class initializes and is shared by all callers for
	 * the life of the process. Tasks posted to sWorker run one at a time, in the order they were
	 * posted.
	 */
	private static final HandlerThread sWorkerThread = new HandlerThread("exam-orm");
    static {
        // start() must run before getLooper() below. Static initializers run top to bottom, and
        // HandlerThread.getLooper returns null for a thread that has not started, which would make
        // the Handler constructor fail.
        sWorkerThread.start();
    }
    public static final Handler sWorker = new Handler(sWorkerThread.getLooper());
	/**
	 * The single shared instance, created lazily by getInstance and never cleared.
	 */
	private static ExamORM mExamORM = null;
	private Context mContext;
	private ExamORM(Context context){
		this.mContext = context;
	}
	/**
	 * Synchronized so that two threads racing on the first call cannot create two instances. Only
	 * the first caller's Context is stored; on every later call the context argument is ignored,
	 * so the instance keeps that first Context for the life of the process.
	 */
	public static synchronized ExamORM getInstance(Context context){
		if(mExamORM == null){
			mExamORM = new ExamORM(context);
		}
		return mExamORM;
	}
	/**saved exam scores*/
	public static final String[] SAVE_SCORE = new String[]{
        CSaveScore.SCORE_USERNAME,
        CSaveScore.SCORE_SHIJUAN_ID,
        CSaveScore.SCORE_SCORE,
        CSaveScore.SCORE_ERRO_NUM,
        CSaveScore.SCORE_RANKING,
        CSaveScore.SCORE_RIGHT_NUM};
    /**
     * Column names of the saved-score table, read through SAVE_SCORE. Rows are keyed by the pair
     * user_name and shijuan_id: insertSaveScore deletes on that pair before inserting, and
     * querySaveScoreById selects on it.
     */
    public static final class CSaveScore {
        public static final String SCORE_USERNAME = "user_name";
        public static final String SCORE_SHIJUAN_ID = "shijuan_id";
        public static final String SCORE_SCORE = "score";
        public static final String SCORE_ERRO_NUM = "erro_num";
        public static final String SCORE_RANKING = "ranking";
        public static final String SCORE_RIGHT_NUM = "right_num";
    }
    /**
     * Replaces the stored score for one user and shijuan. The matching row is deleted, then a
     * fresh row is inserted. These are two separate resolver calls with no transaction around
     * them. A null argument does nothing.
     */
    public void insertSaveScore(SaveScoreInfo saveScore){
    	if(saveScore != null){
    		String where = CSaveScore.SCORE_USERNAME + " = ? AND " + CSaveScore.SCORE_SHIJUAN_ID + " = ?";
    		// String.valueOf turns a null UserName or ShijuanID into the text "null". Such a value
    		// then matches rows whose key column holds that literal text, not rows holding SQL
    		// NULL.
    		String[] whereArgs = new String[]{String.valueOf(saveScore.UserName), String.valueOf(saveScore.ShijuanID)};
    		mContext.getContentResolver().delete(ExamProvider.TABLE_TEST_EXAM_SCORE_URI, where, whereArgs);
    		
    		// The new row carries all six columns, so the stored score never mixes fields from an
    		// old save with a new one.
    		ContentValues values = new ContentValues();
    		values.put(CSaveScore.SCORE_USERNAME, saveScore.UserName);
    		values.put(CSaveScore.SCORE_SHIJUAN_ID, saveScore.ShijuanID);
    		values.put(CSaveScore.SCORE_ERRO_NUM, saveScore.ErroNum);
    		values.put(CSaveScore.SCORE_RIGHT_NUM, saveScore.RightNum);
    		values.put(CSaveScore.SCORE_RANKING, saveScore.Ranking);
    		values.put(CSaveScore.SCORE_SCORE, saveScore.Score);
    		mContext.getContentResolver().insert(ExamProvider.TABLE_TEST_EXAM_SCORE_URI, values);
    	}
    }
    /**
     * Mind the parameter order: shijuan id first, user name second, while the bind arguments are
     * built user first to match the where clause. Returns null when no row matches; if several
     * rows match, only the first is read.
     */
    public SaveScoreInfo querySaveScoreById(String shijuanID, String UserName){
    	Cursor cursor = null;
    	ContentResolver cr = this.mContext.getContentResolver();
    	SaveScoreInfo saveScoreInfo = null;
    	try {
    		String where = CSaveScore.SCORE_USERNAME + " = ? AND " + CSaveScore.SCORE_SHIJUAN_ID + " = ?";
    		String[] whereArgs = new String[]{String.valueOf(UserName), String.valueOf(shijuanID)};
    		cursor = cr.query(ExamProvider.TABLE_TEST_EXAM_SCORE_URI, SAVE_SCORE, where, whereArgs, null);
    		if (cursor != null && cursor.getCount() > 0) {
    			// Every column is read with getString, so numbers come back as their text form.
    			// For example, a stored integer score of 85 is returned as "85".
    			cursor.moveToFirst();
    			saveScoreInfo = new SaveScoreInfo();
    			saveScoreInfo.UserName = cursor.getString(cursor.getColumnIndexOrThrow(CSaveScore.SCORE_USERNAME));
    			saveScoreInfo.ShijuanID = cursor.getString(cursor.getColumnIndexOrThrow(CSaveScore.SCORE_SHIJUAN_ID));
    			saveScoreInfo.Score = cursor.getString(cursor.getColumnIndexOrThrow(CSaveScore.SCORE_SCORE));
    			saveScoreInfo.Ranking  = cursor.getString(cursor.getColumnIndexOrThrow(CSaveScore.SCORE_RANKING));
    			saveScoreInfo.RightNum   = cursor.getString(cursor.getColumnIndexOrThrow(CSaveScore.SCORE_RIGHT_NUM));
    			saveScoreInfo.ErroNum  = cursor.getString(cursor.getColumnIndexOrThrow(CSaveScore.SCORE_ERRO_NUM));
    		}
    	} finally {
    		// closeCursor accepts null, so a query that throws before cursor is assigned still
    		// gets through this finally block without a second error.
    		closeCursor(cursor);
    	}
    	return saveScoreInfo;
    }
    /**saved news articles.*/
    public static final String[] ARTICLE_PROJECTION = new String[]{
    	NewsArticleColumns.NEWS_ARTICLE_ID,
    	NewsArticleColumns.NEWS_ARTICLE_TITLE,
    	NewsArticleColumns.NEWS_ARTICLE_COPY_FROM,
    	NewsArticleColumns.NEWS_ARTICLE_ADD_TIME,
    	NewsArticleColumns.NEWS_ARTICLE_CONTENT};
    /**
     * Columns of the saved-article table. article_id is the key that insertNewsArticle replaces on
     * and that queryNewsArticleById selects on.
     */
    public static final class NewsArticleColumns {
    	public static final String NEWS_ARTICLE_ID = "article_id";
		public static final String NEWS_ARTICLE_TITLE = "title";
		public static final String NEWS_ARTICLE_COPY_FROM = "copy_from";
		public static final String NEWS_ARTICLE_ADD_TIME = "add_time";
		public static final String NEWS_ARTICLE_CONTENT = "content";
    }
    /**
     * Stores one article, first deleting any row with the same article id so that repeated saves
     * leave one copy. The int id is joined into the where text; id 42 gives article_id = 42. Null
     * input does nothing.
     */
    public void insertNewsArticle(NewsArticle article){
    	if(article != null){
    		String where = NewsArticleColumns.NEWS_ARTICLE_ID + " = " + article.mArticleId;
    		mContext.getContentResolver().delete(ExamProvider.TABLE_ARTICLE_URI, where, null);
    		
    		ContentValues values = new ContentValues();
    		values.put(NewsArticleColumns.NEWS_ARTICLE_ID, article.mArticleId);
    		values.put(NewsArticleColumns.NEWS_ARTICLE_TITLE, article.mTitle);
    		values.put(NewsArticleColumns.NEWS_ARTICLE_COPY_FROM, article.mCopyFrom);
    		values.put(NewsArticleColumns.NEWS_ARTICLE_ADD_TIME, article.mAddTime);
    		values.put(NewsArticleColumns.NEWS_ARTICLE_CONTENT, article.mContent);
    		mContext.getContentResolver().insert(ExamProvider.TABLE_ARTICLE_URI, values);
    	}
    }
    /**
     * Looks up one article by id. Returns null when nothing is stored, and reads only the first
     * row if there are several.
     */
    public NewsArticle queryNewsArticleById(int articleId){
    	Cursor cursor = null;
    	ContentResolver cr = this.mContext.getContentResolver();
    	NewsArticle article = null;
    	try {
    		String where = NewsArticleColumns.NEWS_ARTICLE_ID + " = " + articleId;
    		cursor = cr.query(ExamProvider.TABLE_ARTICLE_URI, ARTICLE_PROJECTION, where, null, null);
    		if (cursor != null && cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			article = new NewsArticle();
    			article.mArticleId = cursor.getInt(cursor.getColumnIndexOrThrow(NewsArticleColumns.NEWS_ARTICLE_ID));
    			article.mTitle  = cursor.getString(cursor.getColumnIndexOrThrow(NewsArticleColumns.NEWS_ARTICLE_TITLE));
    			article.mCopyFrom  = cursor.getString(cursor.getColumnIndexOrThrow(NewsArticleColumns.NEWS_ARTICLE_COPY_FROM));
    			article.mAddTime = cursor.getString(cursor.getColumnIndexOrThrow(NewsArticleColumns.NEWS_ARTICLE_ADD_TIME));
    			article.mContent = cursor.getString(cursor.getColumnIndexOrThrow(NewsArticleColumns.NEWS_ARTICLE_CONTENT));
    		}
    	} finally {
    		closeCursor(cursor);
    	}
    	return article;
    }
    /**subtest info.*/
    public static final String[] SUBTEST_PROJECTION = new String[]{
		SubTestColumns.SUBTEST_CLASS_ID,
        SubTestColumns.SUBTEST_ID,
        SubTestColumns.SUBTEST_NAME};
    
    /**
     * Columns of the sub-test table. kaoshi_class_id groups the rows: insertSubTestList replaces,
     * and querySubTestByClassId returns, one class id's rows at a time.
     */
    public static final class SubTestColumns {
        public static final String SUBTEST_CLASS_ID = "kaoshi_class_id";
        public static final String SUBTEST_ID = "sub_test_id";
        public static final String SUBTEST_NAME = "sub_test_name";
    }
    
    /**
     * Replaces every stored sub-test for classId with the given list. A null or empty list returns
     * at once and leaves the old rows in place, so passing an empty list never clears a class's
     * sub-tests.
     */
    public void insertSubTestList(List<SubTest> subTests, int classId){
    	if(subTests != null && subTests.size() > 0){
    		SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
            // The resolver calls run between beginTransaction and endTransaction on the provider
            // helper's database. setTransactionSuccessful is reached only if the delete and the
            // bulk insert return without throwing. endTransaction sits in finally, so the
            // transaction is ended on every path; without the success mark it is ended as failed.
            db.beginTransaction();
            try {
            	String where = SubTestColumns.SUBTEST_CLASS_ID + " = " + classId;
            	mContext.getContentResolver().delete(ExamProvider.TABLE_SUBTEST_URI, where, null);
            	// The rows are gathered first and written with one bulkInsert instead of one
            	// insert per row. Because the array is sized to the list, toArray fills that same
            	// array and returns it.
            	ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
            	for(int i = 0; i < subTests.size(); i++){
            		valueList.add(buildSubTestValues(subTests.get(i), classId));
            	}
            	if (valueList.size() > 0) {
                    ContentValues[] valueArray = new ContentValues[valueList.size()];
                    valueArray = valueList.toArray(valueArray);
                    valueList.clear();
                    mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_SUBTEST_URI, valueArray);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
    	}
    }
    /**
     * The class id comes from the caller rather than from the SubTest, so every row written by one
     * call carries the same kaoshi_class_id. The SubTest's ChannelID and ChannelName fill
     * sub_test_id and sub_test_name.
     */
    private ContentValues buildSubTestValues(SubTest subTest, int classId) {
    	ContentValues values = new ContentValues();
    	values.put(SubTestColumns.SUBTEST_CLASS_ID, classId);
    	values.put(SubTestColumns.SUBTEST_ID, subTest.ChannelID);
    	values.put(SubTestColumns.SUBTEST_NAME, subTest.ChannelName);
        return values;
    }
    /**
     * Returns the class's sub-tests in cursor order, or an empty list (never null) when none are
     * stored. Each returned object also gets mClassId, which the insert side took from its
     * parameter.
     */
    public List<SubTest> querySubTestByClassId(int classId) {
    	Cursor cursor = null;
    	ContentResolver cr = mContext.getContentResolver();
    	List<SubTest> subTestList = new ArrayList<SubTest>();
    	try {
    		String where = SubTestColumns.SUBTEST_CLASS_ID + " = " + classId;
    		cursor = cr.query(ExamProvider.TABLE_SUBTEST_URI, SUBTEST_PROJECTION, where, null, null);
    		if (cursor != null && cursor.getCount() > 0) {
    			// moveToFirst followed by the do/while visits each row exactly once. The getCount
    			// check above keeps the loop body from running on an empty cursor.
    			cursor.moveToFirst();
    			do{
    				SubTest subTest = new SubTest();
    				subTest.mClassId = cursor.getInt(cursor.getColumnIndexOrThrow(SubTestColumns.SUBTEST_CLASS_ID));
    				subTest.ChannelID = cursor.getInt(cursor.getColumnIndexOrThrow(SubTestColumns.SUBTEST_ID));
    				subTest.ChannelName = cursor.getString(cursor.getColumnIndexOrThrow(SubTestColumns.SUBTEST_NAME));
    				subTestList.add(subTest);
    			}while(cursor.moveToNext());
    		}
    	} finally {
    		closeCursor(cursor);
    	}
    	return subTestList;
    }
    /**news title*/
    public static final String[] NEWSTITLE_PROJECTION = new String[]{
    	NewsTitleColumns.TEST_ID,
    	NewsTitleColumns.SUBTEST_ID,
    	NewsTitleColumns.NEWS_TITLE_ID,
    	NewsTitleColumns.NEWS_TITLE_NAME,
    	NewsTitleColumns.IS_NET_CLASS};
    /**
     * Columns of the news-title table. Writes replace rows by test_id, reads filter by
     * sub_test_id, and is_net_class is stored and read back as an int.
     */
    public static final class NewsTitleColumns {
    	public static final String TEST_ID = "test_id";
    	public static final String SUBTEST_ID = "sub_test_id";
    	public static final String NEWS_TITLE_ID = "news_title_id";
    	public static final String NEWS_TITLE_NAME = "news_title_name";
    	public static final String IS_NET_CLASS = "is_net_class";
    }
    /**
     * Null or empty input returns without touching the table. Otherwise the rows are written
     * inside the same kind of transaction bracket as insertSubTestList.
     */
    public void insertNewsTitleList(List<NewsTitle> newsTitlesList){
    	if(newsTitlesList != null && newsTitlesList.size() > 0){
    		SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
            db.beginTransaction();
            try {
            	// The list holds one exam's titles: its old rows are replaced.
            	String where = NewsTitleColumns.TEST_ID + " = ?";
            	// The test id is taken from the first element only. If a list mixes ids, say a
            	// first element with 5 and another with 7, only test 5's old rows are deleted. The
            	// test 7 item is still inserted, next to whatever rows test 7 already had.
            	mContext.getContentResolver().delete(ExamProvider.TABLE_NEWSTITLE_URI, where,
            			new String[] { String.valueOf(newsTitlesList.get(0).mTestId) });
            	ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
            	for(int i = 0; i < newsTitlesList.size(); i++){
            		valueList.add(buildNewsTitleValues(newsTitlesList.get(i)));
            	}
            	if (valueList.size() > 0) {
                    ContentValues[] valueArray = new ContentValues[valueList.size()];
                    valueArray = valueList.toArray(valueArray);
                    valueList.clear();
                    mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_NEWSTITLE_URI, valueArray);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
    	}
    }
    /**
     * Copies all five fields of a NewsTitle. The overload below, with an extra int parameter,
     * serves NewsContent.
     */
    private ContentValues buildNewsTitleValues(NewsTitle newsTitle) {
    	ContentValues values = new ContentValues();
    	values.put(NewsTitleColumns.TEST_ID, newsTitle.mTestId);
    	values.put(NewsTitleColumns.SUBTEST_ID, newsTitle.mSubTestId);
    	values.put(NewsTitleColumns.NEWS_TITLE_ID, newsTitle.mTitleId);
    	values.put(NewsTitleColumns.NEWS_TITLE_NAME, newsTitle.mTitleName);
    	values.put(NewsTitleColumns.IS_NET_CLASS, newsTitle.mIsNetClass);
        return values;
    }
    /**
     * Returns the titles of one sub-test, or an empty list. The filter is sub_test_id, not the
     * test_id that the insert replaces on, so the two can cover different sets of rows.
     */
    public List<NewsTitle> queryNewsTitleBySubTestId(int subTestId){
    	Cursor cursor = null;
    	ContentResolver cr = mContext.getContentResolver();
    	List<NewsTitle> newsTitleList = new ArrayList<NewsTitle>();
    	try {
    		String where = NewsTitleColumns.SUBTEST_ID + " = " + subTestId;
    		cursor = cr.query(ExamProvider.TABLE_NEWSTITLE_URI, NEWSTITLE_PROJECTION, where, null, null);
    		if (cursor != null && cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			do{
    				NewsTitle newsTitle = new NewsTitle();
    				newsTitle.mTestId = cursor.getInt(cursor.getColumnIndexOrThrow(NewsTitleColumns.TEST_ID));
    				newsTitle.mSubTestId = cursor.getInt(cursor.getColumnIndexOrThrow(NewsTitleColumns.SUBTEST_ID));
    				newsTitle.mTitleId = cursor.getInt(cursor.getColumnIndexOrThrow(NewsTitleColumns.NEWS_TITLE_ID));
    				newsTitle.mTitleName = cursor.getString(cursor.getColumnIndexOrThrow(NewsTitleColumns.NEWS_TITLE_NAME));
    				newsTitle.mIsNetClass = cursor.getInt(cursor.getColumnIndexOrThrow(NewsTitleColumns.IS_NET_CLASS));
    				newsTitleList.add(newsTitle);
    			}while(cursor.moveToNext());
    		}
    	} finally {
    		closeCursor(cursor);
    	}
    	return newsTitleList;
    }
    /**news content*/
    public static final String[] NEWSCONTENT_PROJECTION = new String[]{
    	NewsContentColumns.NEWS_TITLE_ID,
    	NewsContentColumns.ARTICLE_ID,
    	NewsContentColumns.ARTICLE_NAME,
    	NewsContentColumns.ARTICLE_ADD_TIME,
    	NewsContentColumns.ARTICLE_COPY_FROM};
    /**
     * Columns of the news-content table, one row per article under a news title. news_title_id is
     * the grouping key for both replacing and reading.
     */
    public static final class NewsContentColumns {
    	public static final String NEWS_TITLE_ID = "news_title_id";
    	public static final String ARTICLE_ID = "article_id";
    	public static final String ARTICLE_NAME = "article_title";
    	public static final String ARTICLE_ADD_TIME = "article_add_time";
    	public static final String ARTICLE_COPY_FROM = "article_copy_from";
    }
    /**
     * Replaces the stored article list of one news title: rows with that news_title_id are deleted
     * and the given items are inserted. Although it is named newsTitlesList, the parameter holds
     * NewsContent items. Null or empty input does nothing.
     */
    public void insertNewsContentList(List<NewsContent> newsTitlesList, int newsTitleId){
    	if(newsTitlesList != null && newsTitlesList.size() > 0){
    		SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
            db.beginTransaction();
            try {
            	String where = NewsContentColumns.NEWS_TITLE_ID + " = " + newsTitleId;
            	mContext.getContentResolver().delete(ExamProvider.TABLE_NEWS_CONTENT_URI, where, null);
            	ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
            	for(int i = 0; i < newsTitlesList.size(); i++){
            		// Java picks the buildNewsTitleValues(NewsContent, int) overload here from the
            		// argument types, not the NewsTitle version above.
            		valueList.add(buildNewsTitleValues(newsTitlesList.get(i), newsTitleId));
            	}
            	if (valueList.size() > 0) {
                    ContentValues[] valueArray = new ContentValues[valueList.size()];
                    valueArray = valueList.toArray(valueArray);
                    valueList.clear();
                    mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_NEWS_CONTENT_URI, valueArray);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
    	}
    }
    /**
     * newsTitleId comes from the caller, so every row of one call is filed under the same title
     * whatever the items hold.
     */
    private ContentValues buildNewsTitleValues(NewsContent newsContent, int newsTitleId) {
    	ContentValues values = new ContentValues();
    	values.put(NewsContentColumns.NEWS_TITLE_ID, newsTitleId);
    	values.put(NewsContentColumns.ARTICLE_ID, newsContent.mArticleId);
    	values.put(NewsContentColumns.ARTICLE_NAME, newsContent.mArticleTitle);
    	values.put(NewsContentColumns.ARTICLE_ADD_TIME, newsContent.mArticleAddTime);
    	values.put(NewsContentColumns.ARTICLE_COPY_FROM, newsContent.mCopyFrom);
        return values;
    }
    /**
     * Despite its name, this filters by news_title_id. It returns the articles stored under that
     * title, with mNewTitleId filled, or an empty list.
     */
    public ArrayList<NewsContent> queryNewsContentBySubTestId(int newsTitleId){
    	Cursor cursor = null;
    	ContentResolver cr = mContext.getContentResolver();
    	ArrayList<NewsContent> newsTitleList = new ArrayList<NewsContent>();
    	try {
    		String where = NewsContentColumns.NEWS_TITLE_ID + " = " + newsTitleId;
    		cursor = cr.query(ExamProvider.TABLE_NEWS_CONTENT_URI, NEWSCONTENT_PROJECTION, where, null, null);
    		if (cursor != null && cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			do{
    				NewsContent newsTitle = new NewsContent();
    				newsTitle.mNewTitleId = cursor.getInt(cursor.getColumnIndexOrThrow(NewsContentColumns.NEWS_TITLE_ID));
    				newsTitle.mArticleId = cursor.getInt(cursor.getColumnIndexOrThrow(NewsContentColumns.ARTICLE_ID));
    				newsTitle.mArticleTitle = cursor.getString(cursor.getColumnIndexOrThrow(NewsContentColumns.ARTICLE_NAME));
    				newsTitle.mArticleAddTime = cursor.getString(cursor.getColumnIndexOrThrow(NewsContentColumns.ARTICLE_ADD_TIME));
    				newsTitle.mCopyFrom = cursor.getString(cursor.getColumnIndexOrThrow(NewsContentColumns.ARTICLE_COPY_FROM));
    				newsTitleList.add(newsTitle);
    			}while(cursor.moveToNext());
    		}
    	} finally {
    		closeCursor(cursor);
    	}
    	return newsTitleList;
    }
    
    /**guide info.*/
    public static final String[] GUIDE_PROJECTION = new String[]{
		TestGuideColumns.CLASS_ID,
        TestGuideColumns.GUIDE_ID,
        TestGuideColumns.GUIDE_CONTENT};
    
    /**
     * Columns of the guide table: one row per pair of class_id and guide_id. guide_content holds
     * the TestGuide's mTitle text.
     */
    public static final class TestGuideColumns {
        public static final String CLASS_ID = "class_id";
        public static final String GUIDE_ID = "guide_id";
        public static final String GUIDE_CONTENT = "guide_content";
    }
    
    /**
     * Stores one guide, replacing any row with the same class and guide id; the class column is
     * filled from mTestId. Both ids are ints joined into the where text, so mTestId 3 and mGuideId
     * 8 give class_id = 3 AND guide_id = 8. Null input does nothing.
     */
    public void insertTestGuide(TestGuide testGuide){
    	if(testGuide != null){
    		SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
            db.beginTransaction();
            try {
            	String where = TestGuideColumns.CLASS_ID + " = " + testGuide.mTestId + " AND " + TestGuideColumns.GUIDE_ID
    					+ " = " + testGuide.mGuideId;
            	mContext.getContentResolver().delete(ExamProvider.TABLE_TEST_GUIDE_URI, where, null);
            	ContentValues values = new ContentValues();
            	values.put(TestGuideColumns.CLASS_ID, testGuide.mTestId);
            	values.put(TestGuideColumns.GUIDE_ID, testGuide.mGuideId);
            	values.put(TestGuideColumns.GUIDE_CONTENT, testGuide.mTitle);
            	mContext.getContentResolver().insert(ExamProvider.TABLE_TEST_GUIDE_URI, values);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
    	}
    }
    
    /**
     * Only mTestId and mTitle are set on the returned object; the guide id is left at whatever
     * default TestGuide gives it.
     */
    public TestGuide queryTestGuideByClassID(int classId, int guideId){
    	Cursor cursor = null;
    	ContentResolver cr = this.mContext.getContentResolver();
    	TestGuide testGuide = null;
    	try {
    		// The row stored for the class and guide is read, and the result is null when there
    		// is none.
    		String where = TestGuideColumns.CLASS_ID + " = " + classId + " AND " + TestGuideColumns.GUIDE_ID + " = ?";
    		cursor = cr.query(ExamProvider.TABLE_TEST_GUIDE_URI, GUIDE_PROJECTION, where, new String[]{String.valueOf(guideId)}, null);
    		if (cursor != null && cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			testGuide = new TestGuide();
    			testGuide.mTestId = cursor.getInt(cursor.getColumnIndexOrThrow(TestGuideColumns.CLASS_ID));
    			testGuide.mTitle  = cursor.getString(cursor.getColumnIndexOrThrow(TestGuideColumns.GUIDE_CONTENT));
    		}
    	} finally {
    		closeCursor(cursor);
    	}
    	return testGuide;
    }
    /**count down time*/
    public static final String[] COUNTDOWN_PROJECTION = new String[]{
		CountDownColumns.CLASS_ID,
		CountDownColumns.COUNT_DOWN_TIME};
    
    /**
     * Columns of the countdown table: one row per class_id, with its count_down_time text.
     */
    public static final class CountDownColumns {
        public static final String CLASS_ID = "class_id";
        public static final String COUNT_DOWN_TIME = "count_down_time";
    }
    
    /**
     * Upsert for one class. The existing row is looked up first, and the values, which carry the
     * same class id, either update it when found or become a new row. Null input does nothing.
     */
    public void insertCountDown(CountDown countDown){
    	if(countDown != null){
    		Cursor cursor = null;
    		SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
            db.beginTransaction();
            try {
            	String where = CountDownColumns.CLASS_ID + " = " + countDown.mClassId;
            	// The class id is joined into the text, e.g. class_id = 4, and the same where
            	// string is reused for the update.
            	cursor = mContext.getContentResolver().query(ExamProvider.TABLE_COUNT_DOWN_URI, COUNTDOWN_PROJECTION, where, 
            			null, null);
                ContentValues values = new ContentValues();
                values.put(CountDownColumns.CLASS_ID, countDown.mClassId);
                values.put(CountDownColumns.COUNT_DOWN_TIME, countDown.mDate);
                // Any row for the class counts as found. If there are several, the update rewrites
                // all of them.
                if (cursor != null && cursor.getCount() > 0){
                	mContext.getContentResolver().update(ExamProvider.TABLE_COUNT_DOWN_URI, values, where, null);
                }else{
                	mContext.getContentResolver().insert(ExamProvider.TABLE_COUNT_DOWN_URI, values);
                }
                db.setTransactionSuccessful();
            } finally {
                // The transaction ends before the cursor is closed, and both steps run even when
                // the query or the write throws.
                db.endTransaction();
                closeCursor(cursor);
            }
    	}
    }
    
    /**
     * Never returns null. A fresh CountDown is built first and filled only when a row exists, so a
     * missing class yields an object carrying whatever defaults CountDown gives its fields.
     */
    public CountDown queryCountDownByClassID(int classId){
    	Cursor cursor = null;
    	ContentResolver cr = this.mContext.getContentResolver();
    	CountDown countDown = new CountDown();
    	try {
    		String where = CountDownColumns.CLASS_ID + " = " + classId;
    		cursor = cr.query(ExamProvider.TABLE_COUNT_DOWN_URI, COUNTDOWN_PROJECTION, where, null, null);
    		if (cursor != null && cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			countDown.mClassId = cursor.getInt(cursor.getColumnIndexOrThrow(CountDownColumns.CLASS_ID));
    			countDown.mDate  = cursor.getString(cursor.getColumnIndexOrThrow(CountDownColumns.COUNT_DOWN_TIME));
    		}
    	} finally {
    		closeCursor(cursor);
    	}
    	return countDown;
    }
	
	/**account projection.*/
	public static final String[] ACCOUNT_PROJECTION = new String[] { AccountColumns.USER_NAME, AccountColumns.PASSWORD,
			AccountColumns.LAST_TIME, AccountColumns.IS_AUTO_LOGIN };

	/**
	 * Columns of the saved-account table. user_name is the key for insertOrUpdateAccount, and
	 * last_time decides which row queryLastUser returns.
	 */
	public static final class AccountColumns{
		public static final String USER_NAME = "user_name";
		public static final String PASSWORD = "password";
		public static final String LAST_TIME = "last_time";
		public static final String IS_AUTO_LOGIN = "is_auto_login";
	}
	
	/**
	 * All four video-position columns. The position, record-id and lookup methods each read one
	 * column from this projection.
	 */
	public static final String[] VIDEO_POS_PROJECTION = new String[] { VideoPositonColumns.VID, VideoPositonColumns.POSITION, 
		VideoPositonColumns.IS_ALLOW, VideoPositonColumns.RECORD_ID};
	
	/**
	 * Columns of the video-position table: one row per vid, holding the playback position and a
	 * record id that updateVideoPositonRecordId sets separately.
	 */
	public static final class VideoPositonColumns {
		public static final String VID = "vid";
		public static final String POSITION = "position";
		public static final String IS_ALLOW = "is_allow";
		public static final String RECORD_ID = "record_id";
	}
	
	/**kaoshi channel projection*/
	public static final String[] KAOSHICHANNEL_PROJECTION = new String[] { 
    	KaoShiChannel_Columns.KAOSHI_CHANNEL_ID,
        KaoShiChannel_Columns.KAOSHI_CHANNEL_NAME };
	
	/**
	 * Columns of the kaoshi channel table. insertOrUpdateKaoShiChannel replaces the whole table,
	 * and getGroupChannelAndKaoshiClassList walks it in cursor order.
	 */
	public static final class KaoShiChannel_Columns {
        public static final String KAOSHI_CHANNEL_ID = "kaoshi_channel_id";
        public static final String KAOSHI_CHANNEL_NAME = "kaoshi_channel_name";
    }
	
	/**kaoshi class projection.*/
	public static final String[] KAOSHI_PROJECTION = new String[] { 
    	KaoShi_Columns.KAOSHI_CHANNEL_ID,
    	KaoShi_Columns.KAOSHI_CLASS_ID,
        KaoShi_Columns.KAOSHI_CLASS_NAME,
        KaoShi_Columns.KAOSHI_CLASS_ISWANGXIAO,
        KaoShi_Columns.KAOSHI_CLASS_TYPE,
        KaoShi_Columns.KAOSHI_CLASS_MOKAO_ID,
        KaoShi_Columns.KAOSHI_SHORT_NAME };
	
	/**
	 * Columns of the kaoshi class table. kaoshi_class_type splits the table into independent sets:
	 * the inserts replace one type at a time, getKaoshiClassByType and isKaoshiCacheed read one
	 * type, and getKaoshiByLikeString searches type 0 only.
	 */
	public static final class KaoShi_Columns {
		public static final String KAOSHI_CHANNEL_ID = "kaoshi_channel_id";
        public static final String KAOSHI_CLASS_ID = "kaoshi_class_id";
        public static final String KAOSHI_CLASS_NAME = "kaoshi_class_name";
        public static final String KAOSHI_CLASS_ISWANGXIAO = "kaoshi_class_iswangxiao";
        public static final String KAOSHI_CLASS_TYPE = "kaoshi_class_type";
        public static final String KAOSHI_CLASS_MOKAO_ID = "kaoshi_class_mokao_id";
        public static final String KAOSHI_SHORT_NAME = "short_name";
    }
	
	/**kaoshi isselected projection.*/
	public static final String[] KAOSHI_ISSELECTED_PROJECTION = new String[] { 
    	KaoShi_IsSelected_Columns.KAOSHI_CLASS_ID,
        KaoShi_IsSelected_Columns.KAOSHI_CLASS_NAME,
        KaoShi_IsSelected_Columns.KAOSHI_CLASS_ISWANGXIAO,
        KaoShi_IsSelected_Columns.USER_NAME,
        KaoShi_IsSelected_Columns.KAOSHI_CLASS_MOKAO_ID,
        KaoShi_IsSelected_Columns.KAOSHI_SHORT_NAME};
	/**
	 * Columns of the table of kaoshi classes a user has selected. user_name holds the account
	 * name, or an empty string for a selection made without one.
	 */
	public static final class KaoShi_IsSelected_Columns {
		public static final String KAOSHI_CLASS_ID = "kaoshi_class_id";
        public static final String KAOSHI_CLASS_NAME = "kaoshi_class_name";
        public static final String KAOSHI_CLASS_ISWANGXIAO = "kaoshi_class_iswangxiao";
        public static final String USER_NAME = "user_name";
        public static final String KAOSHI_CLASS_MOKAO_ID = "kaoshi_class_mokao_id";
        public static final String KAOSHI_SHORT_NAME = "short_name";
    }
	
	/**search history projection.*/
	public static final String[] Search_History_PROJECTION = new String[] {
		Search_History_Columns.SEARCH_HISTORY_CONTENT};
	
	/**
	 * One column holding a search text. The table holds only the latest list written by
	 * insertUserSearchHistory, since each write first deletes every row.
	 */
	public static final class Search_History_Columns
	{
		public static final String SEARCH_HISTORY_CONTENT = "search_history_content";

	}
	
	/**download task projection.*/
	  public static final class DOWNLOADTASKColumns {
	    /**
	     * Column names of the download_task table, used for selections and for
	     * DOWNLOADTASK_PROJECTION. Rows are looked up by vid, and name holds the account a task
	     * was saved under, or an empty string.
	     */
	    public static final String KEMU_ID = "kemuId";
	    public static final String KEMU_NAME = "kemuName";
	    public static final String BANJI_ID = "banjiId";
	    public static final String BANJI_NAME = "banjiName";
	    public static final String KEJIAN_ID = "kejianId";
	    public static final String KEJIAN_NAME = "kejianName";
	    public static final String TIMELENGTH = "timelength";
	    public static final String DOWNLOADSTATUS = "downloadstatus";
	    public static final String VID = "vid";
	    public static final String START = "start";
	    public static final String END = "end";
	    public static final String VIDEOSIZE = "videosize";
	    public static final String ISFINISHED = "isFinished";
	    public static final String NAME = "name";
	    public static final String IS_ALLOW = "is_allow";
	    public static final String TEACHER = "teacher";
	    public static final String KEMU_BANJI = "kemuname_banjiname";
	    public static final String TYPE_NAME = "typename";
	  }
	  /**
	   * Every download column, so the selected cursor holds the full row.
	   */
	  public static final String[] DOWNLOADTASK_PROJECTION = new String[] {
	      DOWNLOADTASKColumns.KEMU_ID,
	      DOWNLOADTASKColumns.KEMU_NAME,
	      DOWNLOADTASKColumns.BANJI_ID,
	      DOWNLOADTASKColumns.BANJI_NAME,
	      DOWNLOADTASKColumns.KEJIAN_ID,
	      DOWNLOADTASKColumns.KEJIAN_NAME,
	      DOWNLOADTASKColumns.TIMELENGTH,
	      DOWNLOADTASKColumns.DOWNLOADSTATUS,
	      DOWNLOADTASKColumns.VID,
	      DOWNLOADTASKColumns.START,
	      DOWNLOADTASKColumns.END,
	      DOWNLOADTASKColumns.VIDEOSIZE,
	      DOWNLOADTASKColumns.ISFINISHED,
	      DOWNLOADTASKColumns.NAME,
	      DOWNLOADTASKColumns.IS_ALLOW,
	      DOWNLOADTASKColumns.TEACHER,
	      DOWNLOADTASKColumns.KEMU_BANJI,
	      DOWNLOADTASKColumns.TYPE_NAME };
	  
	  /**public cache, temporarily saved items.*/
	public static final class Public_Cache_Columns {
		/**
		 * A string key, with public_cache as its stored value. insertOrUpdatePublicCache keeps one
		 * row per key by deleting before it inserts.
		 */
		public static final String NAME = "name";
		public static final String PUBLIC_CACHE = "public_cache";
	}

	public static final String[] PUBLIC_CACHE_PROJECTION = new String[] { 
		Public_Cache_Columns.NAME,
		Public_Cache_Columns.PUBLIC_CACHE };
	
	/**picture info.*/
    public static final String[] PICTURE_PROJECTION = new String[]{
		PictureColumns.CLASS_ID,
        PictureColumns.CONTENT,
        PictureColumns.JUMPURL,
        PictureColumns.TYPE,
        PictureColumns.ORDER_NUMBER,
        PictureColumns.PIC_ADDRESS};
      
      /**
       * Columns of the picture table, grouped by class_id. insertPictureList replaces, and
       * queryPictrueStructByTestId reads, one class id's rows.
       */
      public static final class PictureColumns {
          public static final String CLASS_ID = "class_id";
          public static final String CONTENT = "content";
          public static final String JUMPURL = "jump_url";
          public static final String TYPE = "type";
          public static final String ORDER_NUMBER = "order_number";
          public static final String PIC_ADDRESS = "pic_address";
      }
      /**test questions info.*/
      public static final String[] TEST_QUESTIONS_PROJECTION = new String[]{
		  TestQuestionsColumns.CLASS_ID,
		  TestQuestionsColumns.TEST_QUESTION_ID,
		  TestQuestionsColumns.TEST_QUESTION_TYPE,
		  TestQuestionsColumns.PROVINCEID,
          TestQuestionsColumns.TITLE,
          TestQuestionsColumns.RENSHU,
          TestQuestionsColumns.ADD_TIME,
          TestQuestionsColumns.STAR_LEVEL,
          TestQuestionsColumns.SCORE,
          TestQuestionsColumns.SHIJIAN};
      
      /**
       * Columns of the shijuan list table. Rows are grouped by the triple classId,
       * testquestiontype and provinceid, which is both the replace key and the query filter.
       */
      public static final class TestQuestionsColumns {
          public static final String CLASS_ID = "classId";
          public static final String TEST_QUESTION_ID = "testquestionId";
          public static final String TEST_QUESTION_TYPE = "testquestiontype";
          public static final String TITLE = "title";
          public static final String PROVINCEID = "provinceid";
          public static final String RENSHU = "renshu";
          public static final String ADD_TIME = "addtime";
          public static final String STAR_LEVEL = "starlevel";
          public static final String SCORE = "score";
          public static final String SHIJIAN = "shijian";
      }
      
      /**Course Projection.*/
      public static final String[] Course_PROJECTION = new String[]{
		  Course_Columns.CLASS_ID,
		  Course_Columns.KEMU_ID,
    	  Course_Columns.Kemu_Name,
          Course_Columns.Kemu_IS_SELECTED};
      
      /**
       * Columns of the course table. classId holds the global test's MokaoID at write time, and
       * kemu_isselected stores the item's text flag as given.
       */
      public static final class Course_Columns {
          public static final String CLASS_ID = "classId";
          public static final String KEMU_ID = "kemuId";
          public static final String Kemu_Name = "kemuName";
          public static final String Kemu_IS_SELECTED = "kemu_isselected";
      }
      /**Region Projection.*/
      public static final String[] Region_PROJECTION = new String[]{
		  Region_Columns.CLASS_ID,
		  Region_Columns.Region_Id,
    	  Region_Columns.Region_Name,
          Region_Columns.Region_IS_SELECTED};
      
      /**
       * Columns of the region table, grouped by classId like the course table. region_isselected
       * holds "1" or "0" after updateProvinceIsSelected rewrites a region.
       */
      public static final class Region_Columns {
          public static final String CLASS_ID = "classId";
          public static final String Region_Id = "regionId";
          public static final String Region_Name = "region_name";
          public static final String Region_IS_SELECTED = "region_isselected";
      }
      
      /**Questions_Detail Projection.*/
  	public static final String[] Questions_Detail_PROJECTION = new String[] { 
	  Questions_Detail_Columns.QUESTIONNAIREID,
	  Questions_Detail_Columns.QUESTIONID,
	  Questions_Detail_Columns.QUESTIONINFOID,
	  Questions_Detail_Columns.TITLELOGOGRAM,
  	  Questions_Detail_Columns.QUESTIONTYPE,
	  Questions_Detail_Columns.QUESTIONGROUPID,
	  Questions_Detail_Columns.ORDERNUMBER,
	  Questions_Detail_Columns.FIELDTYPE,
	  Questions_Detail_Columns.CONTENT,
	  Questions_Detail_Columns.CONTENTIMAGES,
      Questions_Detail_Columns.ANALYZE,
      Questions_Detail_Columns.ANALYZEIMAGES,
      Questions_Detail_Columns.GROUPTITLE,
      Questions_Detail_Columns.GROUPCONTENT,
      Questions_Detail_Columns.TITLE,
      Questions_Detail_Columns.TitleContent,
      Questions_Detail_Columns.ANSWER,
      Questions_Detail_Columns.USERANSWER,
      Questions_Detail_Columns.SCORE,
      Questions_Detail_Columns.USERSCORE,
      Questions_Detail_Columns.OPTIONNUM,
      Questions_Detail_Columns.FIELDTYPECOUNT,
      Questions_Detail_Columns.PRVEID,
      Questions_Detail_Columns.NEXTID};
  	
    /**
     * Columns of the question-detail table. For updates a row is picked by QuestionId together
     * with QuestioninfoId; single reads pick by QuestioninfoId alone. ContentImages and
     * AnalyzeImages hold comma-joined lists.
     */
    public static final class Questions_Detail_Columns {
    	public static final String QUESTIONNAIREID = "QuestionnaireId";
	    public static final String QUESTIONID = "QuestionId";
	    public static final String QUESTIONINFOID = "QuestioninfoId";
	    public static final String TITLELOGOGRAM = "TitleLogogram";
	    public static final String QUESTIONTYPE = "QuestionType";
	    public static final String QUESTIONGROUPID = "QuestiongroupId";
	    public static final String ORDERNUMBER = "OrderNumber";
	    public static final String FIELDTYPE = "FieldType";
	    public static final String CONTENT = "Content";
	    public static final String CONTENTIMAGES = "ContentImages";
	    public static final String ANALYZE = "Analyze";
	    public static final String ANALYZEIMAGES = "AnalyzeImages";
	    public static final String GROUPTITLE = "GroupTitle";
	    public static final String GROUPCONTENT = "GroupContent";
	    public static final String TITLE = "Title";
	    public static final String TitleContent = "TitleContent";
	    public static final String ANSWER = "Answer";
	    public static final String USERANSWER = "UserAnswer";
	    public static final String SCORE = "Score";
	    public static final String USERSCORE = "UserScore";
	    public static final String OPTIONNUM = "OptionNum";
	    public static final String FIELDTYPECOUNT = "FieldTypeCount";
	    public static final String PRVEID = "PrveID";
	    public static final String NEXTID = "NextID";
      }
   
      /**
       * Returns the stored task for one vid, or null when no row has that vid. Only the first
       * matching row is read, with the same field mapping as getDownloadTaskList's loop.
       */
      public VideoDownloadTask getDownloadEntity(String vid) {
    	    Cursor mCursor = null;
    	    VideoDownloadTask task = null;
    	    try {
    	      String selection = DOWNLOADTASKColumns.VID + " = ?";
    	      mCursor = mContext.getContentResolver().query(ExamProvider.TABLE_DOWNLOADTASK_URI, 
    	          DOWNLOADTASK_PROJECTION, selection, new String[]{String.valueOf(vid)}, null);
    	      if (mCursor != null && mCursor.getCount() > 0) {
    	        mCursor.moveToFirst();
    	        
    	        task = new VideoDownloadTask();
    	        task.typeName = mCursor.getString(mCursor.getColumnIndex("typename"));
    	        task.kemuId = mCursor.getInt(mCursor.getColumnIndex("kemuid"));
    	        task.kemuName = mCursor.getString(mCursor.getColumnIndex("kemuname"));
    	        task.banjiId = mCursor.getInt(mCursor.getColumnIndex("banjiid"));
    	        task.banjiName = mCursor.getString(mCursor.getColumnIndex("banjiname"));
    	        task.kejianId = mCursor.getInt(mCursor.getColumnIndex("kejianid"));
    	        task.kejianName = mCursor.getString(mCursor.getColumnIndex("kejianname"));
    	        task.downloadStatus = mCursor.getInt(mCursor.getColumnIndex("downloadstatus"));
    	        task.vid = mCursor.getString(mCursor.getColumnIndex("vid"));
    	        task.start = mCursor.getInt(mCursor.getColumnIndex("start"));
    	        task.end = mCursor.getInt(mCursor.getColumnIndex("end"));
    	        task.videoSize = mCursor.getInt(mCursor.getColumnIndex("videosize"));
    	        task.isFinished = mCursor.getInt(mCursor.getColumnIndex("isfinished"));
    	        task.timeLength = mCursor.getString(mCursor.getColumnIndex("timelength"));
    	        task.userName = mCursor.getString(mCursor.getColumnIndex("name"));
    	        task.isAllow = mCursor.getString(mCursor.getColumnIndex("is_allow"));
    	        task.teacher = mCursor.getString(mCursor.getColumnIndex("teacher"));
    	        task.kemuname_banjiname = mCursor.getString(mCursor.getColumnIndex("kemuname_banjiname"));
    	      }
    	    } finally {
    	      closeCursor(mCursor);
    	    }
    	    return task;
    	  }
      /**
       * Deletes every row of eight cached tables: video positions, net-school courses and kemu,
       * guides, articles, search history, and both combo tables. Accounts, download tasks, saved
       * selections, scores, public cache entries and the other tables are left as they are.
       */
      public void clearCache(){
    	  ContentResolver cr = this.mContext.getContentResolver();
    	  SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
  		  db.beginTransaction();
    	  try {
    		  cr.delete(ExamProvider.TABLE_VIDEO_POSITION_URI, null, null);
    		  // net school
    		  cr.delete(ExamProvider.TABLE_NETSCKOOL_COURSE_URI, null, null);
    		  cr.delete(ExamProvider.TABLE_NETSCKOOL_KEMU_URI, null, null);
    		  // guide, article, search history
    		  cr.delete(ExamProvider.TABLE_TEST_GUIDE_URI, null, null);
    		  cr.delete(ExamProvider.TABLE_ARTICLE_URI, null, null);
    		  cr.delete(ExamProvider.TABLE_SEARCH_HISTORY_URI, null, null);
    		  // combo
    		  cr.delete(ExamProvider.TABLE_NETSCKOOL_PARENT_COMBO_URI, null, null);
    		  cr.delete(ExamProvider.TABLE_NETSCKOOL_CHILD_COMBO_URI, null, null);
    		  db.setTransactionSuccessful();
		  } catch (Exception e) {
			  e.printStackTrace();
		  }finally{
			  db.endTransaction();
		  }
      }
      
      /**
       * Recursively deletes the files under dir whose lastModified time is before curTime, and
       * returns how many deletions succeeded. Each subdirectory is processed first and then
       * offered for deletion itself; File.delete refuses a directory that still has entries.
       * Example: with cutoff T, a dir holding a.txt older than T and b.txt newer than T returns 1.
       */
      private int clearCacheFolder(File dir, long curTime) {
		    int deletedFiles = 0;
		    if (dir != null && dir.isDirectory()) {
		        try {
		            for (File child:dir.listFiles()) {
		                if (child.isDirectory()) {
		                    deletedFiles += clearCacheFolder(child, curTime);
		                }
		                if (child.lastModified() < curTime) {
		                    if (child.delete()) {
		                        deletedFiles++;
		                    }
		                }
		            }
		        } catch(Exception e) {
		            e.printStackTrace();
		        }
		    }
		    return deletedFiles;
      }
      
      /**
       * Finds a kaoshi class by exact name, returning null when none matches. ClassName is set
       * from the argument rather than read back. Exceptions are printed, not thrown, so a failure
       * after the object is created returns it partly filled.
       */
      public KaoshiClass queryKaoshiClassByName(String testName){
    	  KaoshiClass testClass = null;
    	  Cursor cursor = null;
    	  try {
    		  cursor = mContext.getContentResolver().query(ExamProvider.TABLE_KAOSHI_URI, KAOSHI_PROJECTION,
    				  KaoShi_Columns.KAOSHI_CLASS_NAME + " = ?", new String[]{String.valueOf(testName)}, null);
    		  if (cursor != null && cursor.getCount() > 0) {
    			  cursor.moveToFirst();
    			  testClass = new KaoshiClass();
    			  testClass.ClassID = cursor.getInt(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_ID));
    			  testClass.ClassName = testName;
    			  testClass.ChannelID = cursor.getInt(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CHANNEL_ID));
    			  testClass.IsWangXiao = cursor.getInt(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_ISWANGXIAO));
    			  testClass.MokaoID = cursor.getString(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_MOKAO_ID));
    			  testClass.Type = cursor.getInt(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_TYPE));
    			  testClass.shortName = cursor.getString(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_SHORT_NAME));
    		  }
    	  } catch (Exception e) {
    		  e.printStackTrace();
    	  } finally {
    		  closeCursor(cursor);
    	  }
    	  return testClass;
      }
      
      /**
       * close the cursor if it is still open.
       * @param cursor
       */
      public void closeCursor(Cursor cursor) {
    	    // The null check lets finally blocks call this when a query never assigned a cursor.
    	    // The isClosed check makes a second call do nothing, which the combo queries rely on.
    	    if (cursor != null && !cursor.isClosed()) {
    	      cursor.close();
    	    }
    	  }
      /**
       * kaoshiisselected.
       * @param mKaoshi
       * @param userName
       */
      public void insertKaoShiIsSelected(KaoshiClass mKaoshi, String userName){
    	  // Adds a selected class unless a row with the same class id already exists. The check
    	  // ignores user_name, so a class saved by one user, or saved with an empty name, blocks
    	  // the insert for every other user. Null mKaoshi does nothing.
    	  if (mKaoshi != null) {
    		  Cursor cursor = null;
    		  ContentResolver cr = this.mContext.getContentResolver();
    		  try {
    			  String where = KaoShi_IsSelected_Columns.KAOSHI_CLASS_ID + " = " +  mKaoshi.ClassID;
    			  cursor = cr.query(ExamProvider.TABLE_KAOSHI_ISSELECTED_URI, KAOSHI_ISSELECTED_PROJECTION, where, null, null);
    			  
    			  // Empty branch: when a matching row exists, nothing is written.
    			  if (cursor != null && cursor.getCount() > 0){}
    			  else{
    				  ContentValues values = new ContentValues();
    				  values.put(KaoShi_IsSelected_Columns.KAOSHI_CLASS_ID, mKaoshi.ClassID);
    				  values.put(KaoShi_IsSelected_Columns.KAOSHI_CLASS_NAME, mKaoshi.ClassName);
    				  values.put(KaoShi_IsSelected_Columns.KAOSHI_CLASS_ISWANGXIAO, mKaoshi.IsWangXiao);
    				  // A null or empty userName is stored as an empty string. That is the value
    				  // getIsSelectedKaoshi matches for selections made without an account.
    				  values.put(KaoShi_IsSelected_Columns.USER_NAME, TextUtils.isEmpty(userName) ? "" : userName);
    				  values.put(KaoShi_IsSelected_Columns.KAOSHI_CLASS_MOKAO_ID, mKaoshi.MokaoID);
    				  values.put(KaoShi_IsSelected_Columns.KAOSHI_SHORT_NAME, mKaoshi.shortName);
    				  cr.insert(ExamProvider.TABLE_KAOSHI_ISSELECTED_URI, values);
    				  values.clear();
    			  }
    		  } finally {
    			  closeCursor(cursor);
    		  }
    	  }
      }
      /**
       * user selected kaoshi class.
       */
      public List<KaoshiClass> getIsSelectedKaoshi(Account mAccount){
    	  // Returns the selected classes visible to an account. With an account, that means rows
    	  // with its user name plus rows with an empty name; without one, only the empty-name
    	  // rows. Example: rows (10, alice), (11, empty), (12, bob) give classes 10 and 11 for
    	  // alice, and only 11 with no account. Channel id and type are not read back.
    	  List<KaoshiClass> mListKaoshiClass = new ArrayList<KaoshiClass>();
    	  Cursor cursor = null;
    	  ContentResolver cr = this.mContext.getContentResolver();
     	  try {
     		  String where = null;
     		  String[] whereArgs = null;
     		  if(mAccount != null){
     			  where = KaoShi_IsSelected_Columns.USER_NAME + " = ? or " +
     			   KaoShi_IsSelected_Columns.USER_NAME + " = '" + "'";
     			  whereArgs = new String[]{String.valueOf(mAccount.userName)};
     		  }else{
     			  where = KaoShi_IsSelected_Columns.USER_NAME + " = '" + "'";
     		  }
     		  cursor = cr.query(ExamProvider.TABLE_KAOSHI_ISSELECTED_URI, KAOSHI_ISSELECTED_PROJECTION, where, whereArgs, null);
     		  if (cursor != null && cursor.getCount() > 0) {
     			  cursor.moveToFirst();
     			  do {
     				  KaoshiClass mKaoshiClass = new KaoshiClass();
     				  mKaoshiClass.ClassID = cursor.getInt(cursor.getColumnIndexOrThrow(KaoShi_IsSelected_Columns.KAOSHI_CLASS_ID));
     				  mKaoshiClass.ClassName  = cursor.getString(cursor.getColumnIndexOrThrow(KaoShi_IsSelected_Columns.KAOSHI_CLASS_NAME));
     				  mKaoshiClass.IsWangXiao  = cursor.getInt(cursor.getColumnIndexOrThrow(KaoShi_IsSelected_Columns.KAOSHI_CLASS_ISWANGXIAO));
     				  mKaoshiClass.MokaoID = cursor.getString(cursor.getColumnIndexOrThrow(KaoShi_IsSelected_Columns.KAOSHI_CLASS_MOKAO_ID));
     				  mKaoshiClass.shortName = cursor.getString(cursor.getColumnIndexOrThrow(KaoShi_IsSelected_Columns.KAOSHI_SHORT_NAME));
     				  mListKaoshiClass.add(mKaoshiClass);
     			  } while (cursor.moveToNext());
     		  }
	  	  } finally {
	  		  closeCursor(cursor);
	  	  }
	  	  return mListKaoshiClass;
      }
      /**
       * delete user selected kaoshi class.
       * @param mKaoshi
       * @param mAccount
       */
      public void delKaoShiIsSelected(KaoshiClass mKaoshi, Account mAccount){
    	  // Removes a selected class. With an account, only that user's row for the class is
    	  // deleted, so a row stored with an empty name stays. Without one, the class's rows are
    	  // deleted for all users. Null mKaoshi does nothing.
    	  if (mKaoshi != null) {
    		  SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
    		  db.beginTransaction();
    		  try {
    			  String where = null;
    			  String[] whereArgs = null;
    			  if(mAccount != null){
    				  where = KaoShi_IsSelected_Columns.KAOSHI_CLASS_ID + " = " +  mKaoshi.ClassID + " and " +
        			   KaoShi_IsSelected_Columns.USER_NAME + " = ?";
    				  whereArgs = new String[]{String.valueOf(mAccount.userName)};
    			  }else{
    				  where = KaoShi_IsSelected_Columns.KAOSHI_CLASS_ID + " = " +  mKaoshi.ClassID;
    			  }
    			  mContext.getContentResolver().delete(ExamProvider.TABLE_KAOSHI_ISSELECTED_URI, where, whereArgs);
    			  db.setTransactionSuccessful();
    		  } finally {
  				db.endTransaction();
  			  }
    	  }
      }
      
      /**
       * 插入考试频道
       * @param kaoshichannelList
       */
      public void insertOrUpdateKaoShiChannel(List<KaoshiChannel> kaoshichannelList) {
    	    // Replaces the whole channel table with the given list; the delete has no where
    	    // clause. A null or empty list leaves the stored channels unchanged.
    	    if (kaoshichannelList != null && kaoshichannelList.size() > 0) {
    	      SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
    	      db.beginTransaction();
    	      try {
    	    	  mContext.getContentResolver().delete(ExamProvider.TABLE_KAOSHI_ChANNEL_URI, null, null);
    	    	  
    	    	  ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
      	    	 for (int i = 0; i < kaoshichannelList.size(); i++) {
      	    		 valueList.add(buildKaoshiChannelValues(kaoshichannelList.get(i)));
      	    	 }
      	    	if (valueList.size() > 0) {
                    ContentValues[] valueArray = new ContentValues[valueList.size()];
                    valueArray = valueList.toArray(valueArray);
                    valueList.clear();
                    mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_KAOSHI_ChANNEL_URI, valueArray);
                }
    	        db.setTransactionSuccessful();
    	      } finally {
    	        db.endTransaction();
    	      }
    	    }
    }
      	/**
      	 * Maps a channel's ChannelID and ChannelName onto the two channel columns.
      	 */
      	private ContentValues buildKaoshiChannelValues(KaoshiChannel kaoshichannel) {
    	    ContentValues values = new ContentValues();
    	    values.put(KaoShiChannel_Columns.KAOSHI_CHANNEL_ID, kaoshichannel.ChannelID);
    	    values.put(KaoShiChannel_Columns.KAOSHI_CHANNEL_NAME, kaoshichannel.ChannelName);
    	    return values;
      	}
      	
      /**
       * search type 0 kaoshi classes whose name contains the given text.
       * @param kaoshiclassList
       * @param mstring
       * @return
       */
      public List<KaoshiClass> getKaoshiByLikeString(List<KaoshiClass> kaoshiclassList, String mstring){
    	  // Appends the matches to the caller's list and returns that same list, so entries
    	  // already in it stay in front. The text is wrapped as %text% to match names that contain
    	  // it. % and _ inside the text act as LIKE wildcards, and a null text becomes the pattern
    	  // %null%. shortName is not read.
    	  Cursor cursor = null;
    	  ContentResolver cr = this.mContext.getContentResolver();
    	  try {
    		  String where = KaoShi_Columns.KAOSHI_CLASS_NAME + " like ? and "
    				  + KaoShi_Columns.KAOSHI_CLASS_TYPE + " = 0";
    		  cursor = cr.query(ExamProvider.TABLE_KAOSHI_URI, KAOSHI_PROJECTION, where, new String[]{"%" + mstring + "%"}, null);
    		  if (cursor != null && cursor.getCount() > 0) {
    			  cursor.moveToFirst();
    			  do {
    				  KaoshiClass mKaoshiClass = new KaoshiClass();
    				  mKaoshiClass.ChannelID = cursor.getInt(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CHANNEL_ID));
    				  mKaoshiClass.ClassID = cursor.getInt(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_ID));
    				  mKaoshiClass.ClassName  = cursor.getString(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_NAME));
    				  mKaoshiClass.IsWangXiao  = cursor.getInt(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_ISWANGXIAO));
    				  mKaoshiClass.Type = cursor.getInt(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_TYPE));
    				  mKaoshiClass.MokaoID = cursor.getString(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_MOKAO_ID));
    				  kaoshiclassList.add(mKaoshiClass);
    			  } while (cursor.moveToNext());
    		  }
    	  } finally {
    		  closeCursor(cursor);
    	  }
    	  return kaoshiclassList;
      }
      	
      /**
       * get kaoshi channel and classList
       * @return
       */
      public List<Object> getGroupChannelAndKaoshiClassList(){
    	  // Builds two parallel lists with matching indexes. The first is a List<List<String>> of
    	  // group labels; the second is a List<List<KaoshiClass>> holding each channel's classes.
    	  // Each label list starts with the channel name, followed by at most three class names.
    	  // Example: channel A with classes w, x, y, z gives labels [A, w, x, y] and classes [w,
    	  // x, y, z].
    	  List<Object> listobject = new ArrayList<Object>();
    	  List<KaoshiChannel> mKaoShiChannelList =new ArrayList<KaoshiChannel>();
    	  List<List<String>> mGroupKaoshiChannelList = new ArrayList<List<String>>();
    	  List<List<KaoshiClass>> mKaoshiClassList = new ArrayList<List<KaoshiClass>>();
    	  Cursor cursor0 = null,cursor1 = null;
    	  ContentResolver cr = this.mContext.getContentResolver();
    	  try {
    		  cursor0 = cr.query(ExamProvider.TABLE_KAOSHI_ChANNEL_URI, KAOSHICHANNEL_PROJECTION, null, null, null);
    		  if (cursor0 != null && cursor0.getCount() > 0) {
    			  cursor0.moveToFirst();
    			  while(!cursor0.isAfterLast()) {
    				  KaoshiChannel mKaoShiChannel = new KaoshiChannel();
    				  mKaoShiChannel.ChannelID = cursor0.getInt(cursor0.getColumnIndexOrThrow(KaoShiChannel_Columns.KAOSHI_CHANNEL_ID));
    				  mKaoShiChannel.ChannelName  = cursor0.getString(cursor0.getColumnIndexOrThrow(KaoShiChannel_Columns.KAOSHI_CHANNEL_NAME));
    				  mKaoShiChannelList.add(mKaoShiChannel);
    				  cursor0.moveToNext();
    			  }
    			  for(int i = 0; i < mKaoShiChannelList.size(); i++){
    				  List<String> mGroupStringList = new ArrayList<String>();
    				  mGroupStringList.add(mKaoShiChannelList.get(i).ChannelName);
    				  // Queries the class table using the channel column constant; both constants
    				  // name kaoshi_channel_id. The id is quoted, e.g. kaoshi_channel_id = '5'.
    				  String where = KaoShiChannel_Columns.KAOSHI_CHANNEL_ID + " = '" + mKaoShiChannelList.get(i).ChannelID + "'";
    				  // The previous channel's cursor is closed before it is replaced; the last
    				  // one is closed in finally.
    				  closeCursor(cursor1);
    				  cursor1 = cr.query(ExamProvider.TABLE_KAOSHI_URI, KAOSHI_PROJECTION, where, null, null);
    				  if (cursor1 != null && cursor1.getCount() > 0) {
    					  cursor1.moveToFirst();
    					  List<KaoshiClass> kaoshiclasslist = new ArrayList<KaoshiClass>();
    					  do {
    						  KaoshiClass mKaoShiClass = new KaoshiClass();
    						  mKaoShiClass.ChannelID = cursor1.getInt(cursor1.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CHANNEL_ID));
    						  mKaoShiClass.ClassID  = cursor1.getInt(cursor1.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_ID));
    						  mKaoShiClass.ClassName  = cursor1.getString(cursor1.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_NAME));
    						  mKaoShiClass.IsWangXiao  = cursor1.getInt(cursor1.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_ISWANGXIAO));
    						  mKaoShiClass.Type  = cursor1.getInt(cursor1.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_TYPE));
    						  mKaoShiClass.MokaoID = cursor1.getString(cursor1.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_MOKAO_ID));
    						  mKaoShiClass.shortName = cursor1.getString(cursor1.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_SHORT_NAME));
    						  
    						  kaoshiclasslist.add(mKaoShiClass);
    						  // The label list already holds the channel name, so the size limit
    						  // of 4 admits three class names.
    						  if(mGroupStringList.size() < 4){
    							  mGroupStringList.add(mKaoShiClass.ClassName);
    						  }
    					  } while (cursor1.moveToNext());
    					  // A channel with no classes is added to neither list. The two lists stay
    					  // index-aligned, but their size can be smaller than the channel count.
    					  mGroupKaoshiChannelList.add(mGroupStringList);
    					  mKaoshiClassList.add(kaoshiclasslist);
    				  }
    			  }
	  	      }
    		  // Both lists are added even when no channel exists, so the result holds two elements
    		  // whenever the method returns normally.
    		  listobject.add(mGroupKaoshiChannelList);
    		  listobject.add(mKaoshiClassList);
	  	  } finally {
	  		  closeCursor(cursor0);
	  		  closeCursor(cursor1);
	  	  }
    	  return listobject;
      }
      
      /*
       * 插入考试列表
       * @param kaoshiList
       */
      public void insertOrUpdateKaoShi(List<List<KaoshiClass>> kaoshiList, int type){
      	// Replaces every stored class of the given type with the flattened nested lists. The
      	// delete uses the type parameter, but each inserted row's type comes from its
      	// KaoshiClass.Type, so an item of another type joins that type's set without clearing it.
      	// A null or empty outer list does nothing; a null inner list throws inside the transaction
      	// bracket.
      	if (kaoshiList != null && kaoshiList.size() > 0) {
  	      SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
  	      db.beginTransaction();
  	      try {
  	    	 String where = KaoShi_Columns.KAOSHI_CLASS_TYPE + " = " + type;
  	    	 mContext.getContentResolver().delete(ExamProvider.TABLE_KAOSHI_URI, where, null);
  	    	 ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
  	    	 for (int i = 0; i < kaoshiList.size(); i++) {
  	    		 for(int j = 0; j < kaoshiList.get(i).size(); j++)
  	    			 valueList.add(buildKaoshiValues(kaoshiList.get(i).get(j)));
  	    	 }
  	    	if (valueList.size() > 0) {
                ContentValues[] valueArray = new ContentValues[valueList.size()];
                valueArray = valueList.toArray(valueArray);
                valueList.clear();
                mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_KAOSHI_URI, valueArray);
            }
  	        db.setTransactionSuccessful();
  	      } finally {
  	        db.endTransaction();
  	      }
  	    }
      }
      /**
       * Same replace-by-type as the nested overload, for a flat list. An ArrayList argument
       * selects this overload, and a list of lists selects the other one.
       */
      public void insertOrUpdateKaoShi(ArrayList<KaoshiClass> mKaoshiclasslist, int type){
        	if (mKaoshiclasslist != null && mKaoshiclasslist.size() > 0) {
    	      SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
    	      db.beginTransaction();
    	      try {
    	    	String where = KaoShi_Columns.KAOSHI_CLASS_TYPE + " = " + type;
    	    	mContext.getContentResolver().delete(ExamProvider.TABLE_KAOSHI_URI, where, null);
    	    	 ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
    	    	 for (int i = 0; i < mKaoshiclasslist.size(); i++) {
    	    		 valueList.add(buildKaoshiValues(mKaoshiclasslist.get(i)));
    	    	 }
    	    	if (valueList.size() > 0) {
                  ContentValues[] valueArray = new ContentValues[valueList.size()];
                  valueArray = valueList.toArray(valueArray);
                  valueList.clear();
                  mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_KAOSHI_URI, valueArray);
              }
    	        db.setTransactionSuccessful();
    	      } finally {
    	        db.endTransaction();
    	      }
    	    }
      }
    /**
     * Writes all seven class columns. Type comes from the object, not from any type argument a
     * caller passed.
     */
    private ContentValues buildKaoshiValues(KaoshiClass kaoshiclass) {
    	    ContentValues values = new ContentValues();
    	    values.put(KaoShi_Columns.KAOSHI_CHANNEL_ID, kaoshiclass.ChannelID);
    	    values.put(KaoShi_Columns.KAOSHI_CLASS_ID, kaoshiclass.ClassID);
    	    values.put(KaoShi_Columns.KAOSHI_CLASS_NAME, kaoshiclass.ClassName);
    	    values.put(KaoShi_Columns.KAOSHI_CLASS_ISWANGXIAO, kaoshiclass.IsWangXiao);
    	    values.put(KaoShi_Columns.KAOSHI_CLASS_TYPE, kaoshiclass.Type);
    	    values.put(KaoShi_Columns.KAOSHI_CLASS_MOKAO_ID, kaoshiclass.MokaoID);
    	    values.put(KaoShi_Columns.KAOSHI_SHORT_NAME, kaoshiclass.shortName);
    	    return values;
      	}
    /**
     * get kaoshilist by type
     * @param kaoshiclassByType
     * @return
     */
    public List<KaoshiClass> getKaoshiClassByType(int kaoshiclassByType){
    	// Returns the classes stored under one type in cursor order, or an empty list.
    	List<KaoshiClass> kaoshiclassList = new ArrayList<KaoshiClass>();
    	Cursor cursor = null;
  	  	ContentResolver cr = this.mContext.getContentResolver();
  	  	try {
  	  		String where = KaoShi_Columns.KAOSHI_CLASS_TYPE + " = " + kaoshiclassByType;
  	  		cursor = cr.query(ExamProvider.TABLE_KAOSHI_URI, KAOSHI_PROJECTION, where, null, null);
			  if (cursor != null && cursor.getCount() > 0) {
				  cursor.moveToFirst();
				  do {
					  KaoshiClass mKaoshiClass = new KaoshiClass();
					  mKaoshiClass.ChannelID = cursor.getInt(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CHANNEL_ID));
					  mKaoshiClass.ClassID = cursor.getInt(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_ID));
					  mKaoshiClass.ClassName  = cursor.getString(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_NAME));
					  mKaoshiClass.IsWangXiao  = cursor.getInt(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_ISWANGXIAO));
					  mKaoshiClass.Type = cursor.getInt(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_TYPE));
					  mKaoshiClass.MokaoID = cursor.getString(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_CLASS_MOKAO_ID));
					  mKaoshiClass.shortName = cursor.getString(cursor.getColumnIndexOrThrow(KaoShi_Columns.KAOSHI_SHORT_NAME));
					  kaoshiclassList.add(mKaoshiClass);
				  } while (cursor.moveToNext());
			  }
  	  	} finally {
  		  closeCursor(cursor);
  	  	}
    	return kaoshiclassList;
    }
    /**
     * 只更新某个vid的视频的recordId
     * @param vid
     */
    public void updateVideoPositonRecordId(String vid, int recordId){
    	// Sets record_id on the existing row for vid and changes nothing else. When no row has
    	// that vid, the update touches zero rows and creates none, so the row must already exist,
    	// for example from insertOrUpdateVideoPosition.
    	ContentValues values = new ContentValues();
    	values.put(VideoPositonColumns.RECORD_ID, recordId);
		String where = VideoPositonColumns.VID + " = ?";
		mContext.getContentResolver().update(ExamProvider.TABLE_VIDEO_POSITION_URI, values, where, new String[]{String.valueOf(vid)});
    }
    /**
     * 插入或更新VideoPosition
     * @param vid
     * @param position
     */
    public void insertOrUpdateVideoPosition(String vid, int position){
    	// Saves the playback position for vid. An existing row gets only its position changed, so
    	// a stored record_id survives. A new row is given only vid and position; this call leaves
    	// record_id unset.
    	Cursor cursor = null;
    	ContentResolver cr = this.mContext.getContentResolver();
    	SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
    	db.beginTransaction();
    	try {
	    	String where = VideoPositonColumns.VID + " = ?";
	    	String[] whereArgs = new String[]{String.valueOf(vid)};
	    	cursor = cr.query(ExamProvider.TABLE_VIDEO_POSITION_URI, VIDEO_POS_PROJECTION, where, whereArgs, null);
	    	ContentValues values = new ContentValues();
	    	if (cursor != null && cursor.getCount() > 0) {
				values.put(VideoPositonColumns.POSITION, position);
				cr.update(ExamProvider.TABLE_VIDEO_POSITION_URI, values, where, whereArgs);
				
	    	} else {
				values.put(VideoPositonColumns.VID, vid);
				values.put(VideoPositonColumns.POSITION, position);
				cr.insert(ExamProvider.TABLE_VIDEO_POSITION_URI, values);
	    	}
	    	values.clear();
	    	db.setTransactionSuccessful();
    	} finally {
    		db.endTransaction();
    		closeCursor(cursor);
    	}
    }
    
    /**
     * Returns the saved position for vid, or 0 when none is stored. Callers cannot tell a stored 0
     * from a missing row.
     */
    public int getVideoPositionByVid(String vid){
    	Cursor cursor = null;
    	ContentResolver cr = this.mContext.getContentResolver();
    	int position = 0;
    	try {
    		String where = VideoPositonColumns.VID + " = ?";
    		cursor = cr.query(ExamProvider.TABLE_VIDEO_POSITION_URI, VIDEO_POS_PROJECTION, where, new String[]{String.valueOf(vid)}, null);
    		if (cursor != null && cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			position = cursor.getInt(cursor.getColumnIndexOrThrow(VideoPositonColumns.POSITION));
    		}
    	} finally {
    		closeCursor(cursor);
    	}
    	return position;
    }
    /**
     * 删除VideoPosition
     * @param vid
     */
    public void deleteVideoPositionByVid(String vid){
    	// Removes the vid's row, and its record id with it.
    	ContentResolver cr = this.mContext.getContentResolver();
    	String where = VideoPositonColumns.VID + " = ?";
    	cr.delete(ExamProvider.TABLE_VIDEO_POSITION_URI, where, new String[]{String.valueOf(vid)});
    }
    
    /**
     * Returns record_id for vid, or 0 when there is no row.
     */
    public int queryVideoRecordId(String vid) {
		Cursor cursor = null;
		ContentResolver cr = this.mContext.getContentResolver();
		int recordId = 0;
		try {
			String where = VideoPositonColumns.VID + " = ?";
			cursor = cr.query(ExamProvider.TABLE_VIDEO_POSITION_URI, VIDEO_POS_PROJECTION, where, new String[]{String.valueOf(vid)}, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				recordId = cursor.getInt(cursor.getColumnIndexOrThrow(VideoPositonColumns.RECORD_ID));
			}
		} finally {
			closeCursor(cursor);
		}
		return recordId;
	}
    /**
     * 插入或更新账户信息
     * @param account
     */
    public void insertOrUpdateAccount(Account account, long lastTime, int isAutoLogin){
    	// Upserts the account row keyed by user name, storing the password, lastTime and
    	// auto-login flag. account must not be null, because its userName is read before any
    	// check. The query and the write are separate calls with no transaction.
    	Cursor cursor = null;
    	ContentResolver cr = this.mContext.getContentResolver();
		try {
			String where = AccountColumns.USER_NAME + " = ?";
			String[] whereArgs = new String[]{String.valueOf(account.userName)};
			cursor = cr.query(ExamProvider.TABLE_ACCOUNT_URI, ACCOUNT_PROJECTION, where, whereArgs, null);
			ContentValues values = new ContentValues();
			values.put(AccountColumns.USER_NAME, account.userName);
			values.put(AccountColumns.PASSWORD, account.password);
			values.put(AccountColumns.LAST_TIME, lastTime);
			values.put(AccountColumns.IS_AUTO_LOGIN, isAutoLogin);
			if (cursor != null && cursor.getCount() > 0) {
				cr.update(ExamProvider.TABLE_ACCOUNT_URI, values, where, whereArgs);
			} else {
				cr.insert(ExamProvider.TABLE_ACCOUNT_URI, values);
			}
			values.clear();
		} finally {
			closeCursor(cursor);
		}
    }
    
    /**
     * Returns the most recently saved account, or null when the table is empty or reading fails.
     * Exceptions are printed rather than thrown, so a failure partway can return a partly filled
     * Account.
     */
    public Account queryLastUser() {
		Cursor cursor = null;
		ContentResolver cr = this.mContext.getContentResolver();
		Account account = null;
		try {
			// Sorting by last_time descending puts the largest lastTime first; rows saved with
			// 1000 and 2000 return the 2000 one.
			String orderby = AccountColumns.LAST_TIME + " DESC";
			cursor = cr.query(ExamProvider.TABLE_ACCOUNT_URI, ACCOUNT_PROJECTION, null, null, orderby);
			if (cursor != null && cursor.getCount() > 0) {
				account = new Account();
				cursor.moveToFirst();
				account.userName = cursor.getString(cursor.getColumnIndexOrThrow(AccountColumns.USER_NAME));
				account.password = cursor.getString(cursor.getColumnIndexOrThrow(AccountColumns.PASSWORD));
				account.lastTime = cursor.getLong(cursor.getColumnIndexOrThrow(AccountColumns.LAST_TIME));
				account.isAutoLogin = cursor.getLong(cursor.getColumnIndexOrThrow(AccountColumns.IS_AUTO_LOGIN));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return account;
	}
    /**
     * 考试列表是否被缓存
     * @return
     */
    public boolean isKaoshiCacheed(int type) {
    	// True when at least one class of the type is stored. The early returns still pass through
    	// finally, which closes the cursor.
    	Cursor cursor = null;
  	  	ContentResolver cr = this.mContext.getContentResolver();
        try {
        	String where = KaoShi_Columns.KAOSHI_CLASS_TYPE + " = " + type;
      		cursor = cr.query(ExamProvider.TABLE_KAOSHI_URI, KAOSHI_PROJECTION, where, null, null);
          	if(cursor == null) {
          		return false;
          	}
          	if(cursor.getCount() <= 0)
          		return false;
        } finally {
        	closeCursor(cursor);
        }
        return true;
    }
    /**
     * Queues the history write on the shared worker thread and returns at once. Writes queued this
     * way run one after another in posting order. The runnable holds the caller's list object, so
     * what gets written is the list's content at the time the task runs.
     */
    public void insertSearchHistoryInBackgroud(final List<SubTest> historyList) {
        sWorker.post(new Runnable() {
            @Override
            public void run() {
            	insertUserSearchHistory(historyList);
            }
        });
    }
    
    /**
     * Replaces the whole search-history table with the ChannelName texts of the given items; an
     * empty list clears the history. mList must not be null: size() is called after the delete,
     * and the exception then leaves the transaction without its success mark.
     */
    public void insertUserSearchHistory(List<SubTest> mList){
    	Cursor cursor = null;
    	SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
        db.beginTransaction();
        try {
        	mContext.getContentResolver().delete(ExamProvider.TABLE_SEARCH_HISTORY_URI, null, null);
        	ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
        	for(int i = 0; i < mList.size(); i++){
        		valueList.add(buildSearchHistoryValues(mList.get(i)));
        	}
        	if (valueList.size() > 0) {
	          	ContentValues[] valueArray = new ContentValues[valueList.size()];
	          	valueArray = valueList.toArray(valueArray);
	          	valueList.clear();
	          	mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_SEARCH_HISTORY_URI, valueArray);
        	}
        	db.setTransactionSuccessful();
        } finally {
        	db.endTransaction();
        	closeCursor(cursor);
        }
    }
    /**
     * Only ChannelName is kept; the other SubTest fields are dropped.
     */
    private ContentValues buildSearchHistoryValues(SubTest subTest) {
	    ContentValues values = new ContentValues();
	    values.put(Search_History_Columns.SEARCH_HISTORY_CONTENT, subTest.ChannelName);
	    return values;
    }    
    /**
     * Returns at most 10 history items, in cursor order. An empty string lists all rows; any other
     * text keeps the entries containing it, with % and _ acting as wildcards. A null string throws
     * at equals.
     */
    public List<SubTest> QuerySearchHistoryList(String string) {
    	List<SubTest> mList = new ArrayList<SubTest>();
    	Cursor cursor = null;
    	ContentResolver cr = mContext.getContentResolver();
    	try {
    		if (!string.equals("")) {
    			String where = Search_History_Columns.SEARCH_HISTORY_CONTENT + " like ?";
    			cursor = cr.query(ExamProvider.TABLE_SEARCH_HISTORY_URI, Search_History_PROJECTION, where, new String[]{"%" + string + "%"}, null);
    		} else {
    			cursor = cr.query(ExamProvider.TABLE_SEARCH_HISTORY_URI, Search_History_PROJECTION, null, null, null);
    		}
    		if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int i = 0;
				do {
					SubTest mSubTest = new SubTest();
					mSubTest.ChannelName = cursor.getString(cursor
							.getColumnIndexOrThrow(Search_History_Columns.SEARCH_HISTORY_CONTENT));
					mList.add(mSubTest);
					i++;
					// The counter stops the loop after the tenth item, so 15 stored rows yield the
					// first 10.
					if(i == 10){
						break;
					}
				} while (cursor.moveToNext());
			}
    	}finally{
    		closeCursor(cursor);
    	}
    	
    	return mList;
    }
    
    /**
     * Builds the selection for the download list. With a user name, it keeps rows saved under that
     * name or under the empty name. Without one, it keeps rows whose typename differs from the
     * my_net_shcool_activity string resource.
     */
    public HashMap<String, VideoDownloadTask> getDownloadTaskList(String userName) {
        String sqlString = "select * from download_task";
        String where = null ;
        if (userName != null) {
           where = DOWNLOADTASKColumns.NAME + " = " + "'" + "'" + " or " + DOWNLOADTASKColumns.NAME + " = " + DatabaseUtils.sqlEscapeString(userName) ;
        }else {
           where =  DOWNLOADTASKColumns.TYPE_NAME + " <> " + "'" + mContext.getString(R.string.my_net_shcool_activity) + "'";
        }
        return getDownloadTaskList(sqlString , where);
      }

      /**
       * Runs the selection and maps each row to a task keyed by vid; rows sharing a vid collapse
       * to the last one read. On an empty cursor, moveToFirst returns false and isAfterLast is
       * true, so the loop is skipped and an empty map is returned.
       */
      private HashMap<String, VideoDownloadTask> getDownloadTaskList(String sqlString, String where) {
        HashMap<String, VideoDownloadTask> hashMap = new HashMap<String,VideoDownloadTask>();
        Cursor cursor = mContext.getContentResolver().query(ExamProvider.TABLE_DOWNLOADTASK_URI, 
           DOWNLOADTASK_PROJECTION, where, null, null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                VideoDownloadTask videoDownloadTask = new VideoDownloadTask();
                videoDownloadTask.typeName = cursor.getString(cursor.getColumnIndex("typename"));
                videoDownloadTask.kemuId = cursor.getInt(cursor.getColumnIndex("kemuid"));
                videoDownloadTask.kemuName = cursor.getString(cursor.getColumnIndex("kemuname"));
                videoDownloadTask.banjiId = cursor.getInt(cursor.getColumnIndex("banjiid"));
                videoDownloadTask.banjiName = cursor.getString(cursor.getColumnIndex("banjiname"));
                videoDownloadTask.kejianId = cursor.getInt(cursor.getColumnIndex("kejianid"));
                videoDownloadTask.kejianName = cursor.getString(cursor.getColumnIndex("kejianname"));
                videoDownloadTask.downloadStatus = cursor.getInt(cursor.getColumnIndex("downloadstatus"));
                videoDownloadTask.vid = cursor.getString(cursor.getColumnIndex("vid"));
                videoDownloadTask.start = cursor.getInt(cursor.getColumnIndex("start"));
                videoDownloadTask.end = cursor.getInt(cursor.getColumnIndex("end"));
                videoDownloadTask.videoSize = cursor.getInt(cursor.getColumnIndex("videosize"));
                videoDownloadTask.isFinished = cursor.getInt(cursor.getColumnIndex("isfinished"));
                videoDownloadTask.timeLength = cursor.getString(cursor.getColumnIndex("timelength"));
                videoDownloadTask.userName = cursor.getString(cursor.getColumnIndex("name"));
                videoDownloadTask.isAllow = cursor.getString(cursor.getColumnIndex("is_allow"));
                videoDownloadTask.teacher = cursor.getString(cursor.getColumnIndex("teacher"));
                videoDownloadTask.kemuname_banjiname = cursor.getString(cursor.getColumnIndex("kemuname_banjiname"));
                // The key is read from the same vid column as task.vid, so the map key always
                // equals the stored task's vid.
                hashMap.put(cursor.getString(cursor.getColumnIndex("vid")), videoDownloadTask);
                cursor.moveToNext();
            }
            cursor.close();

          return hashMap;
        }
      
      /**
       * Upserts a task. The existence check goes through the content resolver, but the write uses
       * the helper's database directly on table download_task. The vid parameter picks the row to
       * update, while the vid value written comes from the task itself.
       */
      public void addOrUpdateDownloadTask(VideoDownloadTask videoDownloadTask,
          String vid) {
        SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
        ContentResolver cr = mContext.getContentResolver();
        String where = DOWNLOADTASKColumns.VID + " = ?";
        String[] whereArgs = new String[]{String.valueOf(vid)};
        Cursor cursor = cr.query(ExamProvider.TABLE_DOWNLOADTASK_URI, DOWNLOADTASK_PROJECTION, where, whereArgs, null);
        // Any matching row counts as existing, and the update then rewrites every row with that
        // vid.
        boolean recordIsExist = cursor.getCount() == 0 ? false : true;
        ContentValues values = buildContentValues(videoDownloadTask);
        if (recordIsExist) {
          db.update("download_task", values, where, whereArgs);
        }else {
          db.insert("download_task", null, values);
        }
          closeCursor(cursor);
      }
      
      /**
       * Maps a task onto download_task columns. name is taken from the current account, or the
       * empty string when Utils.getAccountName returns null, rather than from task.userName. Rows
       * saved with the empty name are listed by getDownloadTaskList for any non-null user name.
       * start and end are stored as longs, videoSize as a double.
       */
      ContentValues buildContentValues(VideoDownloadTask videoDownloadTask) {
          String userName = "";
          String currentUsername = Utils.getAccountName();
            if (currentUsername != null) {
              userName = currentUsername;
          }
          ContentValues values = new ContentValues();
          values.put("typename", videoDownloadTask.typeName);
          values.put("kemuid", videoDownloadTask.kemuId);
          values.put("kemuname", videoDownloadTask.kemuName);
          values.put("banjiid", videoDownloadTask.banjiId);
          values.put("banjiname", videoDownloadTask.banjiName);
          values.put("kejianid", videoDownloadTask.kejianId);
          values.put("kejianname", videoDownloadTask.kejianName);
          values.put("timelength", videoDownloadTask.timeLength);
          values.put("downloadstatus", videoDownloadTask.downloadStatus);
          values.put("vid", videoDownloadTask.vid);
          values.put("start", Long.valueOf(videoDownloadTask.start));
          values.put("end", Long.valueOf(videoDownloadTask.end));
          values.put("videosize", Double.valueOf(videoDownloadTask.videoSize));
          values.put("isfinished", videoDownloadTask.isFinished);
          values.put("name", userName);
          values.put("is_allow", videoDownloadTask.isAllow);
          values.put("teacher",videoDownloadTask.teacher);
          values.put("kemuname_banjiname", videoDownloadTask.typeName);
          return values;
      }
        
        /**
         * Removes the task rows for vid directly from the helper's database.
         */
        public void deleteDownloadTask(String vid) {
            SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
            db.delete("download_task", "vid=?", new String[]{vid});
          }
        
      /**
     * 插入其他临时缓存项
     * @param KeyNameString
     * @param public_cacheString
     */
    public void insertOrUpdatePublicCache(String KeyNameString, String public_cacheString) {
    	// Key-value cache. Inside the transaction bracket, the row for the key is deleted and a
    	// new one inserted, leaving one row per key. A null key returns without writing; a null
    	// value is stored as NULL.
    	if(KeyNameString != null){
    		SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
    		db.beginTransaction();
            try {
            	String where = Public_Cache_Columns.NAME + " = ?";
            	mContext.getContentResolver().delete(ExamProvider.TABLE_PUBLIC_CACHE_TASK_URI, where, new String[]{KeyNameString});
            	
            	ContentValues values = new ContentValues();
            	values.put(Public_Cache_Columns.NAME, KeyNameString);
            	values.put(Public_Cache_Columns.PUBLIC_CACHE, public_cacheString);
    			mContext.getContentResolver().insert(ExamProvider.TABLE_PUBLIC_CACHE_TASK_URI, values);
    			
    			db.setTransactionSuccessful();
            }finally{
            	db.endTransaction();
            }
    	}
    }
    
    public String queryPublicCache(String KeyNameString) {
		Cursor cursor = null;
		ContentResolver cr = this.mContext.getContentResolver();
		// Returns the cached text for the key, or the empty string when nothing is stored, so a
		// missing key and a stored empty string look the same.
		String string = "";
		try {
			String where = Public_Cache_Columns.NAME + " = ?";
			cursor = cr.query(ExamProvider.TABLE_PUBLIC_CACHE_TASK_URI, PUBLIC_CACHE_PROJECTION, where, new String[]{String.valueOf(KeyNameString)}, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				string = cursor.getString(cursor.getColumnIndexOrThrow(Public_Cache_Columns.PUBLIC_CACHE));
			}
		} finally {
			closeCursor(cursor);
		}
		return string;
	}
    
    /**
     * 插入图片对象
     * @param picList
     */
    public void insertPictureList(List<PictureStruct> picList){
		// Replaces the pictures of one class. The class id comes from the first element, so items
		// with other ids are inserted without their old rows being removed. The delete and insert
		// counts go to the debug log.
		if(picList != null && picList.size() > 0){
			SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
			db.beginTransaction();
			try {
				// The class id is joined into the text without quotes, e.g. class_id = 4.
				String where = PictureColumns.CLASS_ID + " = " + picList.get(0).mClassId;
				int del = mContext.getContentResolver().delete(ExamProvider.TABLE_PICTURE_URI, where, null);
				Log.d(TAG, "del newsTitle count = " + del);
				ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
				for(int i = 0; i < picList.size(); i++){
					valueList.add(buildPictrueValues(picList.get(i)));
				}
				if (valueList.size() > 0) {
					ContentValues[] valueArray = new ContentValues[valueList.size()];
					valueArray = valueList.toArray(valueArray);
					valueList.clear();
					int insertCount = mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_PICTURE_URI, valueArray);
					Log.d(TAG, "*******************************bulkInsert picture list count = " + insertCount);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
    
    /**
     * Copies all six picture fields, class id included, from the struct.
     */
    private ContentValues buildPictrueValues(PictureStruct pictureStruct) {
		ContentValues values = new ContentValues();
		values.put(PictureColumns.CLASS_ID, pictureStruct.mClassId);
		values.put(PictureColumns.CONTENT, pictureStruct.mContent);
		values.put(PictureColumns.JUMPURL, pictureStruct.mJumpUrl);
		values.put(PictureColumns.TYPE, pictureStruct.mType);
		values.put(PictureColumns.ORDER_NUMBER, pictureStruct.mOrderNumber);
		values.put(PictureColumns.PIC_ADDRESS, pictureStruct.mPicAddress);
		return values;
	}
    
    /**
     * Returns the pictures stored under class_id testId, or an empty list.
     */
    public ArrayList<PictureStruct> queryPictrueStructByTestId(int testId){
    	Cursor cursor = null;
    	ContentResolver cr = mContext.getContentResolver();
    	ArrayList<PictureStruct> newsTitleList = new ArrayList<PictureStruct>();
    	try {
    		String where = PictureColumns.CLASS_ID + " = " + testId;
    		cursor = cr.query(ExamProvider.TABLE_PICTURE_URI, PICTURE_PROJECTION, where, null, null);
    		if (cursor != null && cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			do{
    				PictureStruct pictureStruct = new PictureStruct();
    				pictureStruct.mClassId = cursor.getInt(cursor.getColumnIndexOrThrow(PictureColumns.CLASS_ID));
    				pictureStruct.mContent = cursor.getString(cursor.getColumnIndexOrThrow(PictureColumns.CONTENT));
    				pictureStruct.mJumpUrl = cursor.getString(cursor.getColumnIndexOrThrow(PictureColumns.JUMPURL));
    				pictureStruct.mType = cursor.getInt(cursor.getColumnIndexOrThrow(PictureColumns.TYPE));
    				pictureStruct.mOrderNumber = cursor.getInt(cursor.getColumnIndexOrThrow(PictureColumns.ORDER_NUMBER));
    				pictureStruct.mPicAddress = cursor.getString(cursor.getColumnIndexOrThrow(PictureColumns.PIC_ADDRESS));
    				newsTitleList.add(pictureStruct);
    			}while(cursor.moveToNext());
    		}
    	} finally {
    		closeCursor(cursor);
    	}
    	return newsTitleList;
    }
    
    public void insertTestQuestionShiJuanList(List<MoKaoTestShiJuan> mMoKaoTestShiJuanList){
		// Replaces one group of shijuan rows. The key is the first element's class id, type and
		// province id, each quoted as text, e.g. classId = '12' AND testquestiontype = '1' AND
		// provinceid = '0'. Items from other groups are inserted without their old rows being
		// cleared.
		if(mMoKaoTestShiJuanList != null && mMoKaoTestShiJuanList.size() > 0){
			SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
			db.beginTransaction();
			try {
				String where = TestQuestionsColumns.CLASS_ID + " = " + "'" + mMoKaoTestShiJuanList.get(0).mClassId + "'" + " AND " + 
						TestQuestionsColumns.TEST_QUESTION_TYPE + " = " + "'" + mMoKaoTestShiJuanList.get(0).mTestShiJuanType + "'" + " AND " +
						TestQuestionsColumns.PROVINCEID + " = " + "'" + mMoKaoTestShiJuanList.get(0).mProvinceId + "'";
				mContext.getContentResolver().delete(ExamProvider.TABLE_TEST_QUESTIONS_URI, where, null);
				ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
				for(int i = 0; i < mMoKaoTestShiJuanList.size(); i++){
					valueList.add(buildMoKaoTestShiJuanValues(mMoKaoTestShiJuanList.get(i)));
				}
				
              	if (valueList.size() > 0) {
                    ContentValues[] valueArray = new ContentValues[valueList.size()];
                    valueArray = valueList.toArray(valueArray);
                    valueList.clear();
                    mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_TEST_QUESTIONS_URI, valueArray);
                }
              	db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
  /**
   * Maps all ten columns of the shijuan table from one item.
   */
  private ContentValues buildMoKaoTestShiJuanValues(MoKaoTestShiJuan mMoKaoTestShiJuan){
	    ContentValues values = new ContentValues();
	    // The stored class id is the item's mClassId (subject or mock id), the id the delete above
	    // and the query below use.
	    values.put(TestQuestionsColumns.CLASS_ID, mMoKaoTestShiJuan.mClassId);
	    values.put(TestQuestionsColumns.TEST_QUESTION_ID, mMoKaoTestShiJuan.mTestShiJuanId);
	    values.put(TestQuestionsColumns.TEST_QUESTION_TYPE, mMoKaoTestShiJuan.mTestShiJuanType);
	    values.put(TestQuestionsColumns.TITLE, mMoKaoTestShiJuan.mTestShiJuanTitle);
	    values.put(TestQuestionsColumns.RENSHU, mMoKaoTestShiJuan.mTestShiJuanRenShu);
	    values.put(TestQuestionsColumns.ADD_TIME, mMoKaoTestShiJuan.mTestShiJuanAddtime);
	    values.put(TestQuestionsColumns.STAR_LEVEL, mMoKaoTestShiJuan.mTestShiJuanStar);
	    values.put(TestQuestionsColumns.SCORE, mMoKaoTestShiJuan.mScore);
	    values.put(TestQuestionsColumns.SHIJIAN, mMoKaoTestShiJuan.mShijian);
	    values.put(TestQuestionsColumns.PROVINCEID, mMoKaoTestShiJuan.mProvinceId);
	    return values;
  }
  
  /**
   * Returns the shijuan rows for one class id, type and province, or an empty list. Class and
   * province are bound arguments, while the int type is joined into the text.
   */
  public ArrayList<MoKaoTestShiJuan> queryTestQuestionShiJuanListByClassIdAndType(String classId, String ProvinceId, int type){
    	Cursor cursor = null;
    	ContentResolver cr = mContext.getContentResolver();
    	ArrayList<MoKaoTestShiJuan> MoKaoTestShiJuanList = new ArrayList<MoKaoTestShiJuan>();
    	try {
    		String where = TestQuestionsColumns.CLASS_ID + " = ? AND " + 
    					TestQuestionsColumns.TEST_QUESTION_TYPE + " = " + type + " AND " +
    					TestQuestionsColumns.PROVINCEID + " = ?";
    		String[] whereArgs = new String[]{String.valueOf(classId), String.valueOf(ProvinceId)};
    		cursor = cr.query(ExamProvider.TABLE_TEST_QUESTIONS_URI, TEST_QUESTIONS_PROJECTION, where, whereArgs, null);
    		if (cursor != null && cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			do{
    				MoKaoTestShiJuan moKaoTestShiJuan = new MoKaoTestShiJuan();
    				moKaoTestShiJuan.mClassId = cursor.getString(cursor.getColumnIndexOrThrow(TestQuestionsColumns.CLASS_ID));
    				moKaoTestShiJuan.mTestShiJuanId = cursor.getString(cursor.getColumnIndexOrThrow(TestQuestionsColumns.TEST_QUESTION_ID));
    				moKaoTestShiJuan.mTestShiJuanType = cursor.getString(cursor.getColumnIndexOrThrow(TestQuestionsColumns.TEST_QUESTION_TYPE));
    				moKaoTestShiJuan.mTestShiJuanTitle = cursor.getString(cursor.getColumnIndexOrThrow(TestQuestionsColumns.TITLE));
    				moKaoTestShiJuan.mTestShiJuanRenShu = cursor.getString(cursor.getColumnIndexOrThrow(TestQuestionsColumns.RENSHU));
    				moKaoTestShiJuan.mTestShiJuanAddtime = cursor.getString(cursor.getColumnIndexOrThrow(TestQuestionsColumns.ADD_TIME));
    				moKaoTestShiJuan.mTestShiJuanStar = cursor.getInt(cursor.getColumnIndexOrThrow(TestQuestionsColumns.STAR_LEVEL));
    				moKaoTestShiJuan.mScore = cursor.getInt(cursor.getColumnIndexOrThrow(TestQuestionsColumns.SCORE));
    				moKaoTestShiJuan.mShijian = cursor.getInt(cursor.getColumnIndexOrThrow(TestQuestionsColumns.SHIJIAN));
    				// mProvinceId is copied from the argument rather than read from the row.
    				moKaoTestShiJuan.mProvinceId = ProvinceId;
    				MoKaoTestShiJuanList.add(moKaoTestShiJuan);
    			}while(cursor.moveToNext());
    		}
    	} finally {
    		closeCursor(cursor);
    	}
    	return MoKaoTestShiJuanList;
    }
        
    /**
     * 插入科目列表
     * @param mMoKaoCourseList
     */
    public void insertCourseList(List<MoKaoCourse> mMoKaoCourseList){
		// Replaces the stored courses of the current global test. Both the delete key and every
		// row's classId come from Utils.getGlobalTest().MokaoID, not from the course items, so the
		// global test has to be the intended one before this is called.
		if(mMoKaoCourseList != null && mMoKaoCourseList.size() > 0){
			SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
			db.beginTransaction();
			try {
				// MokaoID is joined into the text without quotes, e.g. classId = 77.
				String where = Course_Columns.CLASS_ID + " = " + Utils.getGlobalTest().MokaoID;
				mContext.getContentResolver().delete(ExamProvider.TABLE_COURSE_URI, where, null);
				ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
				for(int i = 0; i < mMoKaoCourseList.size(); i++){
					valueList.add(buildMoKaoCourseValues(mMoKaoCourseList.get(i)));
				}
				
	          	if (valueList.size() > 0) {
	                ContentValues[] valueArray = new ContentValues[valueList.size()];
	                valueArray = valueList.toArray(valueArray);
	                valueList.clear();
	                mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_COURSE_URI, valueArray);
	            }
	          	db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
    /**
     * classId is read from the global test for each row, so all rows of one call share it.
     */
    private ContentValues buildMoKaoCourseValues(MoKaoCourse mMoKaoCourse){
	    ContentValues values = new ContentValues();
	    values.put(Course_Columns.CLASS_ID, Utils.getGlobalTest().MokaoID);
	    values.put(Course_Columns.KEMU_ID, mMoKaoCourse.mMoKaoId);
	    values.put(Course_Columns.Kemu_Name, mMoKaoCourse.mMoKaoName);
	    values.put(Course_Columns.Kemu_IS_SELECTED, mMoKaoCourse.mMoKao_Is_Selected);
	    return values;
    }
    
    /**
     * Returns the courses stored under classId, or an empty list. To find rows, pass the MokaoID
     * that was global when they were inserted.
     */
    public ArrayList<MoKaoCourse> queryMoKaoCourseListByClassId(String classId){
    	Cursor cursor = null;
    	ContentResolver cr = mContext.getContentResolver();
    	ArrayList<MoKaoCourse> MoKaoCourseList = new ArrayList<MoKaoCourse>();
    	try {
    		String where = Course_Columns.CLASS_ID + " = ?";
    		cursor = cr.query(ExamProvider.TABLE_COURSE_URI, Course_PROJECTION, where, new String[]{String.valueOf(classId)}, null);
    		if (cursor != null && cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			do{
    				MoKaoCourse moMoKaoCourse = new MoKaoCourse();
    				moMoKaoCourse.mClassId = cursor.getString(cursor.getColumnIndexOrThrow(Course_Columns.CLASS_ID));
    				moMoKaoCourse.mMoKaoId = cursor.getString(cursor.getColumnIndexOrThrow(Course_Columns.KEMU_ID));
    				moMoKaoCourse.mMoKaoName = cursor.getString(cursor.getColumnIndexOrThrow(Course_Columns.Kemu_Name));
    				moMoKaoCourse.mMoKao_Is_Selected = cursor.getString(cursor.getColumnIndexOrThrow(Course_Columns.Kemu_IS_SELECTED));
    				MoKaoCourseList.add(moMoKaoCourse);
    			}while(cursor.moveToNext());
    		}
    	} finally {
    		closeCursor(cursor);
    	}
    	return MoKaoCourseList;
    }
    
    /**
     * 插入地区列表
     * @param mProvinceList
     */
    public void insertRegionList(List<Province> mProvinceList){
		// Replaces the stored regions of the current global test. Like insertCourseList, it uses
		// Utils.getGlobalTest().MokaoID both for the delete and for each row.
		if(mProvinceList != null && mProvinceList.size() > 0){
			SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
			db.beginTransaction();
			try {
				String where = Region_Columns.CLASS_ID + " = " + Utils.getGlobalTest().MokaoID;
				mContext.getContentResolver().delete(ExamProvider.TABLE_REGION_URI, where, null);
				ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
				for(int i = 0; i < mProvinceList.size(); i++){
					valueList.add(buildProvinceValues(mProvinceList.get(i)));
				}
				
	          	if (valueList.size() > 0) {
	                ContentValues[] valueArray = new ContentValues[valueList.size()];
	                valueArray = valueList.toArray(valueArray);
	                valueList.clear();
	                mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_REGION_URI, valueArray);
	            }
	          	db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
    /**
     * Every row of one call gets the global test's MokaoID as its classId.
     */
    private ContentValues buildProvinceValues(Province mProvince){
	    ContentValues values = new ContentValues();
	    values.put(Region_Columns.CLASS_ID, Utils.getGlobalTest().MokaoID);
	    values.put(Region_Columns.Region_Id, mProvince.mProvid);
	    values.put(Region_Columns.Region_Name, mProvince.mProvince);
	    values.put(Region_Columns.Region_IS_SELECTED, mProvince.mProvince_Is_Selected);
	    return values;
    }
    
    /**
     * Returns the regions stored under classId, or an empty list.
     */
    public ArrayList<Province> queryProvinceListByClassId(String classId){
    	Cursor cursor = null;
    	ContentResolver cr = mContext.getContentResolver();
    	ArrayList<Province> ProvinceList = new ArrayList<Province>();
    	try {
    		String where = Region_Columns.CLASS_ID + " = ?";
    		cursor = cr.query(ExamProvider.TABLE_REGION_URI, Region_PROJECTION, where, new String[]{String.valueOf(classId)}, null);
    		if (cursor != null && cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			do{
    				Province mProvince = new Province();
    				mProvince.mClassId = cursor.getString(cursor.getColumnIndexOrThrow(Region_Columns.CLASS_ID));
    				mProvince.mProvid = cursor.getString(cursor.getColumnIndexOrThrow(Region_Columns.Region_Id));
    				mProvince.mProvince = cursor.getString(cursor.getColumnIndexOrThrow(Region_Columns.Region_Name));
    				mProvince.mProvince_Is_Selected = cursor.getString(cursor.getColumnIndexOrThrow(Region_Columns.Region_IS_SELECTED));
    				ProvinceList.add(mProvince);
    			}while(cursor.moveToNext());
    		}
    	} finally {
    		closeCursor(cursor);
    	}
    	return ProvinceList;
    }
    
    /**
     * Reads the rows for classId and region id mProvid, then deletes them. Each row's flag is set
     * to "1" when its region id equals mProvid and to "0" otherwise, and the list goes to
     * insertRegionList. That call deletes every region row of the global test's MokaoID and writes
     * the list under that id. The updated list is returned; when nothing matched it is empty and
     * insertRegionList changes nothing.
     */
    public ArrayList<Province> updateProvinceIsSelected(String classId, String mProvid){
    	Cursor cursor = null;
    	ContentResolver cr = mContext.getContentResolver();
    	ArrayList<Province> ProvinceList = new ArrayList<Province>();
    	try {
    		String where = Region_Columns.CLASS_ID + " = ? AND " + 
    				Region_Columns.Region_Id + " = ?";
    		String[] whereArgs = new String[]{String.valueOf(classId), String.valueOf(mProvid)};
    		cursor = cr.query(ExamProvider.TABLE_REGION_URI, Region_PROJECTION, where, whereArgs, null);
    		if (cursor != null && cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			do{
    				Province mProvince = new Province();
    				mProvince.mClassId = cursor.getString(cursor.getColumnIndexOrThrow(Region_Columns.CLASS_ID));
    				mProvince.mProvid = cursor.getString(cursor.getColumnIndexOrThrow(Region_Columns.Region_Id));
    				mProvince.mProvince = cursor.getString(cursor.getColumnIndexOrThrow(Region_Columns.Region_Name));
    				mProvince.mProvince_Is_Selected = cursor.getString(cursor.getColumnIndexOrThrow(Region_Columns.Region_IS_SELECTED));
    				ProvinceList.add(mProvince);
    			}while(cursor.moveToNext());
    		}
    		cr.delete(ExamProvider.TABLE_REGION_URI, where, whereArgs);
    		for(Province mProvince:ProvinceList){
    			if(mProvid.equals(mProvince.mProvid))
    				mProvince.mProvince_Is_Selected = "1";
    			else
    				mProvince.mProvince_Is_Selected = "0";
    		}
    		insertRegionList(ProvinceList);
    	} finally {
    		closeCursor(cursor);
    	}
    	return ProvinceList;
    }
    
    //Questions Detail
    private ContentValues buildQuestionsDetailValues(ExamQuestionDetail mExamQuestionDetail, String Strtype){
	    // Builds a detail row. TitleContent is written only when Strtype is "insert", so an update
	    // keeps the stored TitleContent. UserScore is not written here, and a null Strtype throws
	    // at equals.
	    ContentValues values = new ContentValues();
	    values.put(Questions_Detail_Columns.QUESTIONNAIREID,  mExamQuestionDetail.QuestionnaireId);
	    values.put(Questions_Detail_Columns.QUESTIONID, mExamQuestionDetail.QuestionId);
	    values.put(Questions_Detail_Columns.QUESTIONINFOID, mExamQuestionDetail.QuestionInfoId);
	    values.put(Questions_Detail_Columns.TITLELOGOGRAM, mExamQuestionDetail.TitleLogogram);
	    values.put(Questions_Detail_Columns.QUESTIONTYPE, mExamQuestionDetail.QuestionType);
	    values.put(Questions_Detail_Columns.QUESTIONGROUPID, mExamQuestionDetail.QuestiongroupId);
	    values.put(Questions_Detail_Columns.ORDERNUMBER, mExamQuestionDetail.OrderNumber);
	    values.put(Questions_Detail_Columns.FIELDTYPE, mExamQuestionDetail.FieldType);
	    values.put(Questions_Detail_Columns.CONTENT, mExamQuestionDetail.Content);
	    if(Strtype.equals("insert"))
	    	values.put(Questions_Detail_Columns.TitleContent, mExamQuestionDetail.TitleContent);
	    // Image arrays are joined with commas and no trailing comma, so [a, b, c] becomes "a,b,c".
	    // A null array becomes the empty string.
	    StringBuffer ContentImages = new StringBuffer("");
    	if(mExamQuestionDetail.ContentImagescmd != null){
    		int Size = mExamQuestionDetail.ContentImagescmd.length;
    		for(int i = 0; i < Size; i++){
        		ContentImages.append(mExamQuestionDetail.ContentImagescmd[i]);
        		if(i < Size - 1){
        			ContentImages.append(",");
        		}
        	}
    	}
	    values.put(Questions_Detail_Columns.CONTENTIMAGES, ContentImages.toString());
	    values.put(Questions_Detail_Columns.ANALYZE, mExamQuestionDetail.Analyze);
	    StringBuffer AnalyzeImages = new StringBuffer("");
	    if(mExamQuestionDetail.AnalyzeImages != null){
	    	int length = mExamQuestionDetail.AnalyzeImages.length;
	    	for(int j = 0; j<length; j++){
	    		AnalyzeImages.append(mExamQuestionDetail.AnalyzeImages[j]);
	    		if(j < length - 1){
        			AnalyzeImages.append(",");
        		}
	    	}
	    }
	    values.put(Questions_Detail_Columns.ANALYZEIMAGES, AnalyzeImages.toString());
	    values.put(Questions_Detail_Columns.GROUPTITLE, mExamQuestionDetail.GroupTitle);
	    values.put(Questions_Detail_Columns.GROUPCONTENT, mExamQuestionDetail.GroupContent);
	    values.put(Questions_Detail_Columns.TITLE, mExamQuestionDetail.Title);
	    values.put(Questions_Detail_Columns.ANSWER, mExamQuestionDetail.Answer);
	    values.put(Questions_Detail_Columns.USERANSWER, mExamQuestionDetail.UserAnswer);
	    values.put(Questions_Detail_Columns.SCORE, mExamQuestionDetail.Score);
	    values.put(Questions_Detail_Columns.OPTIONNUM, mExamQuestionDetail.OptionNum);
	    values.put(Questions_Detail_Columns.FIELDTYPECOUNT, mExamQuestionDetail.FieldTypeCount);
	    values.put(Questions_Detail_Columns.PRVEID, mExamQuestionDetail.PrveID);
	    values.put(Questions_Detail_Columns.NEXTID, mExamQuestionDetail.NextID);
	    return values;
    }
    
    /**
     * Appends the details with one bulk insert. No rows are deleted first, so calling this twice
     * stores each question twice unless delExamQuestion clears the table in between.
     */
    public void insertExamQuestionDetailList(List<ExamQuestionDetail> mExamQuestionDetailList){
		if(mExamQuestionDetailList != null && mExamQuestionDetailList.size() > 0){
			SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
			db.beginTransaction();
			try {
				ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
				for(int i = 0; i < mExamQuestionDetailList.size(); i++){
					valueList.add(buildQuestionsDetailValues(mExamQuestionDetailList.get(i), "insert"));
				}
				
	          	if (valueList.size() > 0) {
	                ContentValues[] valueArray = new ContentValues[valueList.size()];
	                valueArray = valueList.toArray(valueArray);
	                valueList.clear();
	                mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_TEST_QUESTIONS_DETAIL_URI, valueArray);
	            }
	          	db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
    
    /**
     * Rewrites the row picked by QuestionId and QuestioninfoId, both quoted, e.g. QuestionId = '3'
     * AND QuestioninfoId = '9', with every column the update mode builds.
     */
    public void updateExamQuestionDetail(ExamQuestionDetail mExamQuestionDetail){
    	ContentValues Values = buildQuestionsDetailValues(mExamQuestionDetail, "update");
    	String where = Questions_Detail_Columns.QUESTIONID + " = " + "'"+mExamQuestionDetail.QuestionId+"'" + " AND "
    			+ Questions_Detail_Columns.QUESTIONINFOID + " = "+"'"+ mExamQuestionDetail.QuestionInfoId+"'";
    	mContext.getContentResolver().update(ExamProvider.TABLE_TEST_QUESTIONS_DETAIL_URI, Values, where, null);
    }
    /**
     * Ids of 0 or below return null without querying. Otherwise the first row with that
     * QuestioninfoId is read, except for the two image lists and UserScore.
     */
    public ExamQuestionDetail queryExamQuestionDetailByQuestionInfoId(int QuestionInfoId){
    	ExamQuestionDetail mExamQuestionDetail = null;
    	if(QuestionInfoId > 0){
    		Cursor cursor = null;
    		ContentResolver cr = mContext.getContentResolver();
	    	try {
	    		String where = Questions_Detail_Columns.QUESTIONINFOID + " = " + "'" + QuestionInfoId + "'";
	    		cursor = cr.query(ExamProvider.TABLE_TEST_QUESTIONS_DETAIL_URI, Questions_Detail_PROJECTION, where, null, null);
	    		if (cursor != null && cursor.getCount() > 0) {
	    			cursor.moveToFirst();
	    			mExamQuestionDetail = new ExamQuestionDetail();
	    			mExamQuestionDetail.Analyze = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.ANALYZE));
	    			mExamQuestionDetail.Answer = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.ANSWER));
	    			mExamQuestionDetail.Content = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.CONTENT));
	    			mExamQuestionDetail.FieldType = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.FIELDTYPE));
	    			mExamQuestionDetail.FieldTypeCount = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.FIELDTYPECOUNT));
	    			mExamQuestionDetail.GroupContent = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.GROUPCONTENT));
	    			mExamQuestionDetail.GroupTitle = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.GROUPTITLE));
	    			mExamQuestionDetail.NextID = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.NEXTID));
	    			mExamQuestionDetail.OptionNum = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.OPTIONNUM));
	    			mExamQuestionDetail.OrderNumber = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.ORDERNUMBER));
	    			mExamQuestionDetail.PrveID = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.PRVEID));
	    			mExamQuestionDetail.QuestiongroupId = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.QUESTIONGROUPID));
	    			mExamQuestionDetail.QuestionId = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.QUESTIONID));
	    			mExamQuestionDetail.QuestionInfoId = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.QUESTIONINFOID));
	    			mExamQuestionDetail.QuestionnaireId =cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.QUESTIONNAIREID));
	    			mExamQuestionDetail.QuestionType = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.QUESTIONTYPE));
	    			mExamQuestionDetail.Score = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.SCORE));
	    			mExamQuestionDetail.Title = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.TITLE));
	    			mExamQuestionDetail.TitleLogogram = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.TITLELOGOGRAM));
	    			mExamQuestionDetail.TitleContent = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.TitleContent));
	    			mExamQuestionDetail.UserAnswer = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.USERANSWER));
	    		}
	    	} finally {
	    		closeCursor(cursor);
	    	}
    	}
    	return mExamQuestionDetail;
    }
    
    /**
     * Returns every stored detail row in cursor order, with all columns, splitting the image
     * columns back into arrays.
     */
    public List<ExamQuestionDetail> queryExamQuestionDetailList(){
    	Cursor cursor = null;
    	ContentResolver cr = mContext.getContentResolver();
    	List<ExamQuestionDetail> mList = new ArrayList<ExamQuestionDetail>();
    	try {
    		cursor = cr.query(ExamProvider.TABLE_TEST_QUESTIONS_DETAIL_URI, Questions_Detail_PROJECTION, null, null, null);
    		if (cursor != null && cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			do{
    				ExamQuestionDetail mExamQuestionDetail = new ExamQuestionDetail();
	    			mExamQuestionDetail.Analyze = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.ANALYZE));
	    			mExamQuestionDetail.Answer = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.ANSWER));
	    			mExamQuestionDetail.UserAnswer = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.USERANSWER));
	    			mExamQuestionDetail.TitleLogogram = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.TITLELOGOGRAM));
	    			mExamQuestionDetail.TitleContent = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.TitleContent));
	    			mExamQuestionDetail.Content = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.CONTENT));
	    			mExamQuestionDetail.FieldType = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.FIELDTYPE));
	    			mExamQuestionDetail.GroupContent = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.GROUPCONTENT));
	    			mExamQuestionDetail.GroupTitle = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.GROUPTITLE));
	    			mExamQuestionDetail.OrderNumber = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.ORDERNUMBER));
	    			mExamQuestionDetail.QuestionType = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.QUESTIONTYPE));
	    			mExamQuestionDetail.FieldTypeCount = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.FIELDTYPECOUNT));
	    			mExamQuestionDetail.NextID = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.NEXTID));
	    			mExamQuestionDetail.PrveID = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.PRVEID));
	    			mExamQuestionDetail.OptionNum = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.OPTIONNUM));
	    			mExamQuestionDetail.QuestionnaireId =cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.QUESTIONNAIREID));
	    			mExamQuestionDetail.QuestionId = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.QUESTIONID));
	    			mExamQuestionDetail.QuestionInfoId = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.QUESTIONINFOID));
	    			mExamQuestionDetail.QuestiongroupId = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.QUESTIONGROUPID));
	    			mExamQuestionDetail.Score = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.SCORE));
	    			mExamQuestionDetail.UserScore = cursor.getInt(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.USERSCORE));
	    			mExamQuestionDetail.Title = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.TITLE));
	    			// split reverses the comma join: "a,b" gives [a, b], while an empty stored
	    			// string gives an array holding one empty string, not an empty array.
	    			mExamQuestionDetail.AnalyzeImages = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.ANALYZEIMAGES)).split(",");
	    			mExamQuestionDetail.ContentImagescmd = cursor.getString(cursor.getColumnIndexOrThrow(Questions_Detail_Columns.CONTENTIMAGES)).split(",");
	    			mList.add(mExamQuestionDetail);
    			}while(cursor.moveToNext());
    		}
    	} finally {
    		closeCursor(cursor);
    	}
    	return mList;
    }
    
    /**
     * Clears the whole detail table.
     */
    public void delExamQuestion(){
    	ContentResolver cr = this.mContext.getContentResolver();
    	cr.delete(ExamProvider.TABLE_TEST_QUESTIONS_DETAIL_URI, null, null);
    }
    
    /**
     * Columns of the net-school kemu table. course_id ties kemu rows to a course, and type splits
     * them into sets, as the filters below use them.
     */
    public static final class NetSchoolKemuColumns {
        public static final String COURSE_ID = "course_id";
        public static final String COURSE_TYPE = "course_type";
        public static final String KEMU_ID = "kemu_id";
        public static final String KEMU_NAME = "kemu_name";
        public static final String TEACHER = "teacher";
        public static final String KESHI = "keshi";
        public static final String JINDU = "jindu";
        public static final String TYPE = "type";
    }

    /**
     * Writes all eight kemu columns from the model.
     */
    private ContentValues buildNetSchoolKemuValues(MyNetSchoolKemu kemu) {
        ContentValues values = new ContentValues();
        values.put(NetSchoolKemuColumns.COURSE_ID, kemu.courseId);
        values.put(NetSchoolKemuColumns.COURSE_TYPE, kemu.courseType);
        values.put(NetSchoolKemuColumns.KEMU_ID, kemu.kemuId);
        values.put(NetSchoolKemuColumns.KEMU_NAME, kemu.kemuName);
        values.put(NetSchoolKemuColumns.TEACHER, kemu.teacher);
        values.put(NetSchoolKemuColumns.KESHI, kemu.keshi);
        values.put(NetSchoolKemuColumns.JINDU, kemu.jindu);
        values.put(NetSchoolKemuColumns.TYPE, kemu.type);
        return values;
    }

    /**
     * Replaces every stored kemu of the given type with the flattened lists. The delete runs only
     * when isCachedNetSchoolKemu finds rows of that type, and each inserted row takes its type
     * from its item. Null or empty input does nothing.
     */
    public void insertNetSchoolKemuList(List<List<MyNetSchoolKemu>> kemuList, int type) {
        if (kemuList != null && kemuList.size() > 0) {
            SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
            db.beginTransaction();
            try {
                if (isCachedNetSchoolKemu(type)) {
                    // type is an int joined into the text, e.g. type = 2.
                    String where = NetSchoolKemuColumns.TYPE + " = " + type;
                    mContext.getContentResolver().delete(ExamProvider.TABLE_NETSCKOOL_KEMU_URI, where, null);
                }
                ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
                for (List<MyNetSchoolKemu> list : kemuList) {
                    for (MyNetSchoolKemu kemu : list) {
                        valueList.add(buildNetSchoolKemuValues(kemu));
                    }
                }
                if (valueList.size() > 0) {
                    ContentValues[] valueArray = new ContentValues[valueList.size()];
                    valueArray = valueList.toArray(valueArray);
                    valueList.clear();
                    mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_NETSCKOOL_KEMU_URI, valueArray);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
    
    /**
     * Reads one kemu row. Course id and type come from the arguments, so the caller decides which
     * course the item is reported under.
     */
    private MyNetSchoolKemu buildNetSchoolKemu(Cursor cursor, String courseId, String courseType) {
    	MyNetSchoolKemu kemu = new MyNetSchoolKemu();
    	kemu.courseId = courseId;
    	kemu.courseType = courseType;
    	kemu.kemuId = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolKemuColumns.KEMU_ID));
    	kemu.kemuName = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolKemuColumns.KEMU_NAME));
    	kemu.teacher = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolKemuColumns.TEACHER));
    	kemu.keshi = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolKemuColumns.KESHI));
    	kemu.jindu = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolKemuColumns.JINDU));
    	kemu.type = cursor.getInt(cursor.getColumnIndexOrThrow(NetSchoolKemuColumns.TYPE));
    	return kemu;
    }
    
    /**
     * Returns every kemu stored under course_id kaoshiid, or an empty list. The course id and type
     * of the first row are copied onto every item.
     */
    public List<MyNetSchoolKemu> queryKemuByFreeKaoshi(int type, String kaoshiid) {
        Cursor courseCursor = null;
        ContentResolver cr = this.mContext.getContentResolver();
        List<MyNetSchoolKemu> kemuList = new ArrayList<MyNetSchoolKemu>();

        try {
            String kaoshiidwhere = NetSchoolKemuColumns.COURSE_ID + " = ?";
			courseCursor = cr.query(ExamProvider.TABLE_NETSCKOOL_KEMU_URI, KEMU_PROJECTION, kaoshiidwhere, new String[]{String.valueOf(kaoshiid)}, null);
			 // Returning here still runs finally, which closes the cursor.
			 if (courseCursor == null || courseCursor.getCount() <= 0) {
				 return kemuList;
        	}
			 courseCursor.moveToFirst();
			 String courseId = courseCursor.getString(courseCursor.getColumnIndexOrThrow(NetSchoolKemuColumns.COURSE_ID));
     		 String courseType = courseCursor.getString(courseCursor.getColumnIndexOrThrow(NetSchoolKemuColumns.COURSE_TYPE));
			 do{
				 kemuList.add(buildNetSchoolKemu(courseCursor, courseId, courseType));  
			 }while(courseCursor.moveToNext());
		}finally{
			closeCursor(courseCursor);
		}
        return kemuList;
    }

    /**
     * Returns null when no course rows exist. Otherwise it returns one inner list per course row,
     * in course order, holding that course's kemu of the given type (possibly empty), so index i
     * of the result matches row i of the course table.
     */
    public List<List<MyNetSchoolKemu>> queryNetSchoolKemuByCourse(int type) {
        Cursor courseCursor = null;
        Cursor kemuCursor = null;
        List<List<MyNetSchoolKemu>> list = null;
        ContentResolver cr = this.mContext.getContentResolver();
        try {
        	// The course table is read with no user filter. Its columns are looked up with the
        	// kemu constants, which name the same course_id and course_type.
        	courseCursor = cr.query(ExamProvider.TABLE_NETSCKOOL_COURSE_URI, COURSE_PROJECTION, null, null, null);
            if (courseCursor == null || courseCursor.getCount() <= 0) {
                return list;
            }
            list = new ArrayList<List<MyNetSchoolKemu>>();
            courseCursor.moveToFirst();
            do {
                String courseId = courseCursor.getString(courseCursor.getColumnIndexOrThrow(
                        NetSchoolKemuColumns.COURSE_ID));
                String courseType = courseCursor.getString(courseCursor.getColumnIndexOrThrow(
                        NetSchoolKemuColumns.COURSE_TYPE));
                String where = NetSchoolKemuColumns.COURSE_ID + " = ?"
                        + " AND " + NetSchoolKemuColumns.TYPE + " = " + type;
                // Closes the previous course's kemu cursor before the next query; finally closes
                // the last one.
                closeCursor(kemuCursor);
                kemuCursor = cr.query(ExamProvider.TABLE_NETSCKOOL_KEMU_URI, KEMU_PROJECTION, where, new String[]{String.valueOf(courseId)}, null);
                List<MyNetSchoolKemu> kemuList = new ArrayList<MyNetSchoolKemu>();
                if (kemuCursor != null && kemuCursor.getCount() > 0) {
                    kemuCursor.moveToFirst();
                    do {
                    	kemuList.add(buildNetSchoolKemu(kemuCursor, courseId, courseType));
                    } while (kemuCursor.moveToNext());
                }
                list.add(kemuList);
            } while (courseCursor.moveToNext());
        } finally {
            closeCursor(courseCursor);
            closeCursor(kemuCursor);
        }
        return list;
    }

    /**
     * True when at least one course row is stored for userName.
     */
    public boolean isCachedNetSchoolCourse(String userName) {
        Cursor cursor = null;
        ContentResolver cr = this.mContext.getContentResolver();
        try {
        	String where = NetSchoolCourseColumns.USER_NAME + " = ?";
            cursor = cr.query(ExamProvider.TABLE_NETSCKOOL_COURSE_URI, COURSE_PROJECTION, where, new String[]{String.valueOf(userName)}, null);
            if(cursor == null) {
            	return false;
            }
            if (cursor.getCount() <= 0) {
                return  false;
            }
          } finally {
              closeCursor(cursor);
          }
          return true;
    }

    /**
     * True when kemu rows of the type exist for course_id kaoshiId.
     */
    public boolean isCachedNetSchoolKemu(int type, String kaoshiId) {
        Cursor cursor = null;
        ContentResolver cr = this.mContext.getContentResolver();
        try {
        	String where = NetSchoolKemuColumns.TYPE + " = " + type +" AND "+
        			NetSchoolKemuColumns.COURSE_ID + " = ?";
            cursor = cr.query(ExamProvider.TABLE_NETSCKOOL_KEMU_URI, KEMU_PROJECTION, where, new String[]{String.valueOf(kaoshiId)}, null);
            if(cursor == null) {
            	return false;
            }
            if (cursor.getCount() <= 0) {
                return false;
            }
          } finally {
              closeCursor(cursor);
          }
          return true;
    }
    
    /**
     * True when any kemu row of the type exists. insertNetSchoolKemuList uses it to decide whether
     * to delete first.
     */
    public boolean isCachedNetSchoolKemu(int type) {
        Cursor cursor = null;
        ContentResolver cr = this.mContext.getContentResolver();
        try {
        	String where = NetSchoolKemuColumns.TYPE + " = " + type;
            cursor = cr.query(ExamProvider.TABLE_NETSCKOOL_KEMU_URI, KEMU_PROJECTION, where, null, null);
            if(cursor == null) {
            	return false;
            }
            if (cursor.getCount() <= 0) {
                return false;
            }
          } finally {
              closeCursor(cursor);
          }
          return true;
    }
    
    /**
     * Declared after the methods that use it. Static fields are set during class initialization,
     * which finishes before any method can run, so their position in the file does not matter.
     */
    public static final String[] KEMU_PROJECTION = new String[] { NetSchoolKemuColumns.COURSE_ID, NetSchoolKemuColumns.COURSE_TYPE,
        NetSchoolKemuColumns.KEMU_ID, NetSchoolKemuColumns.KEMU_NAME, NetSchoolKemuColumns.TEACHER,
        NetSchoolKemuColumns.KESHI, NetSchoolKemuColumns.JINDU, NetSchoolKemuColumns.TYPE };

    /**
     * Columns of the net-school course table; reads filter on user_name.
     */
    public static final class NetSchoolCourseColumns {
        public static final String COURSE_ID = "course_id";
        public static final String COURSE_NAME = "course_name";
        public static final String COURSE_TYPE = "course_type";
        public static final String TEACHER = "teacher";
        public static final String KESHI = "keshi";
        public static final String JINDU = "jindu";
        public static final String LAST_STUDY_TIME = "last_study_time";
        public static final String USER_NAME = "user_name";
    }
    
    /**
     * Returns the user's stored courses, or an empty list.
     */
    public List<MyNetSchoolCourse> queryNetSchoolCourseList(String userName) {
        Cursor cursor = null;
        List<MyNetSchoolCourse> list = new ArrayList<MyNetSchoolCourse>();
        ContentResolver cr = mContext.getContentResolver();
        try {
        	String where = NetSchoolCourseColumns.USER_NAME + " = ?";
            cursor = cr.query(ExamProvider.TABLE_NETSCKOOL_COURSE_URI, COURSE_PROJECTION, where, new String[]{String.valueOf(userName)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                   list.add(buildNetSchoolCourse(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            closeCursor(cursor);
        }
        return list;
    }
    
    /**
     * Writes all eight course columns, including the item's own user name.
     */
    private ContentValues buildNetSchoolCourseValues(MyNetSchoolCourse course) {
        ContentValues values = new ContentValues();
        values.put(NetSchoolCourseColumns.COURSE_ID, course.courseId);
        values.put(NetSchoolCourseColumns.COURSE_NAME, course.courseName);
        values.put(NetSchoolCourseColumns.COURSE_TYPE, course.courseType);
        values.put(NetSchoolCourseColumns.TEACHER, course.teacher);
        values.put(NetSchoolCourseColumns.KESHI, course.keshi);
        values.put(NetSchoolCourseColumns.JINDU, course.jindu);
        values.put(NetSchoolCourseColumns.LAST_STUDY_TIME, course.lastStudyTime);
        values.put(NetSchoolCourseColumns.USER_NAME, course.userName);
        return values;
    }

    /**
     * Replaces the whole course table, every user's rows included, with the list; each row's
     * user_name comes from its item. Null or empty input does nothing.
     */
    public void insertNetSchoolCourseList(List<MyNetSchoolCourse> courseList, String userName) {
        if (courseList != null && courseList.size() > 0) {
            SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
            db.beginTransaction();
            try {
            	mContext.getContentResolver().delete(ExamProvider.TABLE_NETSCKOOL_COURSE_URI, null, null);
                ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
                for (MyNetSchoolCourse course : courseList) {
                    valueList.add(buildNetSchoolCourseValues(course));
                }
                if (valueList.size() > 0) {
                    ContentValues[] valueArray = new ContentValues[valueList.size()];
                    valueArray = valueList.toArray(valueArray);
                    valueList.clear();
                    mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_NETSCKOOL_COURSE_URI, valueArray);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Copies all eight course columns from the current cursor row; the caller positions the
     * cursor.
     */
    private MyNetSchoolCourse buildNetSchoolCourse(Cursor cursor) {
        MyNetSchoolCourse course = new MyNetSchoolCourse();
        course.courseId = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolCourseColumns.COURSE_ID));
        course.courseName = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolCourseColumns.COURSE_NAME));
        course.courseType = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolCourseColumns.COURSE_TYPE));
        course.teacher = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolCourseColumns.TEACHER));
        course.keshi = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolCourseColumns.KESHI));
        course.jindu = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolCourseColumns.JINDU));
        course.lastStudyTime = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolCourseColumns.LAST_STUDY_TIME));
        course.userName = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolCourseColumns.USER_NAME));
        return course;
    }

    public static final String[] COURSE_PROJECTION = new String[] {
        NetSchoolCourseColumns.COURSE_ID,
        NetSchoolCourseColumns.COURSE_NAME,
        NetSchoolCourseColumns.COURSE_TYPE,
        NetSchoolCourseColumns.TEACHER,
        NetSchoolCourseColumns.KESHI,
        NetSchoolCourseColumns.JINDU,
        NetSchoolCourseColumns.LAST_STUDY_TIME,
        NetSchoolCourseColumns.USER_NAME};

    
    /**
     * Columns of the banji table, grouped by type and kemu_id for both replacing and reading.
     */
    public static final class NetSchoolBanjiColumns {
        public static final String KEMU_ID = "kemu_id";
        public static final String BANJI_ID = "banji_id";
        public static final String BANJI_NAME = "banji_name";
        public static final String TEACHER = "teacher";
        public static final String KESHI = "keshi";
        public static final String JINDU = "jindu";
        public static final String STUDY_TIME = "study_time";
        public static final String TYPE = "type";
        public static final String ISDOWNLOAD = "IsDownload";

    }
    
    /**
     * Public so that other classes can turn a banji cursor row into a model. study_time is in the
     * projection but is not read.
     */
    public MyNetSchoolBanji buildNetSchoolBanji(Cursor cursor) {
    	MyNetSchoolBanji banji = new MyNetSchoolBanji();
        banji.kemuId = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolBanjiColumns.KEMU_ID));
        banji.banjiId = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolBanjiColumns.BANJI_ID));
        banji.banjiName = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolBanjiColumns.BANJI_NAME));
        banji.teacher = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolBanjiColumns.TEACHER));
        banji.keshi = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolBanjiColumns.KESHI));
        banji.jindu = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolBanjiColumns.JINDU));
        banji.type = cursor.getInt(cursor.getColumnIndexOrThrow(NetSchoolBanjiColumns.TYPE));
        banji.IsDownload = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolBanjiColumns.ISDOWNLOAD));
        return banji;
    }
    
    /**
     * Nine banji columns; the readers above use eight of them.
     */
    public static final String[] NETSCHOOL_BANJI_PROJECTION = new String[]{
    	NetSchoolBanjiColumns.KEMU_ID,
    	NetSchoolBanjiColumns.BANJI_ID,
    	NetSchoolBanjiColumns.BANJI_NAME,
    	NetSchoolBanjiColumns.TEACHER,
    	NetSchoolBanjiColumns.KESHI,
    	NetSchoolBanjiColumns.JINDU,
    	NetSchoolBanjiColumns.STUDY_TIME,
    	NetSchoolBanjiColumns.TYPE,
    	NetSchoolBanjiColumns.ISDOWNLOAD};
    
    /**
     * Writes seven columns; study_time and IsDownload are not set here.
     */
    private ContentValues buildNetSchoolBanjiValues(MyNetSchoolBanji banji) {
        ContentValues values = new ContentValues();
        values.put(NetSchoolBanjiColumns.KEMU_ID, banji.kemuId);
        values.put(NetSchoolBanjiColumns.BANJI_ID, banji.banjiId);
        values.put(NetSchoolBanjiColumns.BANJI_NAME, banji.banjiName);
        values.put(NetSchoolBanjiColumns.TEACHER, banji.teacher);
        values.put(NetSchoolBanjiColumns.KESHI, banji.keshi);
        values.put(NetSchoolBanjiColumns.JINDU, banji.jindu);
        values.put(NetSchoolBanjiColumns.TYPE, banji.type);
        return values;
    }
    
    /**
     * True when banji rows exist for the type and kemu id. insertNetSchoolBanjiList checks this
     * before deleting.
     */
    public boolean isCachedNetSchoolBanji(int type, String kemuId) {
        Cursor cursor = null;
        ContentResolver cr = this.mContext.getContentResolver();
        try {
        	String where = NetSchoolBanjiColumns.TYPE + " = " + type +" AND "+
        			NetSchoolBanjiColumns.KEMU_ID + " = ?";
            cursor = cr.query(ExamProvider.TABLE_NETSCKOOL_BANJI_URI, NETSCHOOL_BANJI_PROJECTION, where, new String[]{String.valueOf(kemuId)}, null);
            if(cursor == null) {
            	return false;
            }
            if (cursor.getCount() <= 0) {
                return false;
            }
          } finally {
              closeCursor(cursor);
          }
          return true;
    }
    
    /**
     * Returns the banji rows for the type and kemu id, or an empty list.
     */
    public List<MyNetSchoolBanji> queryNetSchoolBanjiList(int type, String kemuId) {
        Cursor cursor = null;
        List<MyNetSchoolBanji> list = new ArrayList<MyNetSchoolBanji>();
        ContentResolver cr = mContext.getContentResolver();
        try {
        	String where = NetSchoolBanjiColumns.TYPE + " = " + type +" AND "+
        			NetSchoolBanjiColumns.KEMU_ID + " = ?";
            cursor = cr.query(ExamProvider.TABLE_NETSCKOOL_BANJI_URI, NETSCHOOL_BANJI_PROJECTION, where, new String[]{String.valueOf(kemuId)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                   list.add(buildNetSchoolBanji(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            closeCursor(cursor);
        }
        return list;
    }
    
    /**
     * Replaces the banji rows for one type and kemu id. The delete uses the parameters, while each
     * inserted row's kemu id and type come from its item. Null or empty input does nothing.
     */
    public void insertNetSchoolBanjiList(List<MyNetSchoolBanji> banjiList, String kemuId, int type) {
        if (banjiList != null && banjiList.size() > 0) {
            SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
            db.beginTransaction();
            try {
            	if (isCachedNetSchoolBanji(type, kemuId)) {
                    String where = NetSchoolBanjiColumns.TYPE + " = " + type +" AND "+
                    		NetSchoolBanjiColumns.KEMU_ID + " = ?";
                    mContext.getContentResolver().delete(ExamProvider.TABLE_NETSCKOOL_BANJI_URI, where, new String[]{String.valueOf(kemuId)});
                }
                ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
                for (MyNetSchoolBanji banji : banjiList) {
                	valueList.add(buildNetSchoolBanjiValues(banji));
                }
                if (valueList.size() > 0) {
                    ContentValues[] valueArray = new ContentValues[valueList.size()];
                    valueArray = valueList.toArray(valueArray);
                    valueList. clear();
                    mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_NETSCKOOL_BANJI_URI, valueArray);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
    
    /*net school combo*/
    public static final String[] NETSCHOOL_PARENT_COMBO_PROJECTION = new String[] { NetSchoolParentComboColumns.ClassID, NetSchoolParentComboColumns.PARENT_CATEGORY_ID,
            NetSchoolParentComboColumns.PARENT_DEPTH, NetSchoolParentComboColumns.PARENT_INTRODUCTION, NetSchoolParentComboColumns.PARENT_TIP,
            NetSchoolParentComboColumns.PARENT_TITLE, NetSchoolParentComboColumns.PARENT_TYPE };

    /**
     * Columns of the parent combo table, one row per parent category of a class.
     */
    public static final class NetSchoolParentComboColumns {
        public static final String ClassID = "class_id";
        public static final String PARENT_CATEGORY_ID = "parent_category_id";
        public static final String PARENT_DEPTH = "parent_depth";
        public static final String PARENT_TITLE = "parent_title";
        public static final String PARENT_TIP = "parent_tip";
        public static final String PARENT_INTRODUCTION = "parent_introduction";
        public static final String PARENT_TYPE = "parent_type";
    }
    
    /**
     * Copies all seven parent columns from the model.
     */
    private ContentValues buildNetSchoolParentComboValues(ComboParentInfo comboparentInfo) {
        ContentValues values = new ContentValues();
        values.put(NetSchoolParentComboColumns.ClassID, comboparentInfo.ClasID);
        values.put(NetSchoolParentComboColumns.PARENT_CATEGORY_ID, comboparentInfo.ParentCategoryID);
        values.put(NetSchoolParentComboColumns.PARENT_TYPE, comboparentInfo.ParentType);
        values.put(NetSchoolParentComboColumns.PARENT_DEPTH, comboparentInfo.ParentDepth);
        values.put(NetSchoolParentComboColumns.PARENT_TITLE, comboparentInfo.ParentTitle);
        values.put(NetSchoolParentComboColumns.PARENT_TIP, comboparentInfo.ParentTip);
        values.put(NetSchoolParentComboColumns.PARENT_INTRODUCTION, comboparentInfo.ParentIntroduction);
        return values;
    }
    
    /**
     * Replaces one class's parent combos. The class id comes from the first item, so other items'
     * old rows are kept. Null or empty input does nothing.
     */
    public void insertNetSchoolParentCombo(List<ComboParentInfo> comboList){
    	if (comboList != null && comboList.size() > 0) {
            SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
            db.beginTransaction();
            try {
                    // The id is an int joined into the text, e.g. class_id = 6.
                    String where = NetSchoolParentComboColumns.ClassID + " = " + comboList.get(0).ClasID;
                    mContext.getContentResolver().delete(ExamProvider.TABLE_NETSCKOOL_PARENT_COMBO_URI, where, null);
                ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
                for (ComboParentInfo comboParentInfo : comboList) {
                	valueList.add(buildNetSchoolParentComboValues(comboParentInfo));
                }
                if (valueList.size() > 0) {
                    ContentValues[] valueArray = new ContentValues[valueList.size()];
                    valueArray = valueList.toArray(valueArray);
                    valueList.clear();
                    mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_NETSCKOOL_PARENT_COMBO_URI, valueArray);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
    
    public static final String[] NETSCHOOL_CHILD_COMBO_PROJECTION = new String[] { NetSchoolChildComboColumns.WANGXIAO_ID, NetSchoolChildComboColumns.TYPE,
            NetSchoolChildComboColumns.ClassID, NetSchoolChildComboColumns.PARENT_CATEGORY_ID, NetSchoolChildComboColumns.CHILD_CATEGORY_ID,
            NetSchoolChildComboColumns.CHILD_DEPTH, NetSchoolChildComboColumns.CHILD_TITLE, NetSchoolChildComboColumns.CHILD_TIP,
            NetSchoolChildComboColumns.CHILD_INTRODUCTION};

    /**
     * Columns of the child combo table. parent_category_id links a child row to a parent row of
     * the same class.
     */
    public static final class NetSchoolChildComboColumns {
        public static final String WANGXIAO_ID = "wangxiao_id";
        public static final String TYPE = "type";
        public static final String ClassID = "class_id";
        public static final String PARENT_CATEGORY_ID = "parent_category_id";
        public static final String CHILD_CATEGORY_ID = "child_category_id";
        public static final String CHILD_DEPTH = "child_depth";
        public static final String CHILD_TITLE = "child_title";
        public static final String CHILD_TIP = "child_tip";
        public static final String CHILD_INTRODUCTION = "child_introduction";
    }
    
    /**
     * Copies all nine child columns from the model.
     */
    private ContentValues buildNetSchoolChildComboValues(ComboChildInfo comboChildInfo) {
        ContentValues values = new ContentValues();
        values.put(NetSchoolChildComboColumns.TYPE, comboChildInfo.Type);
        values.put(NetSchoolChildComboColumns.ClassID, comboChildInfo.ClassID);
        values.put(NetSchoolChildComboColumns.PARENT_CATEGORY_ID, comboChildInfo.ParentCategoryID);
        values.put(NetSchoolChildComboColumns.CHILD_CATEGORY_ID, comboChildInfo.ChildcategoryID);
        values.put(NetSchoolChildComboColumns.CHILD_DEPTH, comboChildInfo.ChildDepth);
        values.put(NetSchoolChildComboColumns.CHILD_TITLE, comboChildInfo.ChildTitle);
        values.put(NetSchoolChildComboColumns.CHILD_TIP, comboChildInfo.ChildTip);
        values.put(NetSchoolChildComboColumns.CHILD_INTRODUCTION, comboChildInfo.ChildIntroduction);
        values.put(NetSchoolChildComboColumns.WANGXIAO_ID, comboChildInfo.WangxiaoID);
        return values;
    }

    /**
     * Replaces one class's child combos, keyed on the first item's ClassID like the parent
     * version.
     */
    public void insertNetSchoolChildCombo(List<ComboChildInfo> comboList){
    	if (comboList != null && comboList.size() > 0) {
            SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
            db.beginTransaction();
            try {
                    String where = NetSchoolChildComboColumns.ClassID + " = " + comboList.get(0).ClassID;
                    mContext.getContentResolver().delete(ExamProvider.TABLE_NETSCKOOL_CHILD_COMBO_URI, where, null);
                ArrayList<android.content.ContentValues> valueList = new ArrayList<ContentValues>();
                for (ComboChildInfo comboChildInfo : comboList) {
                	valueList.add(buildNetSchoolChildComboValues(comboChildInfo));
                }
                if (valueList.size() > 0) {
                    ContentValues[] valueArray = new ContentValues[valueList.size()];
                    valueArray = valueList.toArray(valueArray);
                    valueList.clear();
                    mContext.getContentResolver().bulkInsert(ExamProvider.TABLE_NETSCKOOL_CHILD_COMBO_URI, valueArray);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
    
    /**
     * Returns the parent combos of one class in cursor order, or an empty list. The cursor is
     * closed in finally and again after it; closeCursor's isClosed check makes the second call do
     * nothing.
     */
    public List<ComboParentInfo> queryParentComboListByClassId(int classID) {
        ContentResolver cr = this.mContext.getContentResolver();
        ArrayList<ComboParentInfo> ComboParentInfoList = new ArrayList<ComboParentInfo>();
        String where = NetSchoolParentComboColumns.ClassID + " = " + classID;
        Cursor cursor = cr.query(ExamProvider.TABLE_NETSCKOOL_PARENT_COMBO_URI, NETSCHOOL_PARENT_COMBO_PROJECTION, where, null, null);
        if (cursor != null) {
        	try {
	            if (cursor.getCount() > 0) {
	                cursor.moveToFirst();
	                do {
	                	ComboParentInfo comboParentInfo = new ComboParentInfo();
	                	comboParentInfo.ClasID = cursor.getInt(cursor.getColumnIndexOrThrow(NetSchoolParentComboColumns.ClassID));
	                	comboParentInfo.ParentCategoryID = cursor.getInt(cursor.getColumnIndexOrThrow(NetSchoolParentComboColumns.PARENT_CATEGORY_ID));
	                	comboParentInfo.ParentDepth = cursor.getInt(cursor.getColumnIndexOrThrow(NetSchoolParentComboColumns.PARENT_DEPTH));
	                	comboParentInfo.ParentType = cursor.getInt(cursor.getColumnIndexOrThrow(NetSchoolParentComboColumns.PARENT_TYPE));
	                	comboParentInfo.ParentIntroduction = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolParentComboColumns.PARENT_INTRODUCTION));
	                	comboParentInfo.ParentTip = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolParentComboColumns.PARENT_TIP));
	                	comboParentInfo.ParentTitle = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolParentComboColumns.PARENT_TITLE));
	                	ComboParentInfoList.add(comboParentInfo);
			    	} while (cursor.moveToNext());
       		 	}
        	}finally {
        		closeCursor(cursor);
        	}
        }
        closeCursor(cursor);
        return ComboParentInfoList;
    }
    
    /**
     * Child-table counterpart of queryParentComboListByClassId, with the same empty-list result
     * and double close.
     */
    public List<ComboChildInfo> queryChildComboListByClassId(int classID) {
        ContentResolver cr = this.mContext.getContentResolver();
        ArrayList<ComboChildInfo> ComboChildInfoList = new ArrayList<ComboChildInfo>();
        String where = NetSchoolChildComboColumns.ClassID + " = " + classID;
        Cursor cursor = cr.query(ExamProvider.TABLE_NETSCKOOL_CHILD_COMBO_URI, NETSCHOOL_CHILD_COMBO_PROJECTION, where, null, null);
        if (cursor != null) {
        	try {
	            if (cursor.getCount() > 0) {
	                cursor.moveToFirst();
	                do {
	                	ComboChildInfo comboChildInfo = new ComboChildInfo();
	                	comboChildInfo.WangxiaoID = cursor.getInt(cursor.getColumnIndexOrThrow(NetSchoolChildComboColumns.WANGXIAO_ID));
	                	comboChildInfo.Type = cursor.getInt(cursor.getColumnIndexOrThrow(NetSchoolChildComboColumns.TYPE));
	                	comboChildInfo.ClassID = cursor.getInt(cursor.getColumnIndexOrThrow(NetSchoolChildComboColumns.ClassID));
	                	comboChildInfo.ChildcategoryID = cursor.getInt(cursor.getColumnIndexOrThrow(NetSchoolChildComboColumns.CHILD_CATEGORY_ID));
	                	comboChildInfo.ChildDepth = cursor.getInt(cursor.getColumnIndexOrThrow(NetSchoolChildComboColumns.CHILD_DEPTH));
	                	comboChildInfo.ParentCategoryID = cursor.getInt(cursor.getColumnIndexOrThrow(NetSchoolChildComboColumns.PARENT_CATEGORY_ID));
	                	comboChildInfo.ChildIntroduction = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolChildComboColumns.CHILD_INTRODUCTION));
	                	comboChildInfo.ChildTip = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolChildComboColumns.CHILD_TIP));
	                	comboChildInfo.ChildTitle = cursor.getString(cursor.getColumnIndexOrThrow(NetSchoolChildComboColumns.CHILD_TITLE));
	                	ComboChildInfoList.add(comboChildInfo);
			    	} while (cursor.moveToNext());
       		 	}
        	}finally {
        		closeCursor(cursor);
        	}
        }
        closeCursor(cursor);
        return ComboChildInfoList;
    }
    
}
