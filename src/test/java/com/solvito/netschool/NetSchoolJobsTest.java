/*
 * Runs each net-school flow from a fresh start of the app, using the NetSchoolBase helpers to log
 * a user in, choose an exam and walk on from the class tab. One path goes through the price list,
 * shopping list, cart and order; the other goes through the user's own courses, classes and
 * lessons. Expected texts and sums are the ones the backend's data yields. Some tests steer a
 * screen by writing play records into Backend.plays first, or check a result by reading
 * Backend.orders afterwards. Each test calls start() itself, which resets the account and the
 * shared picks and sets wifi, so no test depends on the order the tests run in.
 */
package com.solvito.netschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solvito.R;
import com.solvito.activity.MainActivity;
import com.solvito.activity.MyNetSchoolActivity;
import com.solvito.activity.MyNetSchoolBanjiActivity;
import com.solvito.activity.MyNetSchoolKejianActivity;
import com.solvito.activity.NetSchoolComboPriceListActivity;
import com.solvito.activity.NetSchoolComboShoppingCartActivity;
import com.solvito.activity.NetSchoolComboShoppingListActivity;
import com.solvito.activity.NetSchoolComboShoppingOrdersCreateActivity;
import com.solvito.activity.NetSchoolListeningBanjiActivity;
import com.solvito.activity.NetSchoolListeningTestKeChengActivity;
import com.solvito.activity.NetSchoolListeningTestKejianActivity;
import com.solvito.activity.PlayerActivity;
import com.solvito.db.ExamORM;
import com.solvito.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** The net-school jobs, each from the app's start against the backend stand-in. */
public class NetSchoolJobsTest extends NetSchoolBase {

	@Test
	public void classTabShowsTheExamsCombosExpandedWithPullRefreshAndIntroduction() {
		View tab = classTab(start(null, NURSE));
		assertEquals("护士网校", text(tab, R.id.netSchool_title_name));
		assertEquals("去护士试听", text(tab, R.id.audition_go));
		ExpandableListView list = (ExpandableListView) tab.findViewById(R.id.expand_ctv);
		// The tab holds two groups, both expanded, and the six expected texts cover rows of both.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
		List<String> combos = Arrays.asList("套餐", "VIP全程班", "精品班", "护士单科报名", "基础护理学", "内科护理学");
		assertTrue(texts(tab).toString(), texts(tab).containsAll(combos));

		// The drag runs from y=10 to y=900, far enough to show the refreshing header. The header
		// text is present before quiet() and gone after it, while the combos are still listed, so
		// a refresh keeps the rows it redraws.
		pull(list);
		assertTrue(texts(list).contains("正在刷新…"));
		quiet();
		assertFalse(texts(list).contains("正在刷新…"));
		assertTrue(texts(tab).containsAll(combos));

		((View) find(tab, "介绍").getParent()).performClick();
		// The introduction opens a PopupWindow rather than an activity, so it is read back as the
		// application's latest popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals("全科整季、阶段服务", text(pop.getContentView(), R.id.popMessage));
	}

	@Test
	public void trialLessonsGoFromCoursesToClassesToLessonsThatPlayOrArePaid() {
		MainActivity main = start(null, NURSE);
		classTab(main).findViewById(R.id.audition_go).performClick();
		Activity courses = follow(main, NetSchoolListeningTestKeChengActivity.class);
		loaded(courses);
		assertEquals("护士试听课程", text(courses, R.id.kecheng_title));
		assertTrue(texts(courses).containsAll(Arrays.asList("基础护理学", "主讲：王老师", "课时：20", "内科护理学", "课时：6")));
		clickItem(courses.getWindow().getDecorView(), "基础护理学");
		Activity classes = follow(courses, NetSchoolListeningBanjiActivity.class);
		loaded(classes);
		assertEquals("基础护理学", text(classes, R.id.kecheng_title));
		clickItem(classes.getWindow().getDecorView(), "习题班");
		Activity lessons = follow(classes, NetSchoolListeningTestKejianActivity.class);
		loaded(lessons);
		assertEquals("习题班", text(lessons, R.id.kejian_title));
		assertTrue(texts(lessons).containsAll(Arrays.asList("基础护理学 第1讲", "基础护理学 第5讲")));

		// 第1讲 is a free trial, so tapping it starts the player with that lesson's video id and the
		// trial uid. 第5讲 is paid, so tapping it only shows a dialog and starts nothing.
		clickItem(lessons.getWindow().getDecorView(), "基础护理学 第1讲");
		Intent play = shadowOf(lessons).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("cc229456", play.getStringExtra("vid"));
		assertEquals("VIDEO_SERVICE_UID_2", play.getStringExtra("uid"));

		clickItem(lessons.getWindow().getDecorView(), "基础护理学 第5讲");
		assertEquals("该课程为收费课程，请登录考试吧网校购买后收看！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(null, shadowOf(lessons).getNextStartedActivity());
	}

	@Test
	public void aPackageOpensItsPriceListWhoseOptionsArePickedResetAndSignedUp() {
		MainActivity main = start("test", NURSE);
		clickItem(classTab(main), "VIP全程班");
		Activity prices = follow(main, NetSchoolComboPriceListActivity.class);
		loaded(prices);
		assertEquals("VIP全程班", text(prices, R.id.netSchool_combo_title_name));
		assertEquals("精讲+习题+冲刺\n全程答疑", text(prices, R.id.combo_introduction_content));
		assertTrue(texts(prices).containsAll(Arrays.asList("全程班", "VIP全程（两科）", "￥880", "VIP基础护理", "￥480", "冲刺班", "考前冲刺", "￥380")));
		// The 月卡 group has no options, so the price list leaves the whole group out.
		assertFalse("a group without options is left out", texts(prices).contains("月卡"));

		View screen = prices.getWindow().getDecorView();
		pick(prices, "VIP全程（两科）");
		pick(prices, "考前冲刺");
		// A picked option's text turns white (0xFFFFFFFF) and an unpicked one's is black
		// (0xFF000000). This colour is how picks are checked below.
		assertEquals(0xFFFFFFFF, find(screen, "VIP全程（两科）").getCurrentTextColor());
		((View) find(screen, "全程班").getParent()).findViewById(R.id.btnResetSelect).performClick();
		settle();
		// Resetting the 全程班 group drops only its own pick. 考前冲刺 belongs to another group, so it
		// stays picked.
		assertEquals("reset clears its group only", 0xFF000000, find(screen, "VIP全程（两科）").getCurrentTextColor());
		assertEquals(0xFFFFFFFF, find(screen, "考前冲刺").getCurrentTextColor());
		pick(prices, "VIP基础护理");
		prices.findViewById(R.id.baoming_come).performClick();
		Intent next = shadowOf(prices).getNextStartedActivity();
		assertEquals(NetSchoolComboShoppingListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("Type", -1));
		// The picks reach the next screen through Utils' shared list, not through the intent.
		// VIP基础护理 comes first in that list even though it was picked last.
		assertEquals(Arrays.asList("VIP基础护理", "考前冲刺"), names(Utils.getComboPriceChildInfoList()));
	}

	@Test
	public void theShoppingListChecksVipThenShowsPricesAndTheMembershipOffer() {
		Activity list = shoppingList("test", "VIP全程（两科）", "考前冲刺");
		assertTrue(texts(list).containsAll(Arrays.asList("VIP全程（两科）", "￥880", "考前冲刺", "￥380")));
		// The sums fit the two picks: 880 + 380 = 1260 to pay, against 1700 before the discount,
		// so 1700 - 1260 = 440 is saved. The membership price shown, 1008, is 0.8 × 1260.
		assertEquals("1700.0", text(list, R.id.shopping_origal_price));
		assertEquals("1260.0", text(list, R.id.shopping_total_price));
		assertEquals("440.0", text(list, R.id.shopping_privilege));
		assertEquals("1008.0", text(list, R.id.xuexitong_introduce_price));
		assertFalse(list.findViewById(R.id.LinXuxitong).isShown());

		find(list.getWindow().getDecorView(), "加入学习通").performClick();
		settle();
		assertTrue(list.findViewById(R.id.LinXuxitong).isShown());
		assertEquals("1008.0", text(list, R.id.xuexitong_price));
		// After joining the membership, the total 1108 is the 1008 membership price plus 100. The
		// saving grows to 1700 - 1008 = 692.
		assertEquals("1108.0", text(list, R.id.shopping_total_price));
		assertEquals("692.0", text(list, R.id.shopping_privilege));
	}

	@Test
	public void theCartEditsPicksAndPhoneThenSavesItsResultBackToTheList() {
		Activity list = shoppingList("test", "VIP全程（两科）", "考前冲刺");
		find(list.getWindow().getDecorView(), "加入学习通").performClick();
		list.findViewById(R.id.change).performClick();
		// The request intent is kept so that receiveResult below can hand the cart's result back
		// to the list.
		Intent request = shadowOf(list).peekNextStartedActivityForResult().intent;
		Activity cart = follow(list, NetSchoolComboShoppingCartActivity.class);
		settle();
		assertEquals("购物车", text(cart, R.id.netSchool_combo_title_name));
		assertEquals("1108.0", text(cart, R.id.shopping_total_price));
		View row = (View) find(cart.getWindow().getDecorView(), "考前冲刺").getParent();
		find(row, "删除").performClick();
		settle();
		// With 考前冲刺 removed, 804 = 0.8 × 880 + 100. R.id.del then drops the membership, which
		// leaves 880 to pay against an original 1200.
		assertEquals("804.0", text(cart, R.id.shopping_total_price));
		cart.findViewById(R.id.del).performClick();
		settle();
		assertEquals("880.0", text(cart, R.id.shopping_total_price));
		assertEquals("1200.0", text(cart, R.id.shopping_origal_price));
		((EditText) cart.findViewById(R.id.telphone)).setText("13900001111");
		cart.findViewById(R.id.complete).performClick();
		assertTrue(cart.isFinishing());

		// The list takes over all of the cart's edits: only the first pick is left, the phone
		// number is kept, and the membership is gone.
		shadowOf(list).receiveResult(request, shadowOf(cart).getResultCode(), shadowOf(cart).getResultIntent());
		settle();
		assertEquals(Arrays.asList("VIP全程（两科）"), names(Utils.getComboPriceChildInfoList()));
		assertFalse(texts(list).contains("考前冲刺"));
		assertEquals("880.0", text(list, R.id.shopping_total_price));
		assertEquals("13900001111", text(list, R.id.telphone));
		assertFalse(list.findViewById(R.id.LinXuxitong).isShown());
	}

	@Test
	public void anOrderShowsTheNumberTheBackendGaveIt() throws Exception {
		Activity list = shoppingList("test", "VIP全程（两科）", "考前冲刺");
		((EditText) list.findViewById(R.id.telphone)).setText("13812345678");
		list.findViewById(R.id.orders_create).performClick();
		Activity order = follow(list, NetSchoolComboShoppingOrdersCreateActivity.class);
		assertTrue("the buying screens are closed", list.isFinishing());
		loaded(order);
		JSONObject made = null;
		// When several orders carry this phone number, the last one wins, so orders placed by
		// other tests with other numbers do not matter.
		for (JSONObject o : backend.Backend.orders) {
			made = "13812345678".equals(o.getString("tel")) ? o : made;
		}
		assertEquals("test", made.getString("user"));
		assertEquals("15,17", made.getString("taocan"));
		assertEquals("0", made.getString("banji"));
		assertEquals("0", made.getString("xuexitong"));
		assertEquals(made.getString("number"), text(order, R.id.baoming_complement_orders_number));
		// The amount to pay is the two picks without membership: 880 + 380 = 1260.
		assertEquals("1260.0", text(order, R.id.payment_sure));
		assertTrue(order.findViewById(R.id.zhifu_complete_text).isShown());
	}

	@Test
	public void myNetSchoolListsTheUsersCoursesAndASubjectOpensItsClasses() {
		MyNetSchoolActivity my = myNetSchool("test");
		assertTrue(texts(my).containsAll(Arrays.asList("2027护士资格全程班", "主讲：王老师", "课时：26", "2027会计从业资格精讲班")));
		// Both courses are also written to the local store under the user's name, not only shown
		// on screen.
		assertEquals(2, ExamORM.getInstance(my).queryNetSchoolCourseList("test").size());
		clickItem(my.getWindow().getDecorView(), "2027护士资格全程班");
		assertTrue(texts(my).containsAll(Arrays.asList("基础护理学", "课时：20", "内科护理学", "课时：6")));
		clickItem(my.getWindow().getDecorView(), "内科护理学");
		Intent banji = shadowOf(my).getNextStartedActivity();
		assertEquals(MyNetSchoolBanjiActivity.class.getName(), banji.getComponent().getClassName());
		// The subject's ids travel to the class screen as string extras; the values asserted here
		// are the ones the backend's data gives for 内科护理学.
		assertEquals("2", banji.getStringExtra("KEMU_ID_KEY"));
		assertEquals("内科护理学", banji.getStringExtra("KEMU_NAME_KEY"));
		assertEquals("12", banji.getStringExtra("KEMU_COURSE_ID_KEY"));
		assertEquals("1", banji.getStringExtra("KEMU_COURSE_TYPE_KEY"));
	}

	@Test
	public void aSubjectListsItsClassesWithTeacherLessonsAndProgress() throws Exception {
		// Three played lessons out of 精讲班's 15 give 3 / 15 = 20% progress. 习题班 has no play
		// records, so it shows 0%.
		played("test", 139265, 229441, 229442, 229443);
		Activity classes = classes("test", "2027护士资格全程班", "基础护理学");
		assertEquals("基础护理学", text(classes, R.id.banji_title));
		quiet();
		assertEquals(Arrays.asList("下拉刷新", "精讲班", "主讲：王老师", "课时：15", "进度：20%", "习题班", "主讲：王老师", "课时：5", "进度：0%"),
				texts(classes.findViewById(R.id.list_view)));
		// The two classes are also stored under subject 1 and course type "1".
		assertEquals(2, ExamORM.getInstance(classes).queryNetSchoolBanjiList(1, "1").size());
		clickItem(classes.getWindow().getDecorView(), "精讲班");
		Intent lessons = shadowOf(classes).getNextStartedActivity();
		assertEquals(MyNetSchoolKejianActivity.class.getName(), lessons.getComponent().getClassName());
		assertEquals("139265", lessons.getStringExtra("BANJI_ID_KEY"));
		assertEquals("精讲班", lessons.getStringExtra("BANJI_NAME_KEY"));
		assertEquals("1", lessons.getStringExtra("KEMU_ID_KEY"));
	}

	@Test
	public void aClassShowsTheLessonsAroundTheLastOnePlayedAndPagesBackward() throws Exception {
		// Per the asserts on playing below, a lesson's id is 229440 plus its lecture number. So
		// 229453 marks 第13讲 as last played, and the first page shown runs from 第11讲 to 第15讲 around
		// it.
		played("test", 139265, 229453);
		MyNetSchoolKejianActivity lessons = lessons("test", "精讲班");
		ListView list = (ListView) lessons.findViewById(R.id.detail_list);
		assertEquals(Arrays.asList("基础护理学 第11讲", "基础护理学 第15讲"), firstAndLast(lessons));
		View last = row(list, "基础护理学 第13讲");
		assertTrue(last.findViewById(R.id.LastStudy).isShown());

		// Pulling down loads the earlier lessons in front of the list, so the list then spans 第1讲
		// to 第15讲.
		pull(list);
		waitFor("the earlier lessons", () -> firstAndLast(lessons).get(0).equals("基础护理学 第1讲"));
		settle();
		assertEquals(Arrays.asList("基础护理学 第1讲", "基础护理学 第15讲"), firstAndLast(lessons));

		// Wifi is set again so that tapping a lesson plays it at once, without the mobile-network
		// dialog.
		network(android.net.ConnectivityManager.TYPE_WIFI);
		clickItem(list, "基础护理学 第3讲");
		Intent play = shadowOf(lessons).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("cc229443", play.getStringExtra("vid"));
		assertEquals("YOUR_PLAYER_UID", play.getStringExtra("uid"));
		assertEquals("229443", play.getStringExtra("kejianID"));
		assertEquals("139265", play.getStringExtra("banjiId"));
	}

	@Test
	public void theClassTabSwapsItsLinksOnLogoutAndReloadsForANewExam() throws Exception {
		// Both exams are stored as selectable so that the left menu can offer them later. Id 12 is
		// not one of the three constants, so exam() gives it the 会计从业资格 names.
		ExamORM.getInstance(RuntimeEnvironment.getApplication()).insertKaoShiIsSelected(exam(NURSE), "");
		ExamORM.getInstance(RuntimeEnvironment.getApplication()).insertKaoShiIsSelected(exam(12), "");
		MainActivity main = start("test", NURSE);
		View tab = classTab(main);
		assertFalse(tab.findViewById(R.id.login).isShown());
		assertTrue(tab.findViewById(R.id.myNetSchool).isShown());

		main.showLeft();
		settle();
		main.findViewById(R.id.left_login).performClick();
		// Confirming the logout dialog logs the user out. The tab then shows its login link in
		// place of the my-net-school link.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(tab.findViewById(R.id.login).isShown());
		assertFalse(tab.findViewById(R.id.myNetSchool).isShown());

		main.showLeft();
		settle();
		// Choosing another exam from the menu reloads the tab with that exam's title and combos,
		// and the nurse combos are gone.
		clickItem(main.findViewById(R.id.menu_frame), "会计从业资格");
		quiet();
		assertEquals("会计从业网校", text(tab, R.id.netSchool_title_name));
		assertTrue(texts(tab).toString(), texts(tab).containsAll(Arrays.asList("三科全程班", "会计从业单科报名", "会计基础", "财经法规")));
		assertFalse(texts(tab).contains("VIP全程班"));
	}
}
