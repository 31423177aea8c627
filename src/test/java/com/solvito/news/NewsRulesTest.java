package com.solvito.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.activity.ArticleActivity;
import com.solvito.activity.MainActivity;
import com.solvito.activity.NewsDetailActivity;
import com.solvito.activity.SearchContentActivity;
import com.solvito.activity.SelectKaoshiActivity;
import com.solvito.db.ExamORM;
import com.solvito.model.PictureStruct;
import com.solvito.util.IntentUtil;
import com.solvito.util.MySharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules and error paths the news jobs rest on. */
public class NewsRulesTest extends NewsTestSupport {

	interface Step {
		void run() throws Exception;
	}

	/** Runs the steps while the backend stand-in does not answer. */
	static void backendDown(Step steps) throws Exception {
		backend.Backend.stop();
		try {
			steps.run();
		} finally {
			backend.Backend.start();
		}
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static ListView homeList(MainActivity main) {
		return (ListView) main.findViewById(R.id.home_page_list);
	}

	static Gallery banners(ListView list) {
		return (Gallery) list.getAdapter().getView(1, null, list).findViewById(R.id.gallery);
	}

	/** Offline, the news tab stops its spinner and says so; a pull once the network is back loads the news. */
	@Test
	public void unreachableNewsSaysSoAndPullRecovers() throws Exception {
		offline();
		MainActivity[] main = new MainActivity[1];
		backendDown(() -> {
			main[0] = startMain();
			View progress = main[0].findViewById(R.id.fragment_container_news).findViewById(R.id.progress_bar);
			waitFor("the error", () -> progress.getVisibility() == View.GONE);
			assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
			assertEquals(0, rows(homeList(main[0])).size());
		});
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		pull(homeList(main[0]));
		waitFor("news after the pull", () -> rows(homeList(main[0])).size() == 20);
		assertEquals(NewsJobsTest.NEWEST, rows(homeList(main[0])).get(0));
	}

	/** Leaving the news tab while its answers are on the way, and coming back, shows the news. */
	@Test
	public void leavingTheNewsTabWhileLoading() throws Exception {
		java.util.concurrent.CountDownLatch slow = holdWorker();
		MainActivity main;
		try {
			main = startMain();
			main.findViewById(R.id.public_tab_container).performClick();
		} finally {
			// the answers come while the tab switch is still on its way
			slow.countDown();
		}
		java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
		com.solvito.http.ThreadPoolWrap.getThreadPool().executeTask(answered::countDown);
		assertTrue(answered.await(15, java.util.concurrent.TimeUnit.SECONDS));
		quiet();
		main.findViewById(R.id.news_tab_container).performClick();
		waitFor("the news", () -> rows(homeList(main)).size() == 20 && banners(homeList(main)).getCount() == 3);
	}

	/** The news list, banners, sub-exams and titles of an exam chosen in the catalogue are stored: the next start shows them, each title once, without the backend. */
	@Test
	public void newsAreStoredForTheNextStart() throws Exception {
		SelectKaoshiActivity sel = openCatalogue(startMain());
		pickInCatalogue(sel, "会计类", "会计从业资格");
		MainActivity first = follow(sel, MainActivity.class);
		View strip = first.findViewById(R.id.scroll_title_view);
		waitFor("title tabs", () -> texts(strip).size() == 3);
		quiet();
		backendDown(() -> {
			MainActivity again = startMain();
			waitFor("stored tabs", () -> texts(again.findViewById(R.id.scroll_title_view)).equals(
					Arrays.asList("考试动态", "报考指南", "备考经验")));
			ListView page0 = NewsJobsTest.page((android.support.v4.view.ViewPager) again.findViewById(R.id.view_pager), 0);
			assertEquals(20, rows(page0).size());
			assertEquals(2, banners(page0).getCount());
		});
	}

	/** On a later start the stored first page of news is followed by the second. */
	@Test
	public void aLaterStartLoadsThePageAfterTheStoredOne() {
		MainActivity first = startMain();
		waitFor("home news", () -> rows(homeList(first)).size() == 20);
		quiet();
		ListView list = homeList(startMain());
		waitFor("stored news", () -> rows(list).size() == 20);
		scrollToEnd(list);
		waitFor("page 2", () -> rows(list).size() > 20);
		assertEquals("山东一级建造师考试报名审核结果公示", rows(list).get(20));
	}

	/** An opened article and guide are kept and shown again offline; an article the backend lacks says so. */
	@Test
	public void articlesAndGuidesAreKept() throws Exception {
		MainActivity main = startWithExam(accounting());
		IntentUtil.startNewsDetailActivity(main, "70084", -1);
		NewsDetailActivity article = follow(main, NewsDetailActivity.class);
		waitFor("the article", () -> NewsJobsTest.text(article, R.id.article_title).length() > 0);
		String day = java.time.LocalDate.now().plusDays(100).toString(); // the exam's inDays in data.json
		IntentUtil.startNewsDetailActivity(main, "12", 3);
		NewsDetailActivity guide = follow(main, NewsDetailActivity.class);
		waitFor("the guide", () -> NewsJobsTest.text(guide, R.id.article_content).contains(day));
		backendDown(() -> {
			IntentUtil.startNewsDetailActivity(main, "70084", -1);
			NewsDetailActivity kept = follow(main, NewsDetailActivity.class);
			assertEquals("护士资格备考三个月复习计划", NewsJobsTest.text(kept, R.id.article_title));
			assertTrue(NewsJobsTest.text(kept, R.id.article_content).contains("现将有关事项通知如下"));
			IntentUtil.startNewsDetailActivity(main, "12", 3);
			NewsDetailActivity keptGuide = follow(main, NewsDetailActivity.class);
			assertTrue(NewsJobsTest.text(keptGuide, R.id.article_content).contains("会计从业资格考试时间：" + day + "。"));
		});
		IntentUtil.startNewsDetailActivity(main, "99999", -1);
		NewsDetailActivity missing = follow(main, NewsDetailActivity.class);
		waitFor("the answer", () -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", NewsJobsTest.text(missing, R.id.article_title));
	}

	/** An app banner: the same version installed says so, an older one offers the download, a downloaded file installs at once. */
	@Test
	public void appBannerRules() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PictureStruct apk = new PictureStruct();
		apk.mClassId = -1;
		apk.mType = 4;
		apk.mJumpUrl = "http://127.0.0.1:18080/apk/xiongying_12.apk";
		apk.mPicAddress = "http://127.0.0.1:18080/img/banner_21_2.png";
		ExamORM.getInstance(app()).insertPictureList(new ArrayList<>(Arrays.asList(apk)));
		installed(12);
		MainActivity main = startMain();
		Gallery gallery = banners(homeList(main));
		waitFor("the app info", () -> ExamApplication.mAppInfo != null && gallery.getCount() == 1);
		gallery.performItemClick(null, 0, 0);
		assertEquals("已安装最新版本", ShadowToast.getTextOfLatestToast());

		installed(11);
		MainActivity older = startMain();
		Gallery olderGallery = banners(homeList(older));
		waitFor("the older app", () -> ExamApplication.mAppInfo != null && ExamApplication.mAppInfo.versionCode == 11);
		olderGallery.performItemClick(null, 0, 0);
		assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
		assertNull(shadowOf(older).getNextStartedActivity());

		shadowOf(app().getPackageManager()).removePackage(app().getString(R.string.xiongying_packagename));
		File file = new File(Environment.getExternalStorageDirectory(), "Exam8/Update/xiongying_12.apk");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(1);
		}
		MainActivity fresh = startMain();
		Gallery freshGallery = banners(homeList(fresh));
		waitFor("no app", () -> ExamApplication.mAppInfo == null && freshGallery.getCount() == 1);
		freshGallery.performItemClick(null, 0, 0);
		Intent install = shadowOf(fresh).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(file.getPath(), install.getData().getPath());
	}

	static void installed(int versionCode) {
		PackageInfo p = new PackageInfo();
		p.packageName = app().getString(R.string.xiongying_packagename);
		p.versionCode = versionCode;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = p.packageName;
		shadowOf(app().getPackageManager()).installPackage(p);
		ExamApplication.mAppInfo = null;
	}

	/** Search: a word nothing has says so, offline says so, a repeated query moves to the front once. */
	@Test
	public void searchFailuresAndHistory() {
		SearchContentActivity search = openSearch(null).get();
		EditText box = (EditText) search.findViewById(R.id.search_content_et);
		for (String word : new String[] { "闭卷", "护士", "闭卷" }) {
			box.setText(word);
			search.findViewById(R.id.ib_search_content).performClick();
		}
		box.setText("");
		assertEquals(Arrays.asList("闭卷", "护士"), rows((ListView) search.findViewById(R.id.search_history_lv)));
		box.setText("不存在的词");
		search.findViewById(R.id.ib_search_content).performClick();
		waitFor("no hits", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		offline();
		box.setText("护士");
		search.findViewById(R.id.ib_search_content).performClick();
		waitFor("offline", () -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, search.findViewById(R.id.progress_bar).getVisibility());
	}

	/** A revisit of the article categories, with an older stored category list, shows each tab and row once. */
	@Test
	public void articleRevisitShowsEachTabAndRowOnce() {
		MySharedPreferences.getMySharedPreferences(app()).setValue("articleLanmuList",
				"{\"ClassList\":[{\"ClassID\":7,\"ClassName\":\"会计视频\"},{\"ClassID\":8,\"ClassName\":\"护士视频\"}]}");
		ArticleActivity first = Robolectric.buildActivity(ArticleActivity.class).setup().get();
		ListView firstList = (ListView) first.findViewById(R.id.detail_list);
		waitFor("first visit", () -> texts(first.findViewById(R.id.nav)).size() == 4 && rows(firstList).size() == 10);
		ArticleActivity again = Robolectric.buildActivity(ArticleActivity.class).setup().get();
		ListView list = (ListView) again.findViewById(R.id.detail_list);
		waitFor("the revisit", () -> rows(list).size() == 10);
		quiet();
		assertEquals(Arrays.asList("会计视频", "护士视频", "建造师视频", "名师讲座"), texts(again.findViewById(R.id.nav)));
		assertEquals(10, rows(list).size());
	}

	/** With no stored categories and the backend down, the article screen offers a retry, which shows the tabs once the backend is back. */
	@Test
	public void articlesWithoutCategoriesOfferRetry() throws Exception {
		MySharedPreferences.getMySharedPreferences(app()).setValue("articleLanmuList", "");
		ArticleActivity[] articles = new ArticleActivity[1];
		backendDown(() -> {
			articles[0] = Robolectric.buildActivity(ArticleActivity.class).setup().get();
			waitFor("the retry text", () -> texts(articles[0]).contains("网络异常，点击重试"));
		});
		find(articles[0].getWindow().getDecorView(), "网络异常，点击重试").performClick();
		waitFor("category tabs", () -> texts(articles[0].findViewById(R.id.nav)).equals(
				Arrays.asList("会计视频", "护士视频", "建造师视频", "名师讲座")));
	}

	/** Stored articles whose answer has no next-page field show while the backend is down. */
	@Test
	public void storedArticlesWithoutANextFieldShowOffline() throws Exception {
		MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(app());
		prefs.setValue("articleLanmuList", "{\"ClassList\":[{\"ClassID\":7,\"ClassName\":\"会计视频\"}]}");
		prefs.setValue("70", "{\"S\":\"1\",\"ArticleList\":[{\"ArticleID\":\"5\",\"Title\":\"会计基础串讲\"}]}");
		backendDown(() -> {
			ArticleActivity articles = Robolectric.buildActivity(ArticleActivity.class).setup().get();
			ListView list = (ListView) articles.findViewById(R.id.detail_list);
			waitFor("the stored row", () -> rows(list).contains("会计基础串讲"));
		});
	}

	/** An article page that fails to load says so; the next scroll loads that page. */
	@Test
	public void failedArticlePageIsLoadedAgain() throws Exception {
		ArticleActivity articles = Robolectric.buildActivity(ArticleActivity.class).setup().get();
		ListView list = (ListView) articles.findViewById(R.id.detail_list);
		waitFor("first page", () -> rows(list).size() == 10);
		quiet();
		backendDown(() -> {
			scrollToEnd(list);
			quiet();
			assertEquals("加载失败", footer(list));
		});
		scrollToEnd(list);
		quiet();
		assertEquals(13, rows(list).size());
		assertEquals("会计科目设置", rows(list).get(12));
	}

	/** A home news page that fails to load is asked for again by the next scroll. */
	@Test
	public void failedNewsPageIsLoadedAgain() throws Exception {
		ListView list = homeList(startMain());
		waitFor("home news", () -> rows(list).size() == 20);
		quiet();
		backendDown(() -> {
			scrollToEnd(list);
			waitFor("the failure", () -> footer(list).isEmpty());
		});
		scrollToEnd(list);
		waitFor("page 2", () -> rows(list).size() > 20);
		assertEquals("山东一级建造师考试报名审核结果公示", rows(list).get(20));
	}

	/** A search page that fails offline is asked for again by the next scroll. */
	@Test
	public void failedSearchPageIsLoadedAgain() {
		SearchContentActivity search = openSearch(null).get();
		EditText box = (EditText) search.findViewById(R.id.search_content_et);
		ListView results = (ListView) search.findViewById(R.id.search_content_lv);
		search.findViewById(R.id.search_content_title_LL).performClick();
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.corpus_grid), "全文");
		box.setText("闭卷");
		search.findViewById(R.id.ib_search_content).performClick();
		waitFor("page 1", () -> results.getVisibility() == View.VISIBLE && rows(results).size() == 10);
		offline();
		scrollToEnd(results);
		waitFor("the failure", () -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()) && footer(results).isEmpty());
		quiet();
		network(ConnectivityManager.TYPE_WIFI);
		scrollToEnd(results);
		waitFor("page 2", () -> rows(results).size() == 20);
		List<String> retried = rows(results).subList(10, 20);

		box.setText("闭卷");
		search.findViewById(R.id.ib_search_content).performClick();
		waitFor("page 1 again", () -> results.getVisibility() == View.VISIBLE && rows(results).size() == 10);
		scrollToEnd(results);
		waitFor("page 2 again", () -> rows(results).size() == 20);
		assertEquals(rows(results).subList(10, 20), retried);
	}

	/** With no exam chosen the right menu shows neither the countdown nor the guides. */
	@Test
	public void rightMenuWithoutExamHidesCountdownAndGuides() {
		MainActivity main = startMain();
		main.showRight();
		waitFor("right menu", () -> true);
		assertEquals(View.GONE, main.findViewById(R.id.count_down_list).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.count_down_id).getVisibility());
		assertTrue(main.findViewById(R.id.search_container).isShown());
	}
}
