/*
 * Serves the app's cached tables through a content provider, taking the first path segment of each
 * Uri directly as the SQLite table name. The static mOpenHelper facade forwards both of its open
 * calls to a DatabaseHelper that helper() builds lazily for the current application object. On
 * first open, that helper creates every table in SCHEMA, each with an added autoincrement _id key.
 * Query, insert, bulkInsert, update and delete all reach the database through the facade, and each
 * write then sends a change notice on the Uri it was given. Query registers its cursor on that
 * same Uri, so those notices reach it.
 */
package com.solvito.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.solvito.ExamApplication;

/**
 * The app's local cache. Each Uri is content://com.solvito.provider/<table>, and the path names the
 * table. ExamORM also opens mOpenHelper's database directly for transactions and download_task.
 */
public class ExamProvider extends ContentProvider {
	/**
	 * Every table Uri is built on this authority, so the resolver routes them here only while it
	 * matches the authority the provider is registered under.
	 */
	public static final String AUTHORITY = "com.solvito.provider";
	/**
	 * DatabaseHelper opens this name through the application context, so the file sits in the
	 * app's private database folder.
	 */
	private static final String DATABASE_NAME = "exam.db";
	/**
	 * Both helpers get this version; SQLiteOpenHelper runs DatabaseHelper.onCreate only for a new
	 * database file, so an edit to SCHEMA does not reach an existing exam.db at the same version.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Each constant's path segment is the exact table name that table(uri) hands to SQLite, so it
	 * must match the leading word of a SCHEMA entry.
	 */
	public static final Uri TABLE_TEST_EXAM_SCORE_URI = tableUri("test_exam_score");
	public static final Uri TABLE_ARTICLE_URI = tableUri("article");
	public static final Uri TABLE_SUBTEST_URI = tableUri("sub_test");
	public static final Uri TABLE_NEWSTITLE_URI = tableUri("news_title");
	public static final Uri TABLE_NEWS_CONTENT_URI = tableUri("news_content");
	public static final Uri TABLE_TEST_GUIDE_URI = tableUri("test_guide");
	public static final Uri TABLE_COUNT_DOWN_URI = tableUri("count_down");
	public static final Uri TABLE_ACCOUNT_URI = tableUri("account");
	public static final Uri TABLE_VIDEO_POSITION_URI = tableUri("video_position");
	public static final Uri TABLE_KAOSHI_ChANNEL_URI = tableUri("kaoshi_channel");
	public static final Uri TABLE_KAOSHI_URI = tableUri("kaoshi");
	public static final Uri TABLE_KAOSHI_ISSELECTED_URI = tableUri("kaoshi_isselected");
	public static final Uri TABLE_SEARCH_HISTORY_URI = tableUri("search_history");
	public static final Uri TABLE_DOWNLOADTASK_URI = tableUri("download_task");
	public static final Uri TABLE_PUBLIC_CACHE_TASK_URI = tableUri("public_cache");
	public static final Uri TABLE_PICTURE_URI = tableUri("picture");
	public static final Uri TABLE_TEST_QUESTIONS_URI = tableUri("test_questions");
	public static final Uri TABLE_COURSE_URI = tableUri("course");
	public static final Uri TABLE_REGION_URI = tableUri("region");
	/**
	 * The path segment, not the constant's name, picks the table: this Uri reaches
	 * questions_detail.
	 */
	public static final Uri TABLE_TEST_QUESTIONS_DETAIL_URI = tableUri("questions_detail");
	public static final Uri TABLE_NETSCKOOL_KEMU_URI = tableUri("netschool_kemu");
	public static final Uri TABLE_NETSCKOOL_COURSE_URI = tableUri("netschool_course");
	public static final Uri TABLE_NETSCKOOL_BANJI_URI = tableUri("netschool_banji");
	public static final Uri TABLE_NETSCKOOL_PARENT_COMBO_URI = tableUri("netschool_parent_combo");
	public static final Uri TABLE_NETSCKOOL_CHILD_COMBO_URI = tableUri("netschool_child_combo");

	// Column names are declared exactly as ExamORM's cursors look them up (the lookup is
	// case-sensitive), so download_task's are lowercase.
	private static final String[] SCHEMA = new String[] {
		"test_exam_score (user_name TEXT, shijuan_id TEXT, score TEXT, erro_num TEXT, ranking TEXT, right_num TEXT)",
		"article (article_id INTEGER, title TEXT, copy_from TEXT, add_time TEXT, content TEXT)",
		"sub_test (kaoshi_class_id INTEGER, sub_test_id INTEGER, sub_test_name TEXT)",
		"news_title (test_id INTEGER, sub_test_id INTEGER, news_title_id INTEGER, news_title_name TEXT, is_net_class INTEGER)",
		"news_content (news_title_id INTEGER, article_id INTEGER, article_title TEXT, article_add_time TEXT, article_copy_from TEXT)",
		"test_guide (class_id INTEGER, guide_id INTEGER, guide_content TEXT)",
		"count_down (class_id INTEGER, count_down_time TEXT)",
		"account (user_name TEXT, password TEXT, last_time INTEGER, is_auto_login INTEGER)",
		"video_position (vid TEXT, position INTEGER, is_allow TEXT, record_id INTEGER)",
		"kaoshi_channel (kaoshi_channel_id INTEGER, kaoshi_channel_name TEXT)",
		"kaoshi (kaoshi_channel_id INTEGER, kaoshi_class_id INTEGER, kaoshi_class_name TEXT, kaoshi_class_iswangxiao INTEGER,"
			+ " kaoshi_class_type INTEGER, kaoshi_class_mokao_id TEXT, short_name TEXT)",
		"kaoshi_isselected (kaoshi_class_id INTEGER, kaoshi_class_name TEXT, kaoshi_class_iswangxiao INTEGER, user_name TEXT,"
			+ " kaoshi_class_mokao_id TEXT, short_name TEXT)",
		"search_history (search_history_content TEXT)",
		"download_task (typename TEXT, kemuid INTEGER, kemuname TEXT, banjiid INTEGER, banjiname TEXT, kejianid INTEGER,"
			+ " kejianname TEXT, timelength TEXT, downloadstatus INTEGER, vid TEXT, start INTEGER, \"end\" INTEGER, videosize REAL,"
			+ " isfinished INTEGER, name TEXT, is_allow TEXT, teacher TEXT, kemuname_banjiname TEXT)",
		"public_cache (name TEXT, public_cache TEXT)",
		"picture (class_id INTEGER, content TEXT, jump_url TEXT, type INTEGER, order_number INTEGER, pic_address TEXT)",
		"test_questions (classId TEXT, testquestionId TEXT, testquestiontype TEXT, provinceid TEXT, title TEXT, renshu TEXT,"
			+ " addtime TEXT, starlevel INTEGER, score INTEGER, shijian INTEGER)",
		"course (classId TEXT, kemuId TEXT, kemuName TEXT, kemu_isselected TEXT)",
		"region (classId TEXT, regionId TEXT, region_name TEXT, region_isselected TEXT)",
		"questions_detail (QuestionnaireId INTEGER, QuestionId INTEGER, QuestioninfoId INTEGER, TitleLogogram TEXT,"
			+ " QuestionType INTEGER, QuestiongroupId INTEGER, OrderNumber INTEGER, FieldType INTEGER, Content TEXT,"
			+ " ContentImages TEXT, Analyze TEXT, AnalyzeImages TEXT, GroupTitle TEXT, GroupContent TEXT, Title TEXT,"
			+ " TitleContent TEXT, Answer TEXT, UserAnswer TEXT, Score INTEGER, UserScore INTEGER, OptionNum INTEGER,"
			+ " FieldTypeCount INTEGER, PrveID INTEGER, NextID INTEGER)",
		"netschool_kemu (course_id TEXT, course_type TEXT, kemu_id TEXT, kemu_name TEXT, teacher TEXT, keshi TEXT, jindu TEXT,"
			+ " type INTEGER)",
		"netschool_course (course_id TEXT, course_name TEXT, course_type TEXT, teacher TEXT, keshi TEXT, jindu TEXT,"
			+ " last_study_time TEXT, user_name TEXT)",
		"netschool_banji (kemu_id TEXT, banji_id TEXT, banji_name TEXT, teacher TEXT, keshi TEXT, jindu TEXT, study_time TEXT,"
			+ " type INTEGER, IsDownload TEXT)",
		"netschool_parent_combo (class_id INTEGER, parent_category_id INTEGER, parent_depth INTEGER, parent_title TEXT,"
			+ " parent_tip TEXT, parent_introduction TEXT, parent_type INTEGER)",
		"netschool_child_combo (wangxiao_id INTEGER, type INTEGER, class_id INTEGER, parent_category_id INTEGER,"
			+ " child_category_id INTEGER, child_depth INTEGER, child_title TEXT, child_tip TEXT, child_introduction TEXT)"};

	/**
	 * ExamORM opens this before its first resolver call may have created the provider, so it is
	 * ready when the class loads. It hands out the database of the running application.
	 */
	public static final SQLiteOpenHelper mOpenHelper = new SQLiteOpenHelper(null, null, null, DATABASE_VERSION) {
		// The null context and name given to super are not used for opening, because both open
		// methods are overridden to forward to helper().
		@Override
		public SQLiteDatabase getReadableDatabase() {
			// Each call asks helper() again, so once the application object changes, the next call
			// opens the database through a new DatabaseHelper.
			return helper().getReadableDatabase();
		}

		@Override
		public SQLiteDatabase getWritableDatabase() {
			return helper().getWritableDatabase();
		}

		// Tables are created by DatabaseHelper.onCreate; this facade opens nothing through super,
		// so its own create and upgrade callbacks are not reached that way.
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	};

	/**
	 * Replaced by helper() whenever ExamApplication.getInstance() returns an object other than the
	 * one it was built with; read and written only under helper()'s class lock.
	 */
	private static DatabaseHelper sHelper;

	private static Uri tableUri(String table) {
		return Uri.parse("content://" + AUTHORITY + "/" + table);
	}

	/** One helper per application object (per process, or per test under Robolectric). */
	private static synchronized DatabaseHelper helper() {
		Context app = ExamApplication.getInstance();
		// The != test compares identity, not equals, so any other application object, even an
		// equal one, gets a helper of its own.
		if (sHelper == null || sHelper.mContext != app) {
			sHelper = new DatabaseHelper(app);
		}
		return sHelper;
	}

	/**
	 * mContext records which application object built this helper, so helper() can tell when to
	 * replace it.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		private final Context mContext;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper runs onCreate inside a transaction, so if any CREATE fails, none of
			// the tables are kept.
			for (String table : SCHEMA) {
				// The key column is spliced in at the first " (": "count_down (class_id INTEGER,
				// count_down_time TEXT)" becomes "CREATE TABLE count_down (_id INTEGER PRIMARY KEY
				// AUTOINCREMENT, class_id INTEGER, count_down_time TEXT)", so each SCHEMA entry
				// needs a space before its opening parenthesis.
				db.execSQL("CREATE TABLE " + table.replaceFirst(" \\(", " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "));
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		// Opens nothing here; exam.db is first opened by the first query or write that goes
		// through mOpenHelper.
		return true;
	}

	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// Selection and selectionArgs go to SQLite as given, with no grouping; a null selection
		// returns every row.
		Cursor cursor = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		// Any notifyChange on this same Uri from the write methods below then marks the cursor's
		// content as changed.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, which is why the id is
		// checked below.
		long id = mOpenHelper.getWritableDatabase().insert(table(uri), null, values);
		// The notice is sent whether or not the row went in.
		getContext().getContentResolver().notifyChange(uri, null);
		return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;
		// One transaction and one change notice for the whole list, so a loader sees it complete.
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				// A failed row returns -1 and is only left out of the count, without ending the
				// transaction; for example, 10 values with 2 failures commit 8 rows and return 8.
				if (db.insert(table(uri), null, value) >= 0) {
					count++;
				}
			}
			// This is reached only if the loop ends without an exception; otherwise endTransaction
			// rolls every row back, and neither the notice nor the return below happens.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// The notice comes after endTransaction, so an observer that re-queries sees the committed
		// rows.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// A null selection updates every row; the count is the number of rows that matched.
		int count = mOpenHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes every row of the table, and the count is the number removed.
		int count = mOpenHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
