/*
 * Checks the limits and failure paths of the same net-school screens. These include what the class
 * tab shows with no exam chosen, an exam without a net school, or no combos. They also include the
 * refusals that sign-up and ordering give without a login, a pick, a valid phone number, wifi or
 * anything to pay. Further cases are the cart's leave dialog, users and classes without content,
 * how stored and downloaded class lists meet, paging through lessons, the network checks before
 * playing, and which downloads resume after a logged-out start. Tests steer the screens by writing
 * to Backend's lists, the stored exams, shared preferences, or activity fields set through
 * reflection, and order() finds a placed order by its phone number.
 */
package com.solvito.netschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solvito.R;
import com.solvito.activity.LoginActivity;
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
import com.solvito.model.KaoshiClass;
import com.solvito.model.VideoDownloadTask;
import com.solvito.service.DownloadService;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.Utils;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The rules and error paths the net-school jobs rest on. */
public class NetSchoolRulesTest extends NetSchoolBase {

	@Test
	public void theClassTabSaysWhenNoExamIsChosenTheExamHasNoNetSchoolOrNoCombos() {
		// An exam id of 0 stores no exam, so the tab asks the user to choose one first.
		View tab = classTab(start(null, 0));
		assertEquals(Arrays.asList("网校", "登录", "请先选择考试"), texts(tab));
		// Visiting the nurse tab stores its combos. Storing the nurse exam as selected lets the
		// left menu offer it again after the switch to CPA.
		classTab(start(null, NURSE)); // stores the nurse exam's combos
		ExamORM.getInstance(RuntimeEnvironment.getApplication()).insertKaoShiIsSelected(exam(NURSE), "");
		MainActivity main = start(null, CPA);
		tab = classTab(main);
		assertEquals(Arrays.asList("注会网校", "登录", "该考试暂不支持网校浏览"), texts(tab));
		main.showLeft();
		settle();
		clickItem(main.findViewById(R.id.detail_list), "护士资格");
		quiet();
		// Returning to the nurse exam shows its combos, which were stored by the first visit.
		assertTrue("back to an exam with stored combos: " + texts(tab), texts(tab).contains("VIP全程班"));
		tab = classTab(start(null, BUILDER2));
		assertEquals(Arrays.asList("二建网校", "登录", "暂无套餐"), texts(tab));
	}

	@Test
	public void aTrialLessonOfAnotherSchoolDoesNotPlay() {
		// Id 13 is not one of the three constants, so exam() gives it the default names. Its trial
		// lessons belong to another school, so tapping one only shows a toast.
		MainActivity main = start(null, 13);
		classTab(main).findViewById(R.id.audition_go).performClick();
		Activity courses = follow(main, NetSchoolListeningTestKeChengActivity.class);
		loaded(courses);
		clickItem(courses.getWindow().getDecorView(), "初级会计实务");
		Activity classes = follow(courses, NetSchoolListeningBanjiActivity.class);
		loaded(classes);
		clickItem(classes.getWindow().getDecorView(), "精讲班");
		Activity lessons = follow(classes, NetSchoolListeningTestKejianActivity.class);
		loaded(lessons);
		clickItem(lessons.getWindow().getDecorView(), texts(lessons.findViewById(R.id.detail_list)).get(1));
		assertEquals("该网校暂不支持试听", toast());
		assertNull(shadowOf(lessons).getNextStartedActivity());
	}

	@Test
	public void trialCoursesRefreshedToNoneShowTheNoContentTextAndNoOldRows() {
		MainActivity main = start(null, NURSE);
		classTab(main).findViewById(R.id.audition_go).performClick();
		Activity courses = follow(main, NetSchoolListeningTestKeChengActivity.class);
		loaded(courses);
		assertTrue(texts(courses).contains("基础护理学"));
		// Setting mClassID makes the next pull fetch CPA's trial courses, and CPA has none.
		ReflectionHelpers.setField(courses, "mClassID", CPA); // the school now offers no trial courses
		View list = courses.findViewById(R.id.list_view);
		pull(list);
		quiet();
		assertTrue(courses.findViewById(R.id.no_test_listening_content_list).isShown());
		// The old rows must be gone as well, not just hidden behind the no-content text.
		assertNull("no row left to tap", findOrNull(list, "基础护理学"));
	}

	@Test
	public void pullingTheClassTabOfAnExamWithoutShortNameEndsTheRefresh() {
		// With shortName null and the preference pointing at the nurse exam, the tab loads that
		// exam even though start(null, 0) stores none.
		KaoshiClass k = exam(NURSE);
		k.shortName = null;
		ExamORM.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdateKaoShi(new ArrayList<>(Arrays.asList(k)), 0);
		MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication()).setValue("isSlectKaoshiNull", k.ClassName);
		View list = classTab(start(null, 0)).findViewById(R.id.expand_ctv);
		pull(list);
		quiet();
		// The refresh text is read from the list's own header, held in its mHeader field.
		View header = ReflectionHelpers.getField(list, "mHeader");
		assertFalse(texts(header).contains("正在刷新…"));
	}

	@Test
	public void signingUpNeedsALoginAndAPick() {
		MainActivity main = start(null, NURSE);
		clickItem(classTab(main), "VIP全程班");
		Activity prices = follow(main, NetSchoolComboPriceListActivity.class);
		loaded(prices);
		pick(prices, "考前冲刺");
		prices.findViewById(R.id.baoming_come).performClick();
		// The main looper is idled for 600 ms before the toast is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("请先登录", toast());
		// After the prompt, the login screen is the next activity started.
		follow(prices, LoginActivity.class);

		main = start("test", NURSE);
		clickItem(classTab(main), "VIP全程班");
		prices = follow(main, NetSchoolComboPriceListActivity.class);
		loaded(prices);
		// Logged in now but with nothing picked, sign-up stops with a toast and opens no screen.
		prices.findViewById(R.id.baoming_come).performClick();
		assertEquals("请选择课程", toast());
		assertNull(shadowOf(prices).getNextStartedActivity());
	}

	@Test
	public void aSingleSubjectHasNoIntroductionAndIsOrderedByItsClasses() throws Exception {
		MainActivity main = start("test", NURSE);
		clickItem(classTab(main), "内科护理学");
		Activity prices = follow(main, NetSchoolComboPriceListActivity.class);
		loaded(prices);
		assertEquals("单科报名", text(prices, R.id.netSchool_combo_title_name));
		assertFalse(prices.findViewById(R.id.LinIntroductionContent).isShown());
		assertTrue(texts(prices).containsAll(Arrays.asList("内科护理学", "精讲班", "￥300")));
		pick(prices, "精讲班");
		prices.findViewById(R.id.baoming_come).performClick();
		Activity list = follow(prices, NetSchoolComboShoppingListActivity.class);
		loaded(list);
		((EditText) list.findViewById(R.id.telphone)).setText("13700000001");
		list.findViewById(R.id.orders_create).performClick();
		loaded(follow(list, NetSchoolComboShoppingOrdersCreateActivity.class));
		JSONObject made = order("13700000001");
		// A single-subject sign-up is ordered by its class: taocan stays "0" and the class id goes
		// in banji.
		assertEquals("0", made.getString("taocan"));
		assertEquals("139267", made.getString("banji"));
	}

	@Test
	public void aVipMemberPaysTheMembershipPriceWithoutItsFee() throws Exception {
		Activity list = shoppingList("vip", "VIP全程（两科）", "考前冲刺");
		// A member sees the member prices 704 = 0.8 × 880 and 304 = 0.8 × 380, already joined. The
		// total is 704 + 304 = 1008, without the extra 100 that a non-member pays (1108).
		assertTrue(texts(list).containsAll(Arrays.asList("￥704.0", "￥304.0")));
		assertTrue(list.findViewById(R.id.LinXuxitong).isShown());
		assertEquals("1008.0", text(list, R.id.xuexitong_price));
		assertEquals("1008.0", text(list, R.id.shopping_total_price));
		assertEquals("692.0", text(list, R.id.shopping_privilege));
		assertNull("no membership offer", findOrNull(list.getWindow().getDecorView(), "加入学习通"));
		((EditText) list.findViewById(R.id.telphone)).setText("13700000002");
		list.findViewById(R.id.orders_create).performClick();
		loaded(follow(list, NetSchoolComboShoppingOrdersCreateActivity.class));
		// A member's order is sent with xuexitong set to "1".
		assertEquals("1", order("13700000002").getString("xuexitong"));
	}

	@Test
	public void anOrderIsRefusedWithoutWifiAPhoneNumberOrAnythingToPay() {
		// The order count is kept so that the last assert can prove none of the refused attempts
		// reached the backend.
		int orders = Backend.orders.size();
		Activity list = shoppingList("test", "考前冲刺");
		EditText tel = (EditText) list.findViewById(R.id.telphone);
		tel.setText("1381234");
		list.findViewById(R.id.orders_create).performClick();
		assertEquals("请填写正确的手机号码", toast());
		ShadowToast.reset();
		// The number has the right length but contains a comma, so it is refused just as the
		// too-short 1381234 was.
		tel.setText("18,12345678");
		list.findViewById(R.id.orders_create).performClick();
		assertEquals("请填写正确的手机号码", toast());
		assertNull(shadowOf(list).getNextStartedActivity());
		tel.setText("13812345678");
		// A mobile connection is not enough to order; only wifi passes this check.
		network(ConnectivityManager.TYPE_MOBILE);
		list.findViewById(R.id.orders_create).performClick();
		assertEquals("网络连接失败，请检查网络", toast());
		network(ConnectivityManager.TYPE_WIFI);

		list.findViewById(R.id.change).performClick();
		Activity cart = follow(list, NetSchoolComboShoppingCartActivity.class);
		settle();
		find(row(cart.getWindow().getDecorView(), "考前冲刺"), "删除").performClick();
		settle();
		// Deleting the only pick leaves 0.0 to pay, and the cart then refuses to order.
		assertEquals("0.0", text(cart, R.id.shopping_total_price));
		cart.findViewById(R.id.orders_create).performClick();
		assertEquals("购物车中没有课程", toast());
		assertNull(shadowOf(cart).getNextStartedActivity());
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals(orders, Backend.orders.size());
	}

	@Test
	public void leavingTheCartAsksWhetherToDiscardOrSaveTheChanges() {
		Activity list = shoppingList("test", "VIP全程（两科）", "考前冲刺");
		list.findViewById(R.id.change).performClick();
		Activity cart = follow(list, NetSchoolComboShoppingCartActivity.class);
		settle();
		find(row(cart.getWindow().getDecorView(), "考前冲刺"), "删除").performClick();
		cart.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要离开购物车吗？", shadowOf(ask).getMessage());
		// The positive button discards the edits: the cart ends with RESULT_CANCELED and the
		// shared picks stay as they were.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(cart.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cart).getResultCode());
		assertEquals(Arrays.asList("VIP全程（两科）", "考前冲刺"), names(Utils.getComboPriceChildInfoList()));

		list.findViewById(R.id.change).performClick();
		cart = follow(list, NetSchoolComboShoppingCartActivity.class);
		settle();
		find(row(cart.getWindow().getDecorView(), "考前冲刺"), "删除").performClick();
		cart.findViewById(R.id.back).performClick();
		// The neutral button saves the edits: the cart ends with result code 2, and 考前冲刺 is gone
		// from the shared list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		settle();
		assertEquals(2, shadowOf(cart).getResultCode());
		assertEquals(Arrays.asList("VIP全程（两科）"), names(Utils.getComboPriceChildInfoList()));
	}

	@Test
	public void aUserWithoutCoursesIsToldSoAndAClassWithoutLessonsDoesNotOpen() {
		// A user without courses sees only the title and the no-courses text.
		MyNetSchoolActivity my = myNetSchool("newbie");
		assertEquals(Arrays.asList("我的网校", "您还没有购买课程"), texts(my));

		MyNetSchoolBanjiActivity classes = classes("test", "2027会计从业资格精讲班", "财经法规");
		// 答疑班 has 0 lessons, so tapping it shows a toast instead of opening the lesson screen.
		assertTrue(texts(classes).containsAll(Arrays.asList("答疑班", "课时：0")));
		clickItem(classes.getWindow().getDecorView(), "答疑班");
		assertEquals("该班级暂无课件", toast());
		assertNull(shadowOf(classes).getNextStartedActivity());
	}

	@Test
	public void classesDownloadedBeforeTheStoredOnesAreReadShowOnce() {
		MyNetSchoolActivity my = myNetSchool("test");
		clickItem(my.getWindow().getDecorView(), "2027护士资格全程班");
		clickItem(my.getWindow().getDecorView(), "基础护理学");
		// The class screen is only created, not started, so the download can finish before the
		// loader reads the stored classes. This is the reverse of the order classes() forces.
		ActivityController<MyNetSchoolBanjiActivity> opening = Robolectric.buildActivity(MyNetSchoolBanjiActivity.class,
				shadowOf(my).getNextStartedActivity()).create();
		quiet(); // the download stores and lists the classes before the loader starts
		MyNetSchoolBanjiActivity classes = opening.start().resume().visible().get();
		Object stored = classes.getSupportLoaderManager().getLoader(0);
		waitFor("the stored classes", () -> ReflectionHelpers.getField(stored, "mTask") == null);
		settle();
		// Even though both the download and the stored read deliver 精讲班, it is listed once.
		assertEquals(1, Collections.frequency(texts(classes.findViewById(R.id.list_view)), "精讲班"));
	}

	@Test
	public void storedClassesShownAgainTakeTheProgressDownloadedSince() throws Exception {
		// The first visit has no play records, so it stores the classes with 0% progress.
		played("test", 139265);
		MyNetSchoolBanjiActivity first = classes("test", "2027护士资格全程班", "基础护理学");
		quiet();
		assertTrue(texts(first.findViewById(R.id.list_view)).contains("进度：0%"));
		// Three lessons are played before the second visit. The stored list that is read after the
		// download must show the new 20%, not the 0% stored earlier.
		played("test", 139265, 229441, 229442, 229443);
		MyNetSchoolBanjiActivity classes = classes("test", "2027护士资格全程班", "基础护理学");
		quiet(); // the download only rewrites the stored classes
		Object stored = classes.getSupportLoaderManager().getLoader(0);
		waitFor("the stored classes read again", () -> ReflectionHelpers.getField(stored, "mTask") == null);
		settle();
		assertEquals(Arrays.asList("下拉刷新", "精讲班", "主讲：王老师", "课时：15", "进度：20%", "习题班", "主讲：王老师", "课时：5", "进度：0%"),
				texts(classes.findViewById(R.id.list_view)));
	}

	@Test
	public void scrollingToTheEndOfTheLessonsAppendsTheNextPage() throws Exception {
		// With a play record in the class but no lessons played, the first page runs from 第1讲 to
		// 第10讲.
		played("vip", 139265);
		MyNetSchoolKejianActivity lessons = lessons("vip", "精讲班");
		ListView list = (ListView) lessons.findViewById(R.id.detail_list);
		assertEquals(Arrays.asList("基础护理学 第1讲", "基础护理学 第10讲"), firstAndLast(lessons));
		// Scrolling to the end appends 第11讲 to 第15讲 and keeps 第1讲 at the top.
		scrollToEnd(list);
		waitFor("the next lessons", () -> firstAndLast(lessons).get(1).equals("基础护理学 第15讲"));
		settle();
		assertEquals("基础护理学 第1讲", firstAndLast(lessons).get(0));
		assertTrue(texts(list).toString(), texts(list).contains("加载更多"));
	}

	@Test
	public void aClassTheUserDoesNotOwnShowsTheServersMessage() throws Exception {
		played("vip", 139265);
		MyNetSchoolKejianActivity lessons = lessons("vip", "精讲班");
		// The intent is copied with a class id that the backend does not give this user, and the
		// server's message comes back as a toast.
		Intent other = new Intent(lessons.getIntent()).putExtra("BANJI_ID_KEY", "999999");
		loaded(Robolectric.buildActivity(MyNetSchoolKejianActivity.class, other).setup().get());
		assertEquals("没有找到课件", toast());
	}

	@Test
	public void aLessonOffWifiPlaysOnlyAfterAsking() throws Exception {
		played("vip", 139265);
		MyNetSchoolKejianActivity lessons = lessons("vip", "精讲班");
		ListView list = (ListView) lessons.findViewById(R.id.detail_list);
		// A network type of -1 means no connection at all: a dialog shows and nothing plays.
		network(-1);
		clickItem(list, "基础护理学 第2讲");
		assertEquals("没有找到可用的网络，请确认WLAN、3G、2G至少一项可以使用",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(lessons).getNextStartedActivity());
		network(ConnectivityManager.TYPE_MOBILE);
		clickItem(list, "基础护理学 第2讲");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您正在使用3G/2G网络访问应用，建议使用WLAN减少流量费用！", shadowOf(ask).getMessage());
		assertNull(shadowOf(lessons).getNextStartedActivity());
		// On a mobile network, playing waits for the dialog's positive button, and only then
		// starts the player.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent play = shadowOf(lessons).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("cc229442", play.getStringExtra("vid"));
		assertEquals("YOUR_TRIAL_PLAYER_UID", play.getStringExtra("uid"));
	}

	@Test
	public void aLoggedOutStartLeavesTheLastUsersNetSchoolDownloadsAlone() {
		// One download is stored under the account name test, for a lesson of the my-net-school
		// section. The other is stored with no account name, for a public lesson.
		Utils.setAccountName("test");
		ExamORM orm = ExamORM.getInstance(RuntimeEnvironment.getApplication());
		orm.addOrUpdateDownloadTask(new VideoDownloadTask("我的网校", 1, "基础护理学", 139265, "精讲班", 229441, "基础护理学 第1讲",
				3, "cc229441", 0, 1, 0, 1, "2017", "test", "T", "王老师"), "cc229441");
		Utils.setAccountName(null);
		orm.addOrUpdateDownloadTask(new VideoDownloadTask("公开课", 0, "", 0, "", 1, "公开课 第1讲",
				3, "pub1", 0, 1, 0, 1, "600", "", "T", "张老师"), "pub1");
		MainActivity main = start(null, NURSE);
		// Starting logged out launches DownloadService, which picks up only the download stored
		// without an account name.
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, service).create();
		assertTrue(DownloadService.videoDownloadTaskMap.containsKey("pub1"));
		assertFalse(DownloadService.videoDownloadTaskMap.containsKey("cc229441"));
	}

	/**
	 * Returns the last order in Backend.orders with this phone number, or null when none has it,
	 * because later matches overwrite earlier ones.
	 */
	static JSONObject order(String tel) throws Exception {
		JSONObject made = null;
		for (JSONObject o : Backend.orders) {
			made = tel.equals(o.getString("tel")) ? o : made;
		}
		return made;
	}
}
