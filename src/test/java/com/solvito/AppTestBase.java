package com.solvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.activity.LaunchActivity;
import com.solvito.activity.MainActivity;
import com.solvito.activity.SelectKaoshiActivity;
import com.solvito.http.ThreadPoolWrap;
import com.solvito.util.ExamHelper;
import com.solvito.util.Utils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Drives the app from its start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startBackend() throws Exception {
		backend.Backend.start();
	}

	/** Screens of earlier tests stay registered in ExamHelper's static maps (the JVM outlives them): forget them. */
	@Before
	public void forgetEarlierScreens() throws Exception {
		for (java.lang.reflect.Field f : ExamHelper.class.getDeclaredFields()) {
			if (Map.class.isAssignableFrom(f.getType())) {
				f.setAccessible(true);
				((Map<?, ?>) f.get(null)).clear();
			}
		}
	}

	/** Active network: a ConnectivityManager type, or -1 for offline; the Wi-Fi radio is on only with Wi-Fi. */
	public static void network(int type) {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED));
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setWifiState(type == ConnectivityManager.TYPE_WIFI ? WifiManager.WIFI_STATE_ENABLED
				: WifiManager.WIFI_STATE_DISABLED);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** Runs due work and the layout passes that follow it. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Waits until the background pool and the main looper have nothing left to do. */
	public static void quiet() {
		ThreadPoolWrap pool = ThreadPoolWrap.getThreadPool();
		for (int i = 0; i < 3; i++) {
			waitFor("background work", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
			settle();
		}
	}

	/** Keeps the app's one worker busy, as behind a slow request, until the returned latch is counted down. */
	public static CountDownLatch holdWorker() {
		CountDownLatch held = new CountDownLatch(1);
		ThreadPoolWrap.getThreadPool().executeTask(() -> {
			try {
				held.await(15, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		return held;
	}

	/** The text of the latest toast, plain or with a custom view (MyToast). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		String s = ShadowToast.getTextOfLatestToast();
		return s != null && !s.isEmpty() ? s : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
	}

	/** The visible view showing exactly this text. */
	public static TextView find(View root, String text) {
		TextView v = findOrNull(root, text);
		assertNotNull("no \"" + text + "\" in " + texts(root), v);
		return v;
	}

	public static TextView findOrNull(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findOrNull(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The row (of the nearest list) that shows this text. */
	public static View row(View root, String text) {
		View v = find(root, text);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the row (of the nearest list) that shows this text. */
	public static void clickItem(View root, String text) {
		View v = row(root, text);
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		int pos = list.getPositionForView(v);
		list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		settle();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Idles the main looper until the condition holds, letting worker threads answer meanwhile. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The activity that {@code from} started last, checked against {@code type}, created and shown. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from, intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the app from its launcher as a returning user: the guide was seen, so MainActivity opens. */
	public static MainActivity startMain() {
		Utils.setFirstGuideStatus(RuntimeEnvironment.getApplication(), false);
		Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		return follow(launcher, MainActivity.class);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Left menu → add → the catalogue, loaded. */
	public static SelectKaoshiActivity openCatalogue(MainActivity main) {
		quiet();
		main.findViewById(R.id.add_test).performClick();
		settle();
		SelectKaoshiActivity sel = follow(main, SelectKaoshiActivity.class);
		quiet();
		return sel;
	}

	/** Opens a channel of the catalogue and taps one exam of it. */
	public static void pickInCatalogue(SelectKaoshiActivity sel, String channel, String exam) {
		View list = sel.findViewById(R.id.customexpandlistview);
		clickItem(list, channel);
		clickItem(list, exam);
	}

	public static void layout(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	/** Scrolls the list to its last row and lets it come to rest, as a user's fling does. */
	public static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		layout(list);
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Every text shown below {@code root}, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}
}
