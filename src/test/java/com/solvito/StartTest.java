/*
 * Checks the app's start as a user meets it. The first launch leads through the guide into
 * MainActivity, where the overlay shows once. Each bottom tab puts its fragment in
 * fragment_container_news with a known text. The title bar's buttons open the left and right
 * sliding menus, and the back key closes them. Tests build real activities with Robolectric and
 * wait with quiet for background loading.
 */
package com.solvito;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.solvito.activity.GuideActivity;
import com.solvito.activity.LaunchActivity;
import com.solvito.activity.MainActivity;
import com.solvito.fragment.NetSchoolFragment;
import com.solvito.fragment.NewsFragment;
import com.solvito.fragment.PublicFragment;
import com.solvito.fragment.SettingFragment;
import com.solvito.fragment.TestFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsGuideWhoseLastPageOpensMainWithItsOverlayOnce() {
		Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		GuideActivity guide = follow(launcher, GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		guide.findViewById(R.id.click_begin).performClick();
		// The pager starts on its first page, so this tap must start nothing.
		assertNull("the start button works only on the last page", shadowOf(guide).getNextStartedActivity());
		pager.setCurrentItem(3, false);
		guide.findViewById(R.id.click_begin).performClick();
		MainActivity main = follow(guide, MainActivity.class);
		assertTrue(guide.isFinishing());
		quiet();
		View overlay = main.findViewById(R.id.shadow_layer);
		assertTrue("the first-run overlay shows after the guide", overlay.isShown());
		overlay.performClick();
		assertFalse(overlay.isShown());

		// A second launch goes straight to MainActivity because the guide was seen; follow fails
		// if another activity starts.
		Activity second = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		MainActivity again = follow(second, MainActivity.class);
		quiet();
		assertFalse("the overlay shows once", again.findViewById(R.id.shadow_layer).isShown());
	}

	@Test
	public void eachTabOpensItsFragment() {
		MainActivity main = startMain();
		quiet();
		assertTrue(fragmentIn(main) instanceof NewsFragment);
		int[] tabs = { R.id.public_tab_container, R.id.test_tab_container, R.id.class_tab_container,
				R.id.setting_tab_container, R.id.news_tab_container };
		Class<?>[] types = { PublicFragment.class, TestFragment.class, NetSchoolFragment.class, SettingFragment.class,
				NewsFragment.class };
		// One text per tab, in the same order as tabs: the class tab shows its prompt to pick an
		// exam, since none is chosen after startMain.
		String[] shown = { "公开课", "模拟考试", "请先选择考试", "检测新版本", "考试动态" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			quiet();
			assertTrue("tab " + i + " shows " + fragmentIn(main), types[i].isInstance(fragmentIn(main)));
			assertTrue(shown[i] + " in " + texts(main), texts(fragmentIn(main).getView()).contains(shown[i]));
		}
		// The loop ends on the news tab, so this tap hits the tab already shown and must leave its
		// content in place.
		main.findViewById(R.id.news_tab_container).performClick();
		quiet();
		assertTrue("tapping the shown tab keeps it", texts(main.findViewById(R.id.fragment_container_news)).contains("考试动态"));
	}

	@Test
	public void titleBarOpensTheMenusAndBackClosesThem() {
		MainActivity main = startMain();
		quiet();
		SlidingMenu sm = main.getSlidingMenu();
		main.findViewById(R.id.select_test_image).performClick();
		assertTrue(sm.isMenuShowing());
		// The menu frame must really be on screen, not just flagged as showing by the SlidingMenu.
		assertTrue(main.findViewById(R.id.menu_frame).isShown());
		main.onBackPressed();
		assertFalse(sm.isMenuShowing());
		main.findViewById(R.id.info).performClick();
		quiet();
		assertTrue(sm.isSecondaryMenuShowing());
		assertTrue(main.findViewById(R.id.menu_frame_two).isShown());
		main.onBackPressed();
		assertFalse(sm.isSecondaryMenuShowing());
		assertFalse(main.findViewById(R.id.menu_frame_two).isShown());
	}

	/**
	 * The shown tab is whichever fragment fills fragment_container_news.
	 */
	private static Fragment fragmentIn(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_news);
	}
}
