/*
 * Covers the account flows end to end against the local backend. Login starts from the class tab
 * and from settings, and is refused on empty fields, a wrong password, an unreachable server and a
 * non-JSON answer. Registration is tested with its field checks, logout from three places, and
 * feedback online and offline. Each test starts MainActivity and follows the activities it starts.
 * It then checks the account held in Utils, the last saved user, the users and feedbacks the
 * Backend recorded, and the labels on the screens already open.
 */
package com.solvito.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.activity.FeedBackActivity;
import com.solvito.activity.LoginActivity;
import com.solvito.activity.MainActivity;
import com.solvito.activity.RegisterActivity;
import com.solvito.activity.SettingsActivity;
import com.solvito.fragment.NetSchoolFragment;
import com.solvito.fragment.SettingFragment;
import com.solvito.model.Account;
import com.solvito.util.TripleDES;
import com.solvito.util.Utils;

import backend.Backend;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AccountTest extends AreaTest {

	@Test
	public void loginStoresTheAccountAndEveryScreenFollows() {
		MainActivity main = startMain();
		NetSchoolFragment classes = tab(main, R.id.class_tab_container, NetSchoolFragment.class);
		classes.getView().findViewById(R.id.login).performClick();
		LoginActivity login = follow(main, LoginActivity.class);
		logIn(login, "test", "123456");

		assertTrue(login.isFinishing());
		Account saved = lastUser();
		assertEquals("test", saved.userName);
		// The saved password is the TripleDES-encrypted form and must decrypt back to what was
		// typed.
		assertEquals("123456", TripleDES.keyDecrypt(saved.password));
		assertFalse(Utils.getLogout(main));
		// The class tab, open since before the login, swaps its login button for the net-school
		// entry without being rebuilt, and the left menu and settings tab switch to the logout
		// label.
		assertEquals(View.GONE, classes.getView().findViewById(R.id.login).getVisibility());
		assertEquals(View.VISIBLE, classes.getView().findViewById(R.id.myNetSchool).getVisibility());
		assertEquals(str(R.string.settings_logout), leftLogin(main).getText().toString());
		tab(main, R.id.setting_tab_container, SettingFragment.class);
		assertEquals(str(R.string.settings_logout), settingsButton(main).getText().toString());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = loginFromSettings(startMain());
		// The empty password gets the empty-input message, and the wrong one then gets the
		// login-error message.
		logIn(login, "test", "");
		assertEquals(str(R.string.notice_input_empty), toast());
		logIn(login, "test", "654321");
		assertEquals(str(R.string.notice_login_error), toast());
		assertFalse(login.isFinishing());
		// A refused login leaves no account and no saved user, and keeps the logged-out flag set.
		assertNull(Utils.getAccount());
		assertNull(lastUser());
		assertTrue(Utils.getLogout(login));
	}

	@Test
	public void loginWithTheBackendDownSaysTheServerCannotBeReached() throws Exception {
		LoginActivity login = loginFromSettings(startMain());
		// With the backend stopped, the request fails to connect and must show the server error
		// rather than the login error; finally restarts the backend so that later tests find it
		// running.
		Backend.stop();
		try {
			type(login, R.id.username, "test");
			type(login, R.id.password, "123456");
			login.findViewById(R.id.loginBtn).performClick();
			quiet();
			assertEquals(str(R.string.notice_connect_server_error), toast());
			assertFalse(login.isFinishing());
			assertNull(Utils.getAccount());
		} finally {
			Backend.start();
		}
	}

	@Test
	public void aLoginAnswerThatIsNotJsonIsRefused() throws Exception {
		LoginActivity login = loginFromSettings(startMain());
		Backend.stop();
		// A plain HTTP server takes the backend's port (the backend.port property, default 18080)
		// and answers every path with an HTML page under status 200. The client therefore gets a
		// successful response whose body is not JSON.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.port", 18080)), 0);
		proxy.createContext("/", e -> {
			byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
			e.sendResponseHeaders(200, page.length);
			e.getResponseBody().write(page);
			e.close();
		});
		proxy.start();
		try {
			logIn(login, "test", "123456");
			// An unparsable answer counts as a failed login, not as a server error.
			assertEquals(str(R.string.notice_login_error), toast());
			assertFalse(login.isFinishing());
			assertNull(Utils.getAccount());
		} finally {
			// Stopping the proxy frees the port before the backend binds it again.
			proxy.stop(0);
			Backend.start();
		}
	}

	@Test
	public void registrationLogsTheNewUserInAndTheNextStartRestoresHim() {
		savedUser("test", "123456", true); // an earlier login, since logged out
		MainActivity main = startMain();
		LoginActivity login = loginFromSettings(main);
		login.findViewById(R.id.register_text).performClick();
		// Kept so that the register screen's result can be handed to the login screen with
		// receiveResult below.
		Intent request = shadowOf(login).peekNextStartedActivity();
		RegisterActivity register = follow(login, RegisterActivity.class);
		// A suffix from nanoTime, at most eight digits, keeps each run's name apart from users the
		// backend already holds.
		String name = "u" + System.nanoTime() % 100000000;
		fill(register, name, "secret1", "secret1", name + "@example.com");
		register.findViewById(R.id.register_register).performClick();
		// The register screen finishes only after the backend's answer, so the wait ends on
		// isFinishing.
		waitFor("registration", register::isFinishing);

		assertEquals(str(R.string.register_success), toast());
		assertTrue(Backend.users.stream().anyMatch(u -> name.equals(u.optString("name"))));
		// Registering also logs the new user in.
		assertEquals(name, Utils.getAccountName());
		// Delivering the register result finishes the login screen, and the settings tab already
		// open shows logout.
		shadowOf(login).receiveResult(request, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertTrue(login.isFinishing());
		assertEquals(str(R.string.settings_logout), settingsButton(main).getText().toString());

		// Clearing the in-memory account and name acts as a new process, so startMain has to
		// restore both from storage.
		Utils.setAccount(null); // the next start, in a new process
		Utils.setAccountName(null);
		MainActivity next = startMain();
		assertEquals(name, Utils.getAccountName());
		assertEquals("secret1", TripleDES.keyDecrypt(Utils.getAccount().password));
		tab(next, R.id.setting_tab_container, SettingFragment.class);
		assertEquals(str(R.string.settings_logout), settingsButton(next).getText().toString());
	}

	@Test
	public void registrationRefusesEachBadEntryWithItsMessage() {
		LoginActivity login = loginFromSettings(startMain());
		login.findViewById(R.id.register_text).performClick();
		RegisterActivity register = follow(login, RegisterActivity.class);
		int users = Backend.users.size();
		// Each row holds name, password, confirmation, email and the expected toast. The rows are
		// an empty email, a mismatched confirmation, a three-letter name, the same name plus a
		// space (still too short), a five-character password, an email without @, and a name the
		// backend already has.
		String[][] cases = {
				{ "someone", "secret1", "secret1", "", str(R.string.register_input_empty) },
				{ "someone", "secret1", "secret2", "a@b.cn", str(R.string.confirm_password) },
				{ "abc", "secret1", "secret1", "a@b.cn", str(R.string.username_length_error) },
				{ "abc ", "secret1", "secret1", "a@b.cn", str(R.string.username_length_error) },
				{ "someone", "12345", "12345", "a@b.cn", str(R.string.password_length_error) },
				{ "someone", "secret1", "secret1", "a.b.cn", str(R.string.email_error) },
				{ "test", "secret1", "secret1", "a@b.cn", "用户名已存在" } };
		for (String[] c : cases) {
			// Counting toasts before the tap makes each case wait for its own message, so the
			// backend's late answer to the last case is not confused with the one before.
			int toasts = ShadowToast.shownToastCount();
			fill(register, c[0], c[1], c[2], c[3]);
			register.findViewById(R.id.register_register).performClick();
			waitFor(c[4], () -> ShadowToast.shownToastCount() > toasts);
			assertEquals(c[4], toast());
		}
		assertFalse(register.isFinishing());
		// No refused entry may add a backend user or log anyone in.
		assertEquals(users, Backend.users.size());
		assertNull(Utils.getAccount());
	}

	@Test
	public void logoutFromTheSettingsTabClearsTheAccountAndScreensFollow() {
		savedUser("test", "123456", false);
		MainActivity main = startMain();
		// The saved user, not marked logged out, is logged in at start, as the left menu's logout
		// label shows.
		assertEquals(str(R.string.settings_logout), leftLogin(main).getText().toString());
		tab(main, R.id.setting_tab_container, SettingFragment.class);
		settingsButton(main).performClick();
		confirm();

		// After confirming, both the tab's button and the left menu switch back to the login
		// label.
		assertEquals(str(R.string.login), settingsButton(main).getText().toString());
		assertEquals(str(R.string.login), leftLogin(main).getText().toString());
		assertLoggedOut(main);
	}

	@Test
	public void logoutFromTheOldSettingsScreenAndTheLeftMenuAlsoReachesTheTab() {
		savedUser("test", "123456", false);
		MainActivity main = startMain();
		tab(main, R.id.setting_tab_container, SettingFragment.class);
		main.findViewById(R.id.left_setting).performClick();
		SettingsActivity settings = follow(main, SettingsActivity.class);
		// The older settings screen uses its own logout string, not the tab's settings_logout.
		assertEquals(str(R.string.logout), ((Button) settings.findViewById(R.id.loginOrlogout)).getText().toString());
		settings.findViewById(R.id.loginOrlogout).performClick();
		confirm();
		assertEquals(str(R.string.login), ((Button) settings.findViewById(R.id.loginOrlogout)).getText().toString());
		// A logout there must also reach the settings tab and left menu still open in
		// MainActivity.
		assertEquals(str(R.string.login), settingsButton(main).getText().toString());
		assertEquals(str(R.string.login), leftLogin(main).getText().toString());
		assertLoggedOut(main);
		// Once logged out, the same button opens the login screen instead of the logout dialog.
		settingsButton(main).performClick();
		started(main, LoginActivity.class);

		// A fresh saved user and a new start test the third way out, the left menu's login entry.
		savedUser("test", "123456", false);
		MainActivity again = startMain();
		leftLogin(again).performClick();
		confirm();
		assertEquals(str(R.string.login), leftLogin(again).getText().toString());
		assertLoggedOut(again);
	}

	@Test
	public void feedbackReachesTheBackendWithTheUsersName() {
		savedUser("test", "123456", false);
		MainActivity main = startMain();
		FeedBackActivity feedback = openFeedback(main);
		// Submit stays disabled until the content has text.
		assertFalse(feedback.findViewById(R.id.btnSubmit).isEnabled());
		type(feedback, R.id.txtContent, "视频很清楚");
		assertTrue(feedback.findViewById(R.id.btnSubmit).isEnabled());
		int sent = Backend.feedbacks.size();
		feedback.findViewById(R.id.btnSubmit).performClick();
		// Sending finishes the screen only after the backend answers, and the backend records the
		// logged-in user's name with the content.
		waitFor("the answer", feedback::isFinishing);

		assertEquals(str(R.string.feedback_success), toast());
		JSONObject last = Backend.feedbacks.get(Backend.feedbacks.size() - 1);
		assertEquals(sent + 1, Backend.feedbacks.size());
		assertEquals("视频很清楚", last.optString("content"));
		assertEquals("test", last.optString("user"));
	}

	@Test
	public void feedbackOfflineSaysSoAndSendsNothing() {
		FeedBackActivity feedback = openFeedback(startMain());
		// The network goes away after the screen opens, so the check happens at submit time.
		network(OFFLINE);
		type(feedback, R.id.txtContent, "离线的意见");
		int sent = Backend.feedbacks.size();
		feedback.findViewById(R.id.btnSubmit).performClick();
		// A condition that holds at once still idles the main looper once, which runs the posted
		// toast.
		waitFor("nothing", () -> true);
		assertEquals("没有网络，请稍后重试", toast());
		assertFalse(feedback.isFinishing());
		assertEquals(sent, Backend.feedbacks.size());
		// A single space counts as empty and disables submit again.
		type(feedback, R.id.txtContent, " ");
		assertFalse(feedback.findViewById(R.id.btnSubmit).isEnabled());
	}

	private static FeedBackActivity openFeedback(MainActivity main) {
		SettingFragment settings = tab(main, R.id.setting_tab_container, SettingFragment.class);
		settings.getView().findViewById(R.id.setting_feedback_rl).performClick();
		return follow(main, FeedBackActivity.class);
	}

	private static LoginActivity loginFromSettings(MainActivity main) {
		tab(main, R.id.setting_tab_container, SettingFragment.class);
		// The start must be logged out, so the button opens login rather than the logout dialog.
		assertEquals(str(R.string.login), settingsButton(main).getText().toString());
		settingsButton(main).performClick();
		return follow(main, LoginActivity.class);
	}

	private static void fill(RegisterActivity r, String name, String password, String confirm, String email) {
		type(r, R.id.register_username, name);
		type(r, R.id.register_password, password);
		type(r, R.id.register_password_confirm, confirm);
		type(r, R.id.register_email, email);
	}

	/**
	 * Each logout path asks with the same dialog message, and the positive button confirms it.
	 */
	private static void confirm() {
		AlertDialog d = dialog();
		assertEquals(str(R.string.setting_dialog_msg), message(d));
		press(d, AlertDialog.BUTTON_POSITIVE);
	}

	private static void assertLoggedOut(MainActivity main) {
		assertNull(Utils.getAccount());
		assertTrue(Utils.getLogout(main));
		Account saved = lastUser();
		assertEquals("test", saved.userName);
		// Logout keeps the saved name but empties the password and sets isAutoLogin to 0.
		assertEquals("", saved.password);
		assertEquals(0, saved.isAutoLogin);
	}

	private static Button settingsButton(MainActivity main) {
		// Found through whatever fragment the news container holds, so the settings tab must be
		// the one shown.
		return (Button) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_news).getView()
				.findViewById(R.id.loginOrlogout);
	}

	private static TextView leftLogin(MainActivity main) {
		return (TextView) main.findViewById(R.id.left_login);
	}
}
