package com.solvito.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.solvito.AppTestBase;
import com.solvito.R;
import com.solvito.activity.LoginActivity;
import com.solvito.activity.MainActivity;
import com.solvito.db.ExamORM;
import com.solvito.model.Account;
import com.solvito.service.DownloadService;
import com.solvito.util.TripleDES;
import com.solvito.util.Utils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Helpers of the public-course, account and settings tests. */
abstract class AreaTest extends AppTestBase {

	static final int OFFLINE = -1;

	/** Each test starts logged out on Wi-Fi, as a fresh process would. */
	@Before
	public void loggedOutOnWifi() {
		Utils.setAccount(null);
		Utils.setAccountName(null);
		Utils.setNetTypeTimes(0);
		DownloadService.videoDownloadTaskMap.clear();
		network(ConnectivityManager.TYPE_WIFI);
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** Taps a dialog button; the dialog answers through the main looper. */
	static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		waitFor("the dialog", () -> true);
	}

	/** Lets delayed main-thread work run. */
	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The intent {@code from} started last, checked against {@code type}, without building it. */
	static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens a bottom tab once the screen shown has loaded. */
	static <T extends Fragment> T tab(MainActivity main, int tabId, Class<T> type) {
		quiet();
		main.findViewById(tabId).performClick();
		waitFor("tab", () -> true);
		return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_news));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types into the login screen, taps the login button and waits for the answer. */
	static void logIn(LoginActivity login, String name, String password) {
		int toasts = ShadowToast.shownToastCount();
		type(login, R.id.username, name);
		type(login, R.id.password, password);
		login.findViewById(R.id.loginBtn).performClick();
		waitFor("login answer", () -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
	}

	/** An account saved by an earlier login, as LoginActivity saves it; logged in unless loggedOut. */
	static void savedUser(String name, String password, boolean loggedOut) {
		Account a = new Account();
		a.userName = name;
		a.password = TripleDES.keyEncrypt(password);
		ExamORM.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdateAccount(a, System.currentTimeMillis(), 1);
		Utils.setLogout(RuntimeEnvironment.getApplication(), loggedOut);
	}

	static Account lastUser() {
		return ExamORM.getInstance(RuntimeEnvironment.getApplication()).queryLastUser();
	}
}
