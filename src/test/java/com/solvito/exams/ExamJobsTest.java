/*
 * Robolectric tests that drive the app's exam features end to end from a fresh start: choosing and
 * searching exams in the catalogue, switching and deleting them in the side menus, listing and
 * filtering mock papers, sitting a paper, handing it in, and reading the score and the analysis.
 * Each test chains steps from ExamBase with the static helpers at the bottom of the class, which
 * ExamRulesTest also reuses. Helpers build on one another, so examRoom reaches a loaded exam room
 * in one call and answerRest fills a known set of answers. Score and ranking checks read back what
 * the app sent, from Backend.submissions.
 */
package com.solvito.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.solvito.R;
import com.solvito.activity.ExamRoomActivity;
import com.solvito.activity.ExamRoomAnalysisActivity;
import com.solvito.activity.MainActivity;
import com.solvito.activity.SearchKaoshiActivity;
import com.solvito.activity.SelectKaoshiActivity;
import com.solvito.activity.StudyTongActivity;
import com.solvito.activity.TestCardActivity;
import com.solvito.activity.TestSummaryActivity;
import com.solvito.activity.WebviewActivity;
import com.solvito.activity.WebviewExamActivity;
import com.solvito.db.ExamORM;
import com.solvito.model.ExamQuestionDetail;
import com.solvito.model.KaoshiClass;
import com.solvito.model.SaveScoreInfo;
import com.solvito.pictureScan.SimpleSampleActivity;
import com.solvito.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;

/** The exam jobs of the app, each from the app's start. */
public class ExamJobsTest extends ExamBase {

	@Test
	public void chooseExamInCatalogueMakesItCurrentEverywhere() {
		SelectKaoshiActivity sel = openCatalogue(startMain());
		// The tab strip must hold exactly these four labels in this order, while the category list
		// only has to contain the three named groups.
		assertEquals(Arrays.asList("全部考试", "考试报名", "近期考试", "成绩查询"), texts(sel.findViewById(R.id.scrollabletabview)));
		assertTrue(texts(sel.findViewById(R.id.customexpandlistview)).containsAll(Arrays.asList("会计类", "医学类", "建筑类")));
		ViewPager vp = (ViewPager) sel.findViewById(R.id.vp_list);
		List<List<String>> p = new java.util.ArrayList<>();
		// Pages 1 to 3 are visited one by one, and quiet() settles each before its rows are read.
		// Every page's lists go into p, so each hasPage check can match rows on whichever page
		// shows them.
		for (int i = 1; i < 4; i++) {
			vp.setCurrentItem(i);
			quiet();
			p.addAll(pages(vp));
		}
		assertTrue(p.toString(), hasPage(p, "会计从业资格", "护士资格", "一级建造师"));
		assertTrue(p.toString(), hasPage(p, "二级建造师", "执业药师", "初级会计职称"));
		assertTrue(p.toString(), hasPage(p, "注册会计师", "临床执业医师"));
		vp.setCurrentItem(0);
		settle();

		pickInCatalogue(sel, "会计类", EXAM);
		// Picking an exam closes the catalogue. The main screen it started must then show the new
		// exam on the news tab, as the test tab's title, among the class tab's entries and in both
		// side menus.
		assertTrue(sel.isFinishing());
		MainActivity main = follow(sel, MainActivity.class);
		quiet();
		assertTrue(texts(main.findViewById(R.id.fragment_container_news)).contains(EXAM));
		click(main, R.id.test_tab_container);
		quiet();
		assertEquals(EXAM, text(main, R.id.select_test));
		assertEquals("会计从业模拟考试", text(main, R.id.title_name));
		click(main, R.id.class_tab_container);
		quiet();
		assertTrue(texts(main.findViewById(R.id.fragment_container_news)).toString().contains("会计从业"));
		main.showRight();
		settle();
		assertTrue(texts(main.findViewById(R.id.menu_frame_two)).toString(), texts(main.findViewById(R.id.menu_frame_two)).contains(EXAM));
		main.showLeft();
		settle();
		assertTrue(texts(main.findViewById(R.id.detail_list)).contains(EXAM));
	}

	@Test
	public void searchFindsCachedExamsAndMakesOneCurrent() {
		SelectKaoshiActivity sel = openCatalogue(startMain());
		click(sel, R.id.head_layout_search);
		SearchKaoshiActivity search = follow(sel, SearchKaoshiActivity.class);
		EditText et = (EditText) search.findViewById(R.id.search_kaoshis_et);
		et.setText("   ");
		settle();
		assertEquals("请输入考试名称...", ShadowToast.getTextOfLatestToast());
		et.setText("心理");
		settle();
		assertTrue(search.findViewById(R.id.empty_view).isShown());
		et.setText("会计");
		settle();
		assertEquals(Arrays.asList("会计从业资格", "初级会计职称", "注册会计师"), texts(search.findViewById(R.id.search_kaoshis_lv)));
		clickItem(search.findViewById(R.id.search_kaoshis_lv), "初级会计职称");
		MainActivity main = follow(search, MainActivity.class);
		quiet();
		click(main, R.id.test_tab_container);
		quiet();
		assertEquals("初级会计职称", text(main, R.id.select_test));
		assertEquals(13, Utils.getGlobalTest().ClassID);
	}

	@Test
	public void leftMenuSwitchesExamsAndManageDeletesTheCurrentOne() {
		MainActivity main = chosen("会计类", EXAM);
		SelectKaoshiActivity sel = openCatalogue(main);
		pickInCatalogue(sel, "医学类", "护士资格");
		assertTrue(sel.isFinishing());
		backToMain();
		// The first choice started the main screen; this second one only finishes the catalogue,
		// so no further activity is queued.
		assertNull("a second choice returns to the open app", shadowOf(sel).getNextStartedActivity());
		click(main, R.id.test_tab_container);
		quiet();
		assertEquals("护士资格", text(main, R.id.select_test));
		View left = main.findViewById(R.id.detail_list);
		main.showLeft();
		settle();
		assertTrue(texts(left).toString(), texts(left).containsAll(Arrays.asList("首页", EXAM, "护士资格")));

		clickItem(left, "首页");
		quiet();
		assertEquals("首页", text(main, R.id.select_test));
		// Choosing 首页 leaves no current exam, with ClassID at -1, and the test tab's title follows
		// the choice.
		assertEquals(-1, Utils.getGlobalTest().ClassID);
		clickItem(left, EXAM);
		quiet();
		assertEquals(EXAM, text(main, R.id.select_test));

		main.showLeft();
		// In manage mode each row gets a delete button. The loop climbs from the exam's label to
		// the first ancestor holding that button, because the label sits deeper in the row.
		click(main, R.id.mamage_test);
		View row = find(left, EXAM);
		while (row.findViewById(R.id.manage_test_name_delete) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.manage_test_name_delete).performClick();
		quiet();
		// Deleting the current exam falls back to 首页 with ClassID -1, and the store keeps only the
		// other chosen exam.
		assertEquals(-1, Utils.getGlobalTest().ClassID);
		assertEquals("首页", text(main, R.id.select_test));
		assertFalse(texts(left).toString(), texts(left).contains(EXAM));
		List<KaoshiClass> kept = ExamORM.getInstance(main).getIsSelectedKaoshi(null);
		assertEquals(1, kept.size());
		assertEquals("护士资格", kept.get(0).ClassName);
	}

	@Test
	public void testTabShowsQuestionBankPanelAppOrMockPapers() throws Exception {
		// No exam: the question-bank panel, once the question-bank list arrives after the tab.
		java.util.concurrent.CountDownLatch gate = holdWorker();
		MainActivity main;
		try {
			main = startMain();
			click(main, R.id.test_tab_container);
			assertFalse(main.findViewById(R.id.content_tiku).isShown());
		} finally {
			gate.countDown();
		}
		quiet();
		assertTrue(main.findViewById(R.id.content_tiku).isShown());
		assertEquals("学霸宝", text(main, R.id.content_text_tiku));
		assertEquals("学霸宝考试包过大杀器!\n拥有名师视频解析的智能题库", text(main, R.id.content_text2));
		// The panel's button opens the web page screen, with the question-bank index as its Url
		// extra.
		click(main, R.id.content_text_button);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://quizbank.example/m/android_index.html", web.getStringExtra("Url"));

		// An exam with a question-bank app: its name, its download when it is not installed, else its launch.
		main = chosen("会计类", "注册会计师");
		click(main, R.id.test_tab_container);
		quiet();
		assertTrue(main.findViewById(R.id.content_tiku).isShown());
		assertFalse(main.findViewById(R.id.content_rl).isShown());
		assertEquals("注册会计师题库", text(main, R.id.content_text_tiku));
		click(main, R.id.content_text_button);
		// While the app is not installed, the button asks to view the APK's download address.
		Intent apk = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		assertEquals("http://127.0.0.1:18080/apk/tiku_kuaiji_3.apk", apk.getDataString());
		// The package, its MainActivity and a MAIN/LAUNCHER filter are registered with the shadow
		// package manager. This lets a launch intent for the package resolve, so the second click
		// starts that component instead of the download.
		PackageInfo tiku = new PackageInfo();
		tiku.packageName = "com.solvito.tiku.kuaiji";
		ComponentName start = new ComponentName(tiku.packageName, tiku.packageName + ".MainActivity");
		shadowOf(main.getPackageManager()).installPackage(tiku);
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(start);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(start, launcher);
		click(main, R.id.content_text_button);
		assertEquals(start, shadowOf(main).getNextStartedActivity().getComponent());

		// An exam with mock papers.
		SelectKaoshiActivity sel = openCatalogue(main);
		pickInCatalogue(sel, "会计类", EXAM);
		backToMain();
		quiet();
		assertFalse(main.findViewById(R.id.content_tiku).isShown());
		assertTrue(main.findViewById(R.id.select_info).isShown());
		assertTrue(texts(main.findViewById(R.id.view_pager)).contains(PAPER));
	}

	@Test
	public void rightMenuSubjectAndProvinceFilterTheMockList() {
		MainActivity main = testTab();
		// The subject selector opens the secondary (right) sliding menu.
		click(main, R.id.select_info);
		quiet();
		View right = main.findViewById(R.id.menu_frame_two);
		assertTrue(main.getSlidingMenu().isSecondaryMenuShowing());
		View courses = main.findViewById(R.id.mokao_course_LV);
		assertTrue(texts(courses).containsAll(Arrays.asList("全部", "会计基础", "财经法规与会计职业道德", "初级会计电算化")));
		clickItem(courses, "会计基础");
		quiet();
		// Filtering by 会计基础 leaves one paper on page 0 and stores that subject's KemuId in the
		// global test.
		assertEquals(Collections.singletonList(PAPER), paperTitles(main, 0));
		assertEquals("3401", Utils.getGlobalTest().KemuId);

		// The subject goes back to 全部 before a province is picked, so the subject filter does not
		// narrow the province result.
		click(main, R.id.select_info);
		clickItem(courses, "全部");
		quiet();
		click(main, R.id.select_info);
		click(main, R.id.nav_mokao_region);
		View provinces = main.findViewById(R.id.mokao_province_lV);
		// Province names are checked against the whole right menu; the failure message shows the
		// province list alone.
		assertTrue(texts(provinces).toString(), texts(right).containsAll(Arrays.asList("北京", "上海", "广东", "安徽")));
		clickItem(provinces, "上海");
		quiet();
		assertEquals(Collections.singletonList("2027年会计从业《财经法规与会计职业道德》历年真题（上海卷2）"), paperTitles(main, 0));
	}

	@Test
	public void mockTabsListPapersLoadMoreAndKeepACache() {
		MainActivity main = testTab();
		assertEquals(Arrays.asList("历年真题", "机考模拟", "模考大赛"), texts(main.findViewById(R.id.scroll_title_view)));
		assertEquals(Arrays.asList(PAPER, "2027年会计从业《财经法规与会计职业道德》历年真题（上海卷2）",
				"2027年会计从业《初级会计电算化》历年真题（全国卷3）"), paperTitles(main, 0));
		// The participant count is 2890 plus one for each recorded submission of paper 328, as
		// counted by taken. For example, with two earlier submissions it reads 参考人数：2892.
		assertTrue(texts(main.findViewById(R.id.view_pager)).contains("参考人数：" + (2890 + taken(328))));
		ViewPager vp = (ViewPager) main.findViewById(R.id.view_pager);
		vp.setCurrentItem(2);
		quiet();
		List<String> contest = paperTitles(main, 2);
		// The contest page loads 20 papers first, and one load-more adds 4. So index 19 is the
		// last paper of the first page and index 20 the first of the second, and a further scroll
		// shows 没有更多了.
		assertEquals(20, contest.size());
		assertEquals("2026年会计从业《会计基础》模考大赛（全国卷1）", contest.get(0));
		scrollToEnd(main, 2);
		contest = paperTitles(main, 2);
		assertEquals(24, contest.size());
		assertEquals("2027年会计从业《财经法规与会计职业道德》模考大赛（安徽卷20）", contest.get(19));
		assertEquals("2027年会计从业《初级会计电算化》模考大赛（全国卷21）", contest.get(20));
		scrollToEnd(main, 2);
		assertTrue(texts(list(main, 2)).contains("没有更多了"));

		// The next start shows the kept first pages without the network.
		network(-1);
		// A fresh main screen with the network cut must still show the 3 past papers. The store
		// must also hold 20 rows, a full first contest page, under these query arguments.
		MainActivity again = startMain();
		click(again, R.id.test_tab_container);
		quiet();
		assertEquals(3, paperTitles(again, 0).size());
		assertEquals(20, ExamORM.getInstance(again).queryTestQuestionShiJuanListByClassIdAndType("34", "0", 1).size());
	}

	@Test
	public void paperIntroShowsTimeScoreStarsAndStartingNeedsALogin() {
		StudyTongActivity intro = openPaper(testTab(), PAPER);
		assertEquals(PAPER, text(intro, R.id.shijuan_title));
		// The intro shows the paper's 60 minutes, 19 points and 4-star rating. There is no earlier
		// attempt, so the done-before block stays hidden.
		assertEquals("答题时间：60分钟", text(intro, R.id.shijuan_time));
		assertEquals("总分：19分", text(intro, R.id.shijuan_score));
		assertEquals(4f, ((RatingBar) intro.findViewById(R.id.test_rating_bar)).getRating(), 0f);
		assertFalse(intro.findViewById(R.id.isdo_ll).isShown());
		// The first start tap needs a login; only the second tap, after login, opens the exam
		// room.
		click(intro, R.id.shijuan_come);
		login(intro);
		click(intro, R.id.shijuan_come);
		follow(intro, ExamRoomActivity.class);
	}

	@Test
	public void examRoomKeepsAnswersOfEveryTypeWithTimerAndTitles() {
		ExamRoomActivity room = examRoom();
		assertEquals("一、单项选择题", text(room, R.id.timu_title_content));
		assertTrue(question(room, "会计基本职能").isShown());
		// Idling the main looper for 3 seconds moves the 60-minute countdown from 60:00 to 59:57.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("59:57", text(room, R.id.submit_examination_paper_time_textview));
		View q1 = question(room, "会计基本职能");
		tap(q1, "A");
		assertEquals(R.drawable.question_unselected, bg(find(q1.findViewById(R.id.mContainer), "A")));
		assertEquals(R.drawable.question_selected, bg(find(q1.findViewById(R.id.mContainer), "B")));
		answerRest(room);
		assertEquals("五、简答题", text(room, R.id.timu_title_content));
		// From question 11, four taps on previous reach question 7, under the third section title.
		// Its shared stem shows in group_content.
		click(room, R.id.pre_img);
		click(room, R.id.pre_img);
		click(room, R.id.pre_img);
		click(room, R.id.pre_img);
		assertEquals("三、不定项选择题", text(room, R.id.timu_title_content));
		assertEquals("甲公司12月销售商品一批，售价20万元，货款尚未收到；另预收下月货款10万元。", text(room, R.id.group_content));

		List<ExamQuestionDetail> kept = ExamORM.getInstance(room).queryExamQuestionDetailList();
		// Stored answers follow question order: letters for choices, joined for multiple picks,
		// and an empty entry for questions 4 and 8, which answerRest leaves untouched. Then come 0
		// and 1 for the no and yes judgements, and finally the essay text.
		assertEquals(Arrays.asList("A", "B", "B", "", "ABC", "AB", "B", "", "0", "1", ESSAY), answers(kept));
	}

	@Test
	public void answerSheetMarksAnsweredQuestionsAndJumps() {
		ExamRoomActivity room = examRoom();
		tap(question(room, "会计基本职能"), "A");
		click(room, R.id.next_img);
		quiet();
		// The view-port button swaps the pager for the answer sheet, which is grouped under the
		// five section titles.
		click(room, R.id.view_port);
		View sheet = room.findViewById(R.id.AllShijuan_Context_List);
		assertTrue(sheet.isShown());
		assertFalse(room.findViewById(R.id.pager).isShown());
		android.widget.ExpandableListAdapter groups = ((android.widget.ExpandableListView) sheet).getExpandableListAdapter();
		assertEquals(5, groups.getGroupCount());
		assertEquals("五、简答题", groups.getGroup(4));
		assertTrue(texts(sheet).containsAll(Arrays.asList("一、单项选择题", "1", "2", "二、多项选择题")));
		// Answered question 1 is drawn in rgb(26, 149, 252); unanswered question 2 is drawn in
		// rgb(230, 230, 230).
		assertEquals(android.graphics.Color.rgb(26, 149, 252), color(find(sheet, "1")));
		assertEquals(android.graphics.Color.rgb(230, 230, 230), color(find(sheet, "2")));
		((android.widget.ExpandableListView) sheet).setSelectedGroup(3);
		settle();
		find(sheet, "9").performClick();
		quiet();
		assertFalse(sheet.isShown());
		assertEquals(8, ((ViewPager) room.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("四、判断题", text(room, R.id.timu_title_content));
	}

	@Test
	public void handInSummaryCountsAndReturnsToTheExam() {
		ExamRoomActivity room = examRoom();
		tap(question(room, "会计基本职能"), "A");
		answerRest(room);
		TestSummaryActivity summary = summary(room);
		// The time spent reads as seconds with optional whole minutes, for example 1分5秒 or 42秒.
		assertTrue(text(summary, R.id.test_summary_time).matches("(\\d+分)?\\d+秒"));
		// Nine of the eleven questions are answered. Questions 4 and 8 remain, shown as 02.
		assertEquals("9道题", text(summary, R.id.test_summary_nummber));
		assertEquals("02道题", text(summary, R.id.test_summary_remain));

		// back hands the summary's result to the room. With the unanswered-only choice, next jumps
		// past answered questions, from index 3 straight to index 7.
		click(summary, R.id.Rel_summary_remain);
		back(room, summary);
		ViewPager pager = (ViewPager) room.findViewById(R.id.pager);
		assertEquals("unanswered only: question 4", 3, pager.getCurrentItem());
		click(room, R.id.next_img);
		quiet();
		assertEquals("the next unanswered: question 8", 7, pager.getCurrentItem());

		summary = summary(room);
		// Choosing the whole paper restarts at index 0, where next then moves one question at a
		// time.
		click(summary, R.id.Rel_summary_allShijuan);
		back(room, summary);
		assertEquals(0, pager.getCurrentItem());
		click(room, R.id.next_img);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void submitShowsAndKeepsTheBackendScore() throws Exception {
		ExamRoomActivity room = examRoom();
		tap(question(room, "会计基本职能"), "A");
		answerRest(room);
		// Before this hand-in, count the earlier submissions of paper 328 that scored above 13.
		// The card's rank must be that count plus one; for example, one earlier score of 15 gives
		// rank 2.
		int better = 0;
		for (JSONObject s : Backend.submissions) {
			better += s.optInt("paper") == 328 && s.optInt("score") > 13 ? 1 : 0;
		}
		TestCardActivity card = submit(room);
		// The newest submission is this hand-in: paper 328, user test, score 13, with 7 right and
		// 4 wrong out of 11.
		JSONObject sent = Backend.submissions.get(Backend.submissions.size() - 1);
		assertEquals(328, sent.getInt("paper"));
		assertEquals("test", sent.getString("user"));
		assertEquals(13, sent.getInt("score"));
		assertEquals("13", text(card, R.id.test_cart_score));
		assertEquals("7", text(card, R.id.test_cart_right));
		assertEquals("4", text(card, R.id.test_cart_erro));
		assertEquals(String.valueOf(better + 1), text(card, R.id.test_cart_ranking));
		// The score is also stored locally under the paper and user ids.
		SaveScoreInfo kept = ExamORM.getInstance(card).querySaveScoreById("328", "test");
		assertEquals("13", kept.Score);

		// Reopening the paper now shows the done-before block instead of the start button. Its
		// last-score link opens a card showing the same score and wrong count.
		MainActivity main = startMain();
		click(main, R.id.test_tab_container);
		quiet();
		StudyTongActivity intro = openPaper(main, PAPER);
		assertFalse(intro.findViewById(R.id.shijuan_come).isShown());
		assertTrue(intro.findViewById(R.id.isdo_ll).isShown());
		click(intro, R.id.last_score);
		TestCardActivity last = follow(intro, TestCardActivity.class);
		settle();
		assertEquals("13", text(last, R.id.test_cart_score));
		assertEquals("4", text(last, R.id.test_cart_erro));
	}

	@Test
	public void analysisShowsAnswersAndExplanations() {
		ExamRoomActivity room = examRoom();
		tap(question(room, "会计基本职能"), "A");
		answerRest(room);
		TestCardActivity card = submit(room);

		click(card, R.id.test_erro_analysis);
		ExamRoomAnalysisActivity wrong = follow(card, ExamRoomAnalysisActivity.class);
		quiet();
		// The wrong-answer analysis pages through only the 4 wrong questions. Question 2 shows the
		// user's B against the right D, with its explanation.
		assertEquals("错题解析", text(wrong, R.id.title_name));
		assertEquals(4, ((ViewPager) wrong.findViewById(R.id.pager)).getAdapter().getCount());
		View q2 = question(wrong, "基本前提不包括");
		assertEquals("B", text(q2, R.id.mock_choice_userAnswer));
		assertEquals("D", text(q2, R.id.mock_choice_rightAnswer));
		assertEquals("权责发生制是会计核算的基础，不属于会计假设。", text(q2, R.id.analsysis_content));

		click(card, R.id.test_all_analysis);
		ExamRoomAnalysisActivity all = follow(card, ExamRoomAnalysisActivity.class);
		quiet();
		assertEquals("全部解析", text(all, R.id.title_name));
		ViewPager pager = (ViewPager) all.findViewById(R.id.pager);
		// The full analysis pages through all 11 questions: index 8 is judgement question 9 and
		// index 10 is essay question 11.
		assertEquals(11, pager.getAdapter().getCount());
		pager.setCurrentItem(8);
		quiet();
		View q9 = question(all, "一定是法律主体");
		assertEquals("错误", text(q9, R.id.mock_radio_userAnswer));
		assertEquals("错误", text(q9, R.id.mock_radio_rightAnswer));
		pager.setCurrentItem(10);
		quiet();
		assertEquals(ESSAY, text(question(all, "基本程序"), R.id.mock_wenda_userAnswer));
	}

	@Test
	public void recommendedAppsListTheBackendFeed() {
		MainActivity main = startMain();
		click(main, R.id.setting_tab_container);
		quiet();
		click(main, R.id.setting_recommend_rl);
		WebviewExamActivity apps = follow(main, WebviewExamActivity.class);
		quiet();
		assertEquals("应用推荐", text(apps, R.id.title_text));
		ListView list = (ListView) apps.findViewById(R.id.lv_list);
		// The feed gives three rows, and t holds every text in them, including the size and
		// version lines.
		assertEquals(3, list.getCount());
		List<String> t = texts(list);
		assertTrue(t.toString(), t.containsAll(Arrays.asList("考试吧题库", "软件大小: 6.8M", "版本信息: 3.2.0", "网校课堂", "英语每日一句")));
		assertFalse("the app itself is left out", t.contains("考试吧"));
		clickItem(list, "网校课堂");
		Intent open = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://127.0.0.1:18080/apk/wangxiao_153.apk", open.getDataString());
	}

	@Test
	public void aWebPageStartedWithAUrlLoadsIt() {
		// Starting the screen directly with a Url extra must load that address into its WebView.
		Intent start = new Intent(app(), WebviewExamActivity.class).putExtra("Url", "http://127.0.0.1:18080/recommend.xml");
		WebviewExamActivity page = Robolectric.buildActivity(WebviewExamActivity.class, start).setup().get();
		assertEquals("http://127.0.0.1:18080/recommend.xml", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void questionPictureOpensZoomablePicture() {
		ExamRoomActivity room = examRoom();
		// Two taps on next reach question 3. Its picture thumbnail opens the zoom screen, with the
		// picture's address first in the Strings array extra.
		click(room, R.id.next_img);
		quiet();
		click(room, R.id.next_img);
		quiet();
		View q3 = question(room, "流动资产");
		ImageView thumb = (ImageView) q3.findViewById(R.id.timu_content_img_1);
		assertTrue(thumb.isShown());
		assertTrue(thumb.getDrawable() != null);
		thumb.performClick();
		Intent intent = shadowOf(room).getNextStartedActivity();
		assertEquals("http://127.0.0.1:18080/img/q_balance_sheet.png", intent.getStringArrayExtra("Strings")[0]);
		SimpleSampleActivity picture = org.robolectric.Robolectric.buildActivity(SimpleSampleActivity.class, intent).setup().get();
		quiet();
		ImageView photo = (ImageView) picture.findViewById(R.id.iv_photo);
		assertTrue(photo.getDrawable() != null);
		// A double tap at the centre must zoom to twice the fitted scale, within 0.01.
		float fitted = scale(photo);
		doubleTap(photo);
		settle();
		assertEquals(2 * fitted, scale(photo), 0.01f);
		assertTrue(text(picture, R.id.tv_current_matrix).startsWith("RectF("));
	}

	// ---------------------------------------------------------------- helpers

	static final String ESSAY = "填制和审核凭证、登记账簿、编制报表";

	/**
	 * Returns true when some page holds the names as one consecutive run, in the given order.
	 * indexOfSubList returns -1 when the run is absent, so names that are split up or reordered do
	 * not match.
	 */
	static boolean hasPage(List<List<String>> pages, String... names) {
		for (List<String> p : pages) {
			if (Collections.indexOfSubList(p, Arrays.asList(names)) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts the Backend.submissions entries whose paper field equals paper. An entry without that
	 * field reads as 0 through optInt.
	 */
	static int taken(int paper) {
		int n = 0;
		for (JSONObject s : Backend.submissions) {
			n += s.optInt("paper") == paper ? 1 : 0;
		}
		return n;
	}

	/** The mock list shown on a pager page (page p shows list 2 - p). */
	static AbsListView list(MainActivity main, int page) {
		ViewPager vp = (ViewPager) main.findViewById(R.id.view_pager);
		// The page index only picks a type label. The list itself is found by content: each pager
		// child is scanned for an item whose title contains that label. Returns null when no child
		// holds such an item.
		String type = new String[] { "历年真题", "机考模拟", "模考大赛" }[page];
		for (int i = 0; i < vp.getChildCount(); i++) {
			AbsListView l = (AbsListView) vp.getChildAt(i);
			for (int j = 0; j < l.getCount(); j++) {
				Object o = l.getItemAtPosition(j);
				if (o instanceof com.solvito.model.MoKaoTestShiJuan && ((com.solvito.model.MoKaoTestShiJuan) o).mTestShiJuanTitle.contains(type)) {
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the titles in list order. Rows that are not MoKaoTestShiJuan are skipped, and a
	 * missing list gives an empty result.
	 */
	static List<String> paperTitles(MainActivity main, int page) {
		List<String> out = new java.util.ArrayList<>();
		AbsListView l = list(main, page);
		for (int j = 0; l != null && j < l.getCount(); j++) {
			Object o = l.getItemAtPosition(j);
			if (o instanceof com.solvito.model.MoKaoTestShiJuan) {
				out.add(((com.solvito.model.MoKaoTestShiJuan) o).mTestShiJuanTitle);
			}
		}
		return out;
	}

	static void scrollToEnd(MainActivity main, int page) {
		AbsListView l = list(main, page);
		// The last row is selected, then the pager adapter's own onScrollStateChanged is called
		// with SCROLL_STATE_IDLE. That call fires its load-more check, because a selection set in
		// code reports no scroll state. quiet() then lets the load finish.
		l.setSelection(l.getCount() - 1);
		settle();
		ViewPager vp = (ViewPager) main.findViewById(R.id.view_pager);
		((AbsListView.OnScrollListener) vp.getAdapter()).onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		quiet();
	}

	/**
	 * The first start tap meets the login, login logs in, and the second tap starts the room;
	 * quiet() then lets the questions load.
	 */
	static ExamRoomActivity examRoom() {
		StudyTongActivity intro = openPaper(testTab(), PAPER);
		click(intro, R.id.shijuan_come);
		login(intro);
		click(intro, R.id.shijuan_come);
		ExamRoomActivity room = follow(intro, ExamRoomActivity.class);
		quiet();
		return room;
	}

	/** The question page showing this text. */
	static View question(android.app.Activity a, String text) {
		// Takes the first text on the pager that contains the given text, then climbs parents to
		// the enclosing DummySelectionView, the question's page root. The text must be on a page
		// the pager has laid out.
		View v = findContaining(a.findViewById(R.id.pager), text);
		while (!(v instanceof com.solvito.view.DummySelectionView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/**
	 * Searches depth-first in child order and returns the first TextView whose text contains the
	 * string, or null if none does.
	 */
	static View findContaining(View v, String text) {
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View t = findContaining(((android.view.ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * Clicks the option labelled letter inside the question's mContainer; settle lets the
	 * selection redraw.
	 */
	static void tap(View question, String letter) {
		find(question.findViewById(R.id.mContainer), letter).performClick();
		settle();
	}

	/** Answers questions 2 to 11 (question 1 is answered by the caller), each after a tap on next. */
	static void answerRest(ExamRoomActivity room) {
		// Each row names a question by text it contains, followed by the options to tap. Rows with
		// the text alone (questions 4 and 8) are visited but left unanswered. Each row starts with
		// a tap on next and quiet(), so the next page is loaded before it is searched.
		String[][] plan = { { "基本前提不包括", "B" }, { "流动资产", "B" }, { "记账规则" }, { "会计要素的有", "A", "B", "C" },
				{ "审核内容包括", "A", "B" }, { "应确认的收入", "B" }, { "影响本月利润" } };
		for (String[] q : plan) {
			click(room, R.id.next_img);
			quiet();
			for (int i = 1; i < q.length; i++) {
				tap(question(room, q[0]), q[i]);
			}
		}
		// Questions 9 and 10 are judgements answered with their no and yes radio buttons. Question
		// 11 is an essay whose text is entered and then confirmed with its answer button.
		click(room, R.id.next_img);
		quiet();
		question(room, "一定是法律主体").findViewById(R.id.mock_no_radiobutton).performClick();
		click(room, R.id.next_img);
		quiet();
		question(room, "编制会计报表的依据").findViewById(R.id.mock_yes_radiobutton).performClick();
		click(room, R.id.next_img);
		quiet();
		View essay = question(room, "基本程序");
		((EditText) essay.findViewById(R.id.user_answer_edittext)).setText(ESSAY);
		essay.findViewById(R.id.user_answer_btn).performClick();
		settle();
	}

	static List<String> answers(List<ExamQuestionDetail> list) {
		List<String> out = new java.util.ArrayList<>();
		for (ExamQuestionDetail d : list) {
			// A null UserAnswer becomes an empty string, so unanswered questions keep their place
			// in the list.
			out.add(d.UserAnswer == null ? "" : d.UserAnswer);
		}
		return out;
	}

	static TestSummaryActivity summary(ExamRoomActivity room) {
		click(room, R.id.submit_examination_paper_img);
		return follow(room, TestSummaryActivity.class);
	}

	/** Hands the summary's result back to the exam room. */
	static void back(ExamRoomActivity room, TestSummaryActivity summary) {
		assertTrue(summary.isFinishing());
		// Robolectric does not deliver a finished activity's result by itself. So the summary's
		// result code and intent are handed to the room as the reply to its TestSummaryActivity
		// request. The looper is then advanced 600 ms so that delayed posts run before quiet().
		Intent asked = new Intent(room, TestSummaryActivity.class);
		shadowOf(room).receiveResult(asked, shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		quiet();
	}

	static TestCardActivity submit(ExamRoomActivity room) {
		// Goes through the summary and hand-in to the card screen; quiet() waits for the score.
		TestSummaryActivity summary = summary(room);
		click(summary, R.id.hand_in_test);
		TestCardActivity card = follow(summary, TestCardActivity.class);
		quiet();
		return card;
	}

	static int bg(View v) {
		// Gives the resource id the background drawable was created from, for comparing with
		// R.drawable values.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static int color(View v) {
		// The background must be a ColorDrawable, or the cast fails.
		return ((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor();
	}

	static float scale(ImageView v) {
		// The 3x3 image matrix is read as 9 values, and MSCALE_X holds the horizontal scale.
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		return m[Matrix.MSCALE_X];
	}

	static void doubleTap(View v) {
		// Four events at the view's centre share one down time t and come 0, 50, 150 and 200 ms
		// after it: down, up, then a second down 100 ms after the first up, within the platform's
		// double-tap timeout. Each event is recycled after dispatch.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		long[] at = { 0, 50, 150, 200 };
		for (int i = 0; i < 4; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + at[i], actions[i], x, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
