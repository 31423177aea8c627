package com.solvito.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.solvito.AppTestBase;
import com.solvito.R;
import com.solvito.activity.LaunchActivity;
import com.solvito.activity.LoginActivity;
import com.solvito.activity.MainActivity;
import com.solvito.activity.SelectKaoshiActivity;
import com.solvito.activity.StudyTongActivity;
import com.solvito.http.ThreadPoolWrap;
import com.solvito.imageLoder.ImageLoader;
import com.solvito.util.Utils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the exam tests: the app is driven from its start through the backend stand-in. */
abstract class ExamBase extends AppTestBase {
	static final String EXAM = "会计从业资格";
	static final String PAPER = "2026年会计从业《会计基础》历年真题（全国卷1）";

	/** A new process: nobody logged in, no question-bank list, a new image loader. */
	@Before
	public void freshProcess() throws Exception {
		ThreadPoolWrap pool = ThreadPoolWrap.getThreadPool();
		waitFor("the last test's background work", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		Utils.setAccount(null);
		Utils.setAccountName(null);
		com.solvito.ExamApplication.tikuList = null;
		ImageLoader.imageLoader = null;
		network(ConnectivityManager.TYPE_WIFI);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	/** The texts of each page of a pager, in child order. */
	static List<List<String>> pages(ViewPager vp) {
		List<List<String>> out = new ArrayList<>();
		for (int i = 0; i < vp.getChildCount(); i++) {
			out.add(texts(vp.getChildAt(i)));
		}
		return out;
	}

	/** The main screen last started, to pause and resume it. */
	static ActivityController<MainActivity> sMain;

	/** Starts the app's main screen from {@code from}, like follow(), keeping its controller. */
	static MainActivity followMain(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		sMain = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return sMain.get();
	}

	/** Starts the app from its launcher as a returning user (as startMain()). */
	static MainActivity startApp() {
		Utils.setFirstGuideStatus(RuntimeEnvironment.getApplication(), false);
		return followMain(Robolectric.buildActivity(LaunchActivity.class).setup().get());
	}

	/** The main screen comes back after a screen started from it finished. */
	static void backToMain() {
		sMain.pause().resume();
		settle();
	}

	/** Starts the app and chooses the exam in the catalogue (first choice: the app starts anew). */
	static MainActivity chosen(String channel, String exam) {
		SelectKaoshiActivity sel = openCatalogue(startApp());
		pickInCatalogue(sel, channel, exam);
		MainActivity main = followMain(sel);
		quiet();
		return main;
	}

	/** The app with 会计从业资格 chosen, on its Test tab. */
	static MainActivity testTab() {
		MainActivity main = chosen("会计类", EXAM);
		click(main, R.id.test_tab_container);
		quiet();
		return main;
	}

	/** Opens the paper from the Test tab's list. */
	static StudyTongActivity openPaper(MainActivity main, String title) {
		clickItem(main.findViewById(R.id.view_pager), title);
		StudyTongActivity intro = follow(main, StudyTongActivity.class);
		quiet();
		return intro;
	}

	/** Logs in through the login screen that the intro opened. */
	static void login(Activity from) {
		LoginActivity login = follow(from, LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText("test");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		click(login, R.id.loginBtn);
		waitFor("login", login::isFinishing);
		assertTrue(Utils.getAccount() != null);
	}
}
