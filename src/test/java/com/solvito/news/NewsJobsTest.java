/*
 * Drives the app's news features end to end under Robolectric. Each test seeds stored rows,
 * preferences or static fields, starts a screen through helpers inherited from NewsTestSupport,
 * and triggers clicks, pulls and scrolls. It then uses waitFor until background loads show up in
 * lists, toasts or started intents. Seeding must come before the start, because the first screen
 * is built from what is stored. The helpers at the end find a tab by its text, a pager page by its
 * position and the countdown's digit images.
 */
package com.solvito.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.activity.ArticleActivity;
import com.solvito.activity.MainActivity;
import com.solvito.activity.NewsContentImageActivity;
import com.solvito.activity.NewsDetailActivity;
import com.solvito.activity.PlayerActivity;
import com.solvito.activity.SearchContentActivity;
import com.solvito.activity.StudyTongActivity;
import com.solvito.activity.WebviewActivity;
import com.solvito.db.ExamORM;
import com.solvito.model.NewsContent;
import com.solvito.model.TikuAppInfo;
import com.solvito.service.DownloadService;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.Utils;
import com.solvito.view.publiccourse.PublicCourseItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The news jobs, each run from the app's start against the backend stand-in. */
public class NewsJobsTest extends NewsTestSupport {

	/**
	 * NEWEST is expected as the first row after a pull and OLDEST as the seeded row. The tests
	 * check that OLDEST stays below everything newer.
	 */
	static final String NEWEST = "注册会计师报名流程图解", OLDEST = "北京临床执业医师考试考场安排通知";

	/** Banners and news on the home tab; pull brings newer news on top; pages to the end. */
	@Test
	public void newsTabWithoutExam() {
		// Seeded before the start so the first list the screen builds holds only this stored row.
		storeOldestHomeNews();
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.home_page_list);
		// The banner row is read from adapter position 1, and its gallery count is then watched
		// until three banners arrive.
		Gallery gallery = (Gallery) list.getAdapter().getView(1, null, list).findViewById(R.id.gallery);
		waitFor("the banners", () -> gallery.getCount() == 3);
		// Before any pull only the stored row is listed, so the start shows stored news before
		// fetching anything.
		assertEquals(Arrays.asList(OLDEST), rows(list));

		pull(list);
		// 21 is the 20 newer rows from one answer plus the stored row, which ends up at index 20.
		waitFor("newer news on top", () -> rows(list).size() == 21);
		assertEquals(NEWEST, rows(list).get(0));
		assertEquals(OLDEST, rows(list).get(20));

		// Pages 2 to 6 at most, stopping early once the footer shows the end text. The cap keeps a
		// list that never ends from looping forever; it then fails at the assertion below.
		for (int page = 2; page <= 6 && !"没有更多了".equals(footer(list)); page++) {
			// The size is taken before scrolling, so the wait can tell that rows were added.
			int before = rows(list).size();
			scrollToEnd(list);
			// Either condition ends the wait, so a last page that adds nothing still ends the loop
			// on the end footer.
			waitFor("page " + page, () -> rows(list).size() > before || "没有更多了".equals(footer(list)));
		}
		assertEquals("没有更多了", footer(list));
		// After all pages the stored row is still last, so no paged-in row lands below it.
		assertEquals(OLDEST, rows(list).get(rows(list).size() - 1));
	}

	/** Home picked in the left menu keeps the stored news, and a pull puts the newer ones above them. */
	@Test
	public void homePickedAgainKeepsStoredNews() {
		storeOldestHomeNews();
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.home_page_list);
		// Pending start-up loads are let settle first, so the assertion sees the stored row and
		// not a half-loaded list.
		quiet();
		assertEquals(Arrays.asList(OLDEST), rows(list));
		main.showLeft();
		clickRow((ListView) main.findViewById(R.id.detail_list), "首页");
		quiet();
		pull(list);
		// The wait accepts 20 or more while rows arrive; the exact 21 below, checked after
		// quiet(), shows the stored row was neither dropped nor doubled by picking home again.
		waitFor("newer news", () -> rows(list).size() >= 20);
		quiet();
		assertEquals(21, rows(list).size());
		assertEquals(NEWEST, rows(list).get(0));
		assertEquals(OLDEST, rows(list).get(20));
	}

	/** The oldest home news item, stored as by an earlier run. */
	private static void storeOldestHomeNews() {
		NewsContent old = new NewsContent();
		old.mArticleId = 70001;
		old.mArticleTitle = OLDEST;
		old.mCopyFrom = "国家卫生健康委人才交流服务中心";
		old.mArticleAddTime = "2026-11-03";
		ExamORM.getInstance(app()).insertNewsContentList(new ArrayList<>(Arrays.asList(old)), -1);
	}

	/** An exam picked in the left menu: its sub-exams, title tabs with their own pages, load-more. */
	@Test
	public void newsTabWithExam() {
		// The exam is stored before the start, so the left menu lists it for the pick below.
		storeExam(accounting(), false);
		MainActivity main = startMain();
		waitFor("home news", () -> rows((ListView) main.findViewById(R.id.home_page_list)).size() == 20);
		main.findViewById(R.id.public_tab_container).performClick();
		// The condition is already true, so these waits only give the tab switch one pass through
		// the helper before the next step.
		waitFor("public tab", () -> true);
		main.findViewById(R.id.news_tab_container).performClick();
		waitFor("news tab again", () -> true);
		main.showLeft();
		clickRow((ListView) main.findViewById(R.id.detail_list), "会计从业资格");
		View strip = main.findViewById(R.id.scroll_title_view);
		// Tabs are compared in order, so a reordered or repeated title fails.
		waitFor("title tabs", () -> texts(strip).equals(Arrays.asList("考试动态", "报考指南", "备考经验")));
		assertEquals("会计从业全国", text(main, R.id.title_name));
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		waitFor("page 0", () -> rows(page(pager, 0)).size() == 20);
		assertEquals("山东会计从业资格补报名通知（第2期）", rows(page(pager, 0)).get(0));
		// This title belongs to the second tab, so its absence shows page 0 lists only its own
		// title's news.
		assertTrue("page 0 holds its title's news only", !rows(page(pager, 0)).contains("会计从业资格报名流程图解"));
		scrollToEnd(page(pager, 0));
		// 24 is the first 20 rows plus 4 more from the load-more request.
		waitFor("page 0 more", () -> rows(page(pager, 0)).size() == 24);

		tab(strip, "报考指南").performClick();
		waitFor("page 1", () -> rows(page(pager, 1)).size() == 2);
		assertEquals(Arrays.asList("会计从业资格报名流程图解", "会计从业资格报考条件详解"), rows(page(pager, 1)));

		tab(strip, "考试动态").performClick();
		// Coming back, page 0 holds 20 rows again, not the 24 shown before, and scrolling must
		// load its second page a second time.
		waitFor("page 0 again, from the store", () -> pager.getCurrentItem() == 0 && rows(page(pager, 0)).size() == 20);
		scrollToEnd(page(pager, 0));
		waitFor("its next page again", () -> rows(page(pager, 0)).size() == 24);

		main.findViewById(R.id.title).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The title opens a region picker dialog; picking a region replaces the titled pager with
		// the single home list.
		clickRow((ListView) picker.findViewById(R.id.corpus_grid), "江苏");
		ListView list = (ListView) main.findViewById(R.id.home_page_list);
		waitFor("Jiangsu news", () -> rows(list).size() == 2);
		assertEquals("会计从业江苏", text(main, R.id.title_name));
		// The pager is hidden, so the two rows below come from the home list alone.
		assertEquals(View.GONE, pager.getVisibility());
		assertEquals(Arrays.asList("江苏会计从业资格考试报名审核结果公示", "江苏会计从业资格考试现场确认须知"), rows(list));
	}

	/** A news row opens the article; its pictures open the gallery, which saves one to external storage. */
	@Test
	public void newsRowOpensArticleAndPictures() {
		// Marked as mounted so the gallery's save can write to external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.home_page_list);
		waitFor("news", () -> rows(list).size() == 20);
		clickRow(list, "护士资格备考三个月复习计划");
		NewsDetailActivity detail = follow(main, NewsDetailActivity.class);
		waitFor("the article", () -> text(detail, R.id.article_content).contains("现将有关事项通知如下"));
		assertEquals("护士资格备考三个月复习计划", text(detail, R.id.article_title));
		// Source and date are joined by two spaces in the article header.
		assertEquals("本站编辑  2026-12-14", text(detail, R.id.article_from));
		ViewGroup pics = (ViewGroup) detail.findViewById(R.id.article_pics);
		assertEquals(2, pics.getChildCount());

		pics.getChildAt(0).performClick();
		NewsContentImageActivity gallery = follow(detail, NewsContentImageActivity.class);
		// The counter starts at 1/2 because the first of the two pictures was tapped.
		assertEquals("1/2", text(gallery, R.id.pic_count));
		((Gallery) gallery.findViewById(R.id.gallery)).setSelection(1);
		waitFor("second picture", () -> "2/2".equals(text(gallery, R.id.pic_count)));
		// The cache file is named from the datafile format with the package name, then the article
		// id and picture number.
		String kept = String.format(gallery.getString(R.string.datafile), gallery.getPackageName()) + "news_70084_2.png";
		// Saving copies this cached file, so the test waits until the download has written it
		// before tapping save.
		waitFor("the picture downloaded", () -> new File(kept).length() > 0);
		gallery.findViewById(R.id.down_image).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "news_70084_2.png");
		assertEquals("图片已保存到" + saved.getPath(), toast());
		// Equal lengths show the saved file is a full copy of the cached one.
		assertEquals(new File(kept).length(), saved.length());
	}

	/** A guide row of the right menu shows that exam guide. */
	@Test
	public void guideRowOpensGuide() {
		MainActivity main = startWithExam(accounting());
		main.showRight();
		clickRow((ListView) main.findViewById(R.id.count_down_list), "报名时间");
		// peekNextStartedActivity reads the intent without consuming it, so follow below can still
		// open it.
		Intent sent = shadowOf(main).peekNextStartedActivity();
		assertEquals(2, sent.getIntExtra("ARTICLE_TYPE", 0));
		NewsDetailActivity guide = follow(main, NewsDetailActivity.class);
		waitFor("the guide", () -> text(guide, R.id.article_content).contains("会计从业资格考试报名时间：2026-12-01至2027-01-15。"));
		assertEquals("报名时间", text(guide, R.id.article_title));
	}

	/** Banner types 0 (web page), 3 (study page) and 4 (app download, then its installer). */
	@Test
	public void bannersOpenWhatTheirTypeSays() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Cleared so app info left by an earlier test cannot steer the app banner's install check.
		ExamApplication.mAppInfo = null;
		storeExam(exam(21, "护士资格", "护士", "41"), false);
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.home_page_list);
		Gallery gallery = (Gallery) list.getAdapter().getView(1, null, list).findViewById(R.id.gallery);
		waitFor("the banners", () -> gallery.getCount() == 3);
		// Gallery item 0 is the web-page banner; the null view and zero id are not needed to pick
		// it.
		gallery.performItemClick(null, 0, 0);
		WebviewActivity web = follow(main, WebviewActivity.class);
		// The web view's last loaded URL shows the banner's page was opened inside the app.
		assertEquals("http://127.0.0.1:18080/html/70086", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		gallery.performItemClick(null, 1, 0);
		// Peeked first to check the study type, then consumed by follow.
		assertEquals(StudyTongActivity.XUEXITONG, shadowOf(main).peekNextStartedActivity().getIntExtra("type", -1));
		follow(main, StudyTongActivity.class);

		main.showLeft();
		clickRow((ListView) main.findViewById(R.id.detail_list), "护士资格");
		waitFor("sub-exams", () -> "护士全国".equals(text(main, R.id.title_name)));
		main.findViewById(R.id.title).performClick();
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.corpus_grid), "四川");
		// The same gallery now holds the exam's two banners; both conditions are needed because
		// the list is hidden while the region loads.
		waitFor("the exam's banners", () -> gallery.getCount() == 2 && list.getVisibility() == View.VISIBLE);
		gallery.performItemClick(null, 1, 0);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming the dialog starts the download; the installer intent is only started once the
		// file is written.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File apk = new File(Environment.getExternalStorageDirectory(), "Exam8/Update/xiongying_12.apk");
		// Peeked in the wait so the intent stays queued for getNextStartedActivity below.
		waitFor("the installer", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// A non-empty file shows the download really wrote the package.
		assertTrue(apk.length() > 0);
	}

	/** The right menu shows the days left to the chosen exam and its guides. */
	@Test
	public void rightMenuCountsDownToTheExam() {
		MainActivity main = startWithExam(accounting());
		main.showRight();
		ViewGroup digits = (ViewGroup) main.findViewById(R.id.count_down_container);
		// the stand-in dates the exam 100 days from today (data.json inDays); part of today is gone: 99 whole days left
		List<Integer> expected = Arrays.asList(R.drawable.count_down_nine, R.drawable.count_down_nine);
		// shown() maps each digit image to the drawable it was loaded from, so one id per digit is
		// compared.
		waitFor("the days left", () -> shown(digits).equals(expected));
		assertTrue(texts(main.findViewById(R.id.right_fragment_countdown_all)).contains("会计从业资格"));
		// Guide rows must match the resource array exactly and in order.
		assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.test_guide)),
				rows((ListView) main.findViewById(R.id.count_down_list)));
	}

	/** Search from the right menu: category, pages, history, opening a result; empty text refused. */
	@Test
	public void searchArticles() {
		MainActivity main = startMain();
		main.showRight();
		main.findViewById(R.id.search_edit_id).performClick();
		// The search screen is built from the intent the click started, so any extras it carries
		// reach the screen.
		ActivityController<SearchContentActivity> searching = openSearch(shadowOf(main).getNextStartedActivity());
		SearchContentActivity search = searching.get();
		EditText box = (EditText) search.findViewById(R.id.search_content_et);
		ListView results = (ListView) search.findViewById(R.id.search_content_lv);
		ListView history = (ListView) search.findViewById(R.id.search_history_lv);
		search.findViewById(R.id.ib_search_content).performClick();
		// An empty box is refused with a toast, and no request is made.
		assertEquals("请输入搜索内容", toast());

		search.findViewById(R.id.search_content_title_LL).performClick();
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.corpus_grid), "全文");
		// The chosen category becomes the search title.
		assertEquals("全文", text(search, R.id.search_title_name));
		box.setText("闭卷");
		search.findViewById(R.id.ib_search_content).performClick();
		// Results come ten per page, so page 2 brings the list to 20.
		waitFor("page 1", () -> results.getVisibility() == View.VISIBLE && rows(results).size() == 10);
		assertEquals(NEWEST, rows(results).get(0));
		scrollToEnd(results);
		waitFor("page 2", () -> rows(results).size() == 20);

		box.setText("护士");
		search.findViewById(R.id.ib_search_content).performClick();
		// A new word restarts at page 1: 8 rows, not 20 plus 8.
		waitFor("a new search from page 1", () -> results.getVisibility() == View.VISIBLE && rows(results).size() == 8);
		assertEquals("护士资格备考三个月复习计划", rows(results).get(0));
		clickRow(results, "护士资格备考三个月复习计划");
		NewsDetailActivity detail = follow(search, NewsDetailActivity.class);
		waitFor("the article", () -> text(detail, R.id.article_content).contains("现将有关事项通知如下"));

		box.setText("");
		// Clearing the box shows the history newest first.
		assertEquals(Arrays.asList("护士", "闭卷"), rows(history));
		// The screen is destroyed and a fresh one built, so the history below must come from
		// storage and not from the old screen.
		searching.pause().stop().destroy();
		SearchContentActivity again = Robolectric.buildActivity(SearchContentActivity.class).setup().get();
		ListView kept = (ListView) again.findViewById(R.id.search_history_lv);
		assertEquals(Arrays.asList("护士", "闭卷"), rows(kept));
		((EditText) again.findViewById(R.id.search_content_et)).setText("闭");
		// Typing narrows the history to entries matching the text.
		assertEquals(Arrays.asList("闭卷"), rows(kept));
	}

	/** Article categories from the public tab: tabs, pages, playing a video, queueing a download. */
	@Test
	public void articleCategories() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Block counts are registered for external storage, so free-space lookups on it get
		// non-zero figures.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		network(ConnectivityManager.TYPE_WIFI);
		// Cleared so the containsKey check at the end can only pass on this test's own queueing.
		DownloadService.videoDownloadTaskMap.clear();
		MainActivity main = startMain();
		main.findViewById(R.id.public_tab_container).performClick();
		// The public fragment's list may not exist yet, so the null check must come before the
		// cast.
		waitFor("public entries", () -> main.findViewById(R.id.list_view) != null
				&& ((ListView) main.findViewById(R.id.list_view)).getAdapter().getCount() == 2);
		ListView entries = (ListView) main.findViewById(R.id.list_view);
		// Laid out so the list has child views to search.
		layout(entries);
		for (int i = 0; i < entries.getChildCount(); i++) {
			View row = entries.getChildAt(i);
			// Only the entry whose course class name is the article one is clicked; other row
			// types are skipped.
			if (row instanceof PublicCourseItemView && "文章".equals(((PublicCourseItemView) row).getPublicCourse().mClassName)) {
				entries.performItemClick(row, entries.getPositionForView(row), 0);
			}
		}
		ArticleActivity articles = follow(main, ArticleActivity.class);
		View nav = articles.findViewById(R.id.nav);
		ListView list = (ListView) articles.findViewById(R.id.detail_list);
		waitFor("category tabs", () -> texts(nav).equals(Arrays.asList("会计视频", "护士视频", "建造师视频", "名师讲座")));
		waitFor("first page", () -> rows(list).size() == 10);
		assertEquals("会计要素与会计等式", rows(list).get(0));
		scrollToEnd(list);
		// 13 is the first page of 10 plus 3 more.
		waitFor("second page", () -> rows(list).size() == 13);

		tab(nav, "护士视频").performClick();
		waitFor("nurse videos", () -> rows(list).size() == 4 && "护理程序".equals(rows(list).get(0)));
		clickRow(list, "护理程序");
		Intent play = shadowOf(articles).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		// The clicked video's vid is passed to the player.
		assertEquals("cc5014", play.getStringExtra("vid"));

		// The down button switches the rows to download mode; the list is laid out again so row 0
		// shows it.
		articles.findViewById(R.id.down).performClick();
		layout(list);
		View row = list.getChildAt(0);
		assertTrue(texts(row).contains("下载"));
		row.findViewById(R.id.download_layout).performClick();
		assertEquals("已加入下载队列", toast());
		// The queue is keyed by vid, the same one the player received.
		assertTrue(DownloadService.videoDownloadTaskMap.containsKey("cc5014"));
	}

	/** At start the QQ group and the question-bank apps are stored; the settings tab shows the group. */
	@Test
	public void startStoresQqGroupAndQuestionBankApps() {
		// Cleared before the start, because the wait below only checks that an app list exists.
		ExamApplication.tikuList = null;
		MainActivity main = startMain();
		waitFor("the QQ group", () -> "234567891".equals(
				MySharedPreferences.getMySharedPreferences(main).getValue("qqGroup", "")));
		waitFor("the question-bank apps", () -> Utils.getAppTiku() != null);
		List<String> names = new ArrayList<>();
		for (TikuAppInfo t : Utils.getAppTiku()) {
			// Name and package are joined so order and pairing are checked in one comparison.
			names.add(t.name + " " + t.appPackageName);
		}
		assertEquals(Arrays.asList("注册会计师题库 com.solvito.tiku.kuaiji", "护士资格题库 com.solvito.tiku.hushi",
				"一级建造师题库 com.solvito.tiku.jianzao"), names);
		main.findViewById(R.id.setting_tab_container).performClick();
		waitFor("settings", () -> texts(main).contains("QQ交流群:234567891"));
	}

	// ------------------------------------------------------------------ helpers

	static View tab(View strip, String name) {
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the name, ignoring case. The
		// first match is returned; with none, get(0) throws IndexOutOfBoundsException.
		ArrayList<View> found = new ArrayList<>();
		strip.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/** The list of the pager's page i (pages lie side by side, one pager width apart). */
	static ListView page(ViewPager pager, int i) {
		// The whole window is laid out so the pager's children have positions. Children are not
		// kept in page order, so a page is found by its left edge: with width 480, page 2 sits at
		// 960.
		layout(pager.getRootView());
		for (int c = 0; c < pager.getChildCount(); c++) {
			if (pager.getChildAt(c).getLeft() == i * pager.getWidth()) {
				return (ListView) pager.getChildAt(c);
			}
		}
		// Thrown when no child sits at that offset, for example before the pager has created that
		// page.
		throw new AssertionError("no page " + i);
	}

	/** The digit images of the countdown, as drawable ids. */
	static List<Integer> shown(ViewGroup digits) {
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < digits.getChildCount(); i++) {
			// getCreatedFromResId gives the resource id the background drawable was loaded from,
			// so digits are compared by resource, not by bitmap.
			out.add(shadowOf(((ImageView) digits.getChildAt(i)).getBackground()).getCreatedFromResId());
		}
		return out;
	}
}
