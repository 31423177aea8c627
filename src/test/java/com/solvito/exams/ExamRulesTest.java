/*
 * Robolectric tests of the rules and failure paths beneath the exam features: first-run setup and
 * skipping, surviving recreation, offline and failing requests, per-subject caching, the
 * countdown, the one-time guide and downloads racing a fast swipe. They reuse ExamBase's steps and
 * ExamJobsTest's static helpers. Failures are forced by cutting the network with network(-1) or by
 * stopping the Backend.
 */
package com.solvito.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.solvito.R;
import com.solvito.activity.ExamRoomActivity;
import com.solvito.activity.ExamRoomAnalysisActivity;
import com.solvito.activity.MainActivity;
import com.solvito.activity.SelectKaoshiActivity;
import com.solvito.activity.StudyTongActivity;
import com.solvito.activity.TestCardActivity;
import com.solvito.db.ExamORM;
import com.solvito.model.ExamQuestionDetail;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The rules and error paths the exam jobs rest on. */
public class ExamRulesTest extends ExamBase {

	@Test
	public void skipOnFirstRunLeavesNoExamChosen() {
		// A first start opens the catalogue with a skip button. Skipping finishes it, and the main
		// screen then shows the select_test prompt with no current exam (ClassID -1).
		SelectKaoshiActivity sel = openCatalogue(startApp());
		assertTrue(sel.findViewById(R.id.head_layout_skip).isShown());
		click(sel, R.id.head_layout_skip);
		assertTrue(sel.isFinishing());
		MainActivity main = followMain(sel);
		quiet();
		assertEquals(main.getString(R.string.select_test), text(main.findViewById(R.id.fragment_container_news), R.id.select_test));
		assertEquals(-1, Utils.getGlobalTest().ClassID);
		// With no exam chosen, the test tab shows the question-bank panel.
		click(main, R.id.test_tab_container);
		quiet();
		assertTrue(main.findViewById(R.id.content_tiku).isShown());
		main.showRight();
		settle();
		assertFalse(texts(main.findViewById(R.id.menu_frame_two)).contains("skip"));
		// After one skip the catalogue no longer acts as a first run, so it shows its back button.
		SelectKaoshiActivity again = openCatalogue(main);
		assertTrue("skipped once: the catalogue has its back button", again.findViewById(R.id.head_layout_back).isShown());
	}

	@Test
	public void catalogueSurvivesRecreation() {
		MainActivity main = startApp();
		quiet();
		main.findViewById(R.id.add_test).performClick();
		settle();
		// Building the started intent through a controller lets the test recreate the catalogue;
		// head_layout_search2 must still be visible afterwards.
		ActivityController<SelectKaoshiActivity> c = Robolectric.buildActivity(SelectKaoshiActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		quiet();
		c.recreate();
		quiet();
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.head_layout_search2).getVisibility());
	}

	@Test
	public void deletingTheLastExamStartsOverAsFirstRun() {
		MainActivity main = chosen("会计类", EXAM);
		main.showLeft();
		settle();
		click(main, R.id.mamage_test);
		// In manage mode, the loop climbs from the exam's label to the row that holds its delete
		// button.
		View row = find(main.findViewById(R.id.detail_list), EXAM);
		while (row.findViewById(R.id.manage_test_name_delete) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.manage_test_name_delete).performClick();
		quiet();
		// Deleting the only exam clears the current one and empties the stored choices. A new
		// start then acts as a first run, and the catalogue shows skip again.
		assertEquals(-1, Utils.getGlobalTest().ClassID);
		assertEquals("", MySharedPreferences.getMySharedPreferences(main).getValue("isSlectKaoshiNull", "x"));
		assertTrue(ExamORM.getInstance(main).getIsSelectedKaoshi(null).isEmpty());
		SelectKaoshiActivity sel = openCatalogue(startApp());
		assertTrue(sel.findViewById(R.id.head_layout_skip).isShown());
	}

	@Test
	public void catalogueOfflineWithoutCacheSaysSo() {
		MainActivity main = startApp();
		quiet();
		// The network is cut only after the main screen has loaded. Opening the catalogue with
		// nothing cached must then toast the network error and hide the progress bar.
		network(-1);
		SelectKaoshiActivity sel = openCatalogue(main);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertFalse(sel.findViewById(R.id.progress_bar).isShown());
	}

	@Test
	public void papersOfASubjectAreKeptUnderThatSubject() {
		MainActivity main = testTab();
		click(main, R.id.select_info);
		quiet();
		View courses = main.findViewById(R.id.mokao_course_LV);
		clickItem(courses, "会计基础");
		quiet();
		((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
		quiet();
		String computer = "2026年会计从业《会计基础》机考模拟（全国卷1）";
		assertEquals(Collections.singletonList(computer), ExamJobsTest.paperTitles(main, 1));

		// Offline, the store holds nothing under the all-subjects query, yet choosing 会计基础 again
		// shows its paper, so papers are kept per subject.
		network(-1);
		click(main, R.id.select_info);
		clickItem(courses, "全部");
		quiet();
		assertEquals("nothing kept for all subjects", 0, ExamORM.getInstance(main)
				.queryTestQuestionShiJuanListByClassIdAndType("34", "0", 2).size());
		click(main, R.id.select_info);
		clickItem(courses, "会计基础");
		quiet();
		assertEquals(Collections.singletonList(computer), ExamJobsTest.paperTitles(main, 1));
	}

	@Test
	public void startingAPaperOfflineIsRefused() {
		StudyTongActivity intro = openPaper(testTab(), PAPER);
		// The intro is opened online, so only the start tap runs offline; it must toast the error
		// and start nothing.
		network(-1);
		click(intro, R.id.shijuan_come);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void examRoomOfflineClosesItsSpinner() {
		// The intent is taken while online, and the room is then built offline. waitFor polls
		// until the error toast appears, after which no loading dialog may still show.
		Intent intent = examRoomIntent();
		network(-1);
		ExamRoomActivity room = Robolectric.buildActivity(ExamRoomActivity.class, intent).setup().get();
		waitFor("the toast", () -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertFalse("the spinner still shows", spinner != null && spinner.isShowing());
		click(room, R.id.timu_title_content);
	}

	@Test
	public void failedLoadMoreAsksTheSamePageAgain() throws Exception {
		MainActivity main = testTab();
		((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
		quiet();
		assertEquals(20, ExamJobsTest.paperTitles(main, 2).size());
		// The backend is stopped only around the load-more, so that request fails; finally
		// restarts it even if the scroll throws. The list stays at 20, and the next load-more
		// gives 24 with index 20 the first paper of the next page, so the failed page was asked
		// for again rather than skipped.
		backend.Backend.stop();
		try {
			ExamJobsTest.scrollToEnd(main, 2);
		} finally {
			backend.Backend.start();
		}
		assertEquals(20, ExamJobsTest.paperTitles(main, 2).size());
		ExamJobsTest.scrollToEnd(main, 2);
		List<String> contest = ExamJobsTest.paperTitles(main, 2);
		assertEquals(24, contest.size());
		assertEquals("2027年会计从业《初级会计电算化》模考大赛（全国卷21）", contest.get(20));
	}

	@Test
	public void examGuideShowsOnTheFirstExamOnly() {
		ExamRoomActivity room = ExamJobsTest.examRoom();
		View guide = room.findViewById(R.id.shadow_layer);
		assertTrue(guide.isShown());
		guide.performClick();
		assertFalse(guide.isShown());
		room.finish();
		// A second room opened from the same paper, after the first one has finished, must not
		// show the guide.
		StudyTongActivity intro = openPaper(sMain.get(), PAPER);
		click(intro, R.id.shijuan_come);
		ExamRoomActivity second = follow(intro, ExamRoomActivity.class);
		quiet();
		assertFalse(second.findViewById(R.id.shadow_layer).isShown());
	}

	@Test
	public void timerRunsOnceAcrossPauseAndStopsAtZero() {
		Intent intent = examRoomIntent();
		ActivityController<ExamRoomActivity> c = Robolectric.buildActivity(ExamRoomActivity.class, intent).setup();
		quiet();
		// After a pause and resume, 3.5 s of idling must show 59:57; a second timer started on
		// resume would drop the display two seconds per tick. Another 3700 s passes the paper's
		// 3600 s, so the countdown stops at 0:00 with the time-up toast.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("59:57", text(c.get(), R.id.submit_examination_paper_time_textview));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3700));
		assertEquals("0:00", text(c.get(), R.id.submit_examination_paper_time_textview));
		assertEquals("考试时间到", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void errorAnalysisWithNoWrongAnswerClosesAtOnce() {
		ExamRoomActivity room = ExamJobsTest.examRoom();
		ExamJobsTest.tap(ExamJobsTest.question(room, "会计基本职能"), "A");
		// Unlike answerRest, this plan answers every question, with choices the card counts as
		// right, so the wrong count is 0.
		String[][] plan = { { "基本前提不包括", "D" }, { "流动资产", "B" }, { "记账规则", "A" }, { "会计要素的有", "A", "B", "C" },
				{ "审核内容包括", "A", "B", "C", "D" }, { "应确认的收入", "B" }, { "影响本月利润", "A", "C" } };
		for (String[] q : plan) {
			click(room, R.id.next_img);
			quiet();
			for (int i = 1; i < q.length; i++) {
				ExamJobsTest.tap(ExamJobsTest.question(room, q[0]), q[i]);
			}
		}
		click(room, R.id.next_img);
		quiet();
		ExamJobsTest.question(room, "一定是法律主体").findViewById(R.id.mock_no_radiobutton).performClick();
		click(room, R.id.next_img);
		quiet();
		ExamJobsTest.question(room, "编制会计报表的依据").findViewById(R.id.mock_yes_radiobutton).performClick();
		click(room, R.id.next_img);
		quiet();
		View essay = ExamJobsTest.question(room, "基本程序");
		((EditText) essay.findViewById(R.id.user_answer_edittext)).setText(ExamJobsTest.ESSAY);
		essay.findViewById(R.id.user_answer_btn).performClick();
		settle();
		TestCardActivity card = ExamJobsTest.submit(room);
		assertEquals("0", text(card, R.id.test_cart_erro));
		// With no wrong answer to show, the wrong-answer analysis screen finishes at once.
		click(card, R.id.test_erro_analysis);
		ExamRoomAnalysisActivity wrong = follow(card, ExamRoomAnalysisActivity.class);
		assertTrue("nothing to show: the screen closes", wrong.isFinishing());
	}

	@Test
	public void detailsLoadedDuringAFastSwipeGoToTheirOwnPages() {
		ExamRoomActivity room = ExamJobsTest.examRoom();
		ViewPager pager = (ViewPager) room.findViewById(R.id.pager);
		// The swipes are quicker than the network: both downloads wait until the pager rests on question 3.
		CountDownLatch network = holdWorker();
		// The latch is counted down in finally, so the held downloads are released even if a swipe
		// fails.
		try {
			pager.setCurrentItem(1);
			settle();
			pager.setCurrentItem(2);
			settle();
		} finally {
			network.countDown();
		}
		quiet();
		assertNotNull("question 2 is shown", ExamJobsTest.findContaining(pager, "基本前提不包括"));
		assertNotNull("question 3 is shown", ExamJobsTest.findContaining(pager, "流动资产"));
		// Stored rows 1 and 2 must carry order numbers 2 and 3 with their own explanations, so
		// each download was written to its own question rather than the one on screen when it
		// finished.
		List<ExamQuestionDetail> kept = ExamORM.getInstance(room).queryExamQuestionDetailList();
		assertEquals(2, kept.get(1).OrderNumber);
		assertEquals("权责发生制是会计核算的基础，不属于会计假设。", kept.get(1).Analyze);
		assertEquals(3, kept.get(2).OrderNumber);
		assertEquals("应收账款预计在一年内变现，属于流动资产。", kept.get(2).Analyze);
	}

	@Test
	public void analysisOfflineShowsTheStoredAnswersAndExplanations() {
		ExamRoomActivity room = ExamJobsTest.examRoom();
		ExamJobsTest.tap(ExamJobsTest.question(room, "会计基本职能"), "A");
		ExamJobsTest.answerRest(room);
		TestCardActivity card = ExamJobsTest.submit(room);
		// The network is cut after the hand-in, yet the full analysis must still show question 1's
		// answer, right answer and explanation from the store.
		network(-1);
		click(card, R.id.test_all_analysis);
		ExamRoomAnalysisActivity all = follow(card, ExamRoomAnalysisActivity.class);
		quiet();
		View q1 = ExamJobsTest.question(all, "会计基本职能");
		assertEquals("A", ExamJobsTest.text(q1, R.id.mock_choice_userAnswer));
		assertEquals("A", ExamJobsTest.text(q1, R.id.mock_choice_rightAnswer));
		assertEquals("会计的基本职能是进行会计核算和实施会计监督。", ExamJobsTest.text(q1, R.id.analsysis_content));
	}

	/** The exam room's intent, as the paper intro starts it once logged in. */
	private static Intent examRoomIntent() {
		// The first start tap meets the login; after login, the second tap's intent is returned
		// without starting the room, so each test can build the room under its own conditions.
		StudyTongActivity intro = openPaper(testTab(), PAPER);
		click(intro, R.id.shijuan_come);
		login(intro);
		click(intro, R.id.shijuan_come);
		return shadowOf(intro).getNextStartedActivity();
	}
}
