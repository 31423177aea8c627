package com.solvito.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solvito.R;
import com.solvito.activity.ExamRoomActivity;
import com.solvito.activity.ExamRoomAnalysisActivity;
import com.solvito.activity.MainActivity;
import com.solvito.activity.SelectKaoshiActivity;
import com.solvito.activity.StudyTongActivity;
import com.solvito.activity.TestCardActivity;
import com.solvito.db.ExamORM;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The rules and error paths the exam jobs rest on. */
public class ExamRulesTest extends ExamBase {

	@Test
	public void skipOnFirstRunLeavesNoExamChosen() {
		SelectKaoshiActivity sel = openCatalogue(startApp());
		assertTrue(sel.findViewById(R.id.head_layout_skip).isShown());
		click(sel, R.id.head_layout_skip);
		assertTrue(sel.isFinishing());
		MainActivity main = followMain(sel);
		quiet();
		assertEquals(-1, Utils.getGlobalTest().ClassID);
		click(main, R.id.test_tab_container);
		quiet();
		assertTrue(main.findViewById(R.id.content_tiku).isShown());
		main.showRight();
		settle();
		assertFalse(texts(main.findViewById(R.id.menu_frame_two)).contains("skip"));
		SelectKaoshiActivity again = openCatalogue(main);
		assertTrue("skipped once: the catalogue has its back button", again.findViewById(R.id.head_layout_back).isShown());
	}

	@Test
	public void deletingTheLastExamStartsOverAsFirstRun() {
		MainActivity main = chosen("会计类", EXAM);
		main.showLeft();
		settle();
		click(main, R.id.mamage_test);
		View row = find(main.findViewById(R.id.detail_list), EXAM);
		while (row.findViewById(R.id.manage_test_name_delete) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.manage_test_name_delete).performClick();
		quiet();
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
		network(-1);
		click(intro, R.id.shijuan_come);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void examGuideShowsOnTheFirstExamOnly() {
		ExamRoomActivity room = ExamJobsTest.examRoom();
		View guide = room.findViewById(R.id.shadow_layer);
		assertTrue(guide.isShown());
		guide.performClick();
		assertFalse(guide.isShown());
		room.finish();
		StudyTongActivity intro = openPaper(sMain.get(), PAPER);
		click(intro, R.id.shijuan_come);
		ExamRoomActivity second = follow(intro, ExamRoomActivity.class);
		quiet();
		assertFalse(second.findViewById(R.id.shadow_layer).isShown());
	}

	@Test
	public void timerRunsOnceAcrossPauseAndStopsAtZero() {
		StudyTongActivity intro = openPaper(testTab(), PAPER);
		click(intro, R.id.shijuan_come);
		login(intro);
		click(intro, R.id.shijuan_come);
		Intent intent = shadowOf(intro).getNextStartedActivity();
		ActivityController<ExamRoomActivity> c = Robolectric.buildActivity(ExamRoomActivity.class, intent).setup();
		quiet();
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("59:57", text(c.get(), R.id.submit_examination_paper_time_textview));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3700));
		assertEquals("0:00", text(c.get(), R.id.submit_examination_paper_time_textview));
		assertEquals("考试时间到", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void analysisOfflineShowsTheStoredAnswersAndExplanations() {
		ExamRoomActivity room = ExamJobsTest.examRoom();
		ExamJobsTest.tap(ExamJobsTest.question(room, "会计基本职能"), "A");
		ExamJobsTest.answerRest(room);
		TestCardActivity card = ExamJobsTest.submit(room);
		network(-1);
		click(card, R.id.test_all_analysis);
		ExamRoomAnalysisActivity all = follow(card, ExamRoomAnalysisActivity.class);
		quiet();
		View q1 = ExamJobsTest.question(all, "会计基本职能");
		assertEquals("A", ExamJobsTest.text(q1, R.id.mock_choice_userAnswer));
		assertEquals("A", ExamJobsTest.text(q1, R.id.mock_choice_rightAnswer));
		assertEquals("会计的基本职能是进行会计核算和实施会计监督。", ExamJobsTest.text(q1, R.id.analsysis_content));
	}
}
