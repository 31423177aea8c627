package com.solvito.netschool;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.solvito.AppTestBase;
import com.solvito.R;
import com.solvito.activity.MainActivity;
import com.solvito.activity.MyNetSchoolActivity;
import com.solvito.activity.MyNetSchoolBanjiActivity;
import com.solvito.activity.MyNetSchoolKejianActivity;
import com.solvito.activity.NetSchoolComboPriceListActivity;
import com.solvito.activity.NetSchoolComboShoppingListActivity;
import com.solvito.adapter.MyNetSchoolKejianAdapter;
import com.solvito.db.ExamORM;
import com.solvito.model.Account;
import com.solvito.model.ComboPriceChildInfo;
import com.solvito.model.KaoshiClass;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.TripleDES;
import com.solvito.util.Utils;

import backend.Backend;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Steps shared by the net-school tests: a returning user with a chosen exam, the class tab, lists, toasts, network.
 * A tall screen lays out every row of the lists.
 */
@Config(qualifiers = "h1600dp")
public abstract class NetSchoolBase extends AppTestBase {
	/** Exams of the stand-in's data: id, name, short name. */
	static final int NURSE = 21, CPA = 14, BUILDER2 = 32;

	/** Starts the app as a returning user (null: nobody logged in) who chose the exam (0: none). */
	static MainActivity start(String user, int exam) {
		Context app = RuntimeEnvironment.getApplication();
		Utils.setAccount(null);
		Utils.setAccountName(null);
		Utils.getComboPriceChildInfoList().clear();
		ExamORM orm = ExamORM.getInstance(app);
		if (user != null) {
			Account a = new Account();
			a.userName = user;
			a.password = TripleDES.keyEncrypt("123456");
			orm.insertOrUpdateAccount(a, System.currentTimeMillis(), 1);
		}
		Utils.setLogout(app, user == null);
		if (exam != 0) {
			KaoshiClass k = exam(exam);
			orm.insertOrUpdateKaoShi(new ArrayList<>(Arrays.asList(k)), 0);
			MySharedPreferences.getMySharedPreferences(app).setValue("isSlectKaoshiNull", k.ClassName);
		}
		network(ConnectivityManager.TYPE_WIFI);
		return startMain();
	}

	static KaoshiClass exam(int id) {
		KaoshiClass k = new KaoshiClass();
		k.ClassID = id;
		k.ClassName = id == NURSE ? "护士资格" : id == CPA ? "注册会计师" : id == BUILDER2 ? "二级建造师" : "会计从业资格";
		k.shortName = id == NURSE ? "护士" : id == CPA ? "注会" : id == BUILDER2 ? "二建" : "会计从业";
		k.IsWangXiao = 1;
		k.MokaoID = "-1";
		k.ProvinceId = "0";
		return k;
	}

	/** Opens the class tab and waits for its load. */
	static View classTab(MainActivity main) {
		quiet();
		main.findViewById(R.id.class_tab_container).performClick();
		settle();
		Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_news);
		View v = f.getView();
		waitFor("the class tab", () -> !v.findViewById(R.id.progress_bar).isShown());
		settle();
		return v;
	}

	/** Waits until the activity's progress bar is hidden, then lays out. */
	static void loaded(Activity a) {
		waitFor("loading " + a.getClass().getSimpleName(), () -> !a.findViewById(R.id.progress_bar).isShown());
		settle();
	}

	/** Pulls the list down from its top and lets go. */
	static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	/** Taps a price option of the price list. */
	static void pick(Activity prices, String option) {
		View v = find(prices.getWindow().getDecorView(), option);
		while (v.getId() != R.id.LinCombo) {
			v = (View) v.getParent();
		}
		v.performClick();
		settle();
	}

	static List<String> names(List<ComboPriceChildInfo> picks) {
		List<String> l = new ArrayList<>();
		for (ComboPriceChildInfo c : picks) {
			l.add(c.ShortName);
		}
		return l;
	}

	/** The nurse exam's "VIP全程班" package, these options picked and signed up for: the loaded shopping list. */
	static Activity shoppingList(String user, String... options) {
		MainActivity main = start(user, NURSE);
		clickItem(classTab(main), "VIP全程班");
		Activity prices = follow(main, NetSchoolComboPriceListActivity.class);
		loaded(prices);
		for (String o : options) {
			pick(prices, o);
		}
		prices.findViewById(R.id.baoming_come).performClick();
		Activity list = follow(prices, NetSchoolComboShoppingListActivity.class);
		loaded(list);
		return list;
	}

	/** The class tab's my-net-school link, loaded. */
	static MyNetSchoolActivity myNetSchool(String user) {
		MainActivity main = start(user, NURSE);
		classTab(main).findViewById(R.id.myNetSchool).performClick();
		MyNetSchoolActivity my = follow(main, MyNetSchoolActivity.class);
		loaded(my);
		return my;
	}

	/** A subject's classes, reached through my net school. */
	static MyNetSchoolBanjiActivity classes(String user, String course, String subject) {
		MyNetSchoolActivity my = myNetSchool(user);
		clickItem(my.getWindow().getDecorView(), course);
		// As on a device, the stored classes are read before the network answers: the download waits for that.
		CountDownLatch network = holdWorker();
		MyNetSchoolBanjiActivity classes;
		try {
			clickItem(my.getWindow().getDecorView(), subject);
			classes = follow(my, MyNetSchoolBanjiActivity.class);
			Object stored = classes.getSupportLoaderManager().getLoader(0);
			waitFor("the stored classes", () -> ReflectionHelpers.getField(stored, "mTask") == null);
		} finally {
			network.countDown();
		}
		loaded(classes);
		return classes;
	}

	/** A class of the nurse course's first subject, its lessons loaded. */
	static MyNetSchoolKejianActivity lessons(String user, String banji) {
		MyNetSchoolBanjiActivity classes = classes(user, "2027护士资格全程班", "基础护理学");
		clickItem(classes.getWindow().getDecorView(), banji);
		MyNetSchoolKejianActivity lessons = follow(classes, MyNetSchoolKejianActivity.class);
		loaded(lessons);
		return lessons;
	}

	/** The backend's play records of the user in that class: exactly these lessons, the last one last. */
	static void played(String user, int banji, int... kejians) throws Exception {
		Backend.plays.removeIf(p -> p.optString("user").equals(user) && p.optInt("banji") == banji);
		for (int k : kejians) {
			Backend.plays.add(new JSONObject().put("id", 9000 + Backend.plays.size()).put("user", user).put("banji", banji)
					.put("kejian", k).put("time", "2026-12-01 10:00"));
		}
	}

	/** Names of the first and the last lesson listed. */
	static List<String> firstAndLast(MyNetSchoolKejianActivity lessons) {
		ListView list = (ListView) lessons.findViewById(R.id.detail_list);
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		MyNetSchoolKejianAdapter k = (MyNetSchoolKejianAdapter) a.getWrappedAdapter();
		return Arrays.asList(k.getItem(0).kejianName, k.getItem(k.getCount() - 1).kejianName);
	}
}
