package com.solvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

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
	public void firstStartShowsGuideWhoseLastPageOpensMain() {
		Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		GuideActivity guide = follow(launcher, GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		guide.findViewById(R.id.click_begin).performClick();
		assertNull("the start button works only on the last page", shadowOf(guide).getNextStartedActivity());
		pager.setCurrentItem(3, false);
		guide.findViewById(R.id.click_begin).performClick();
		follow(guide, MainActivity.class);
		assertTrue(guide.isFinishing());

		Activity second = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		follow(second, MainActivity.class);
	}

	@Test
	public void eachTabOpensItsFragment() {
		MainActivity main = startMain();
		waitFor("the news tab", () -> true);
		assertTrue(fragmentIn(main, R.id.fragment_container_news) instanceof NewsFragment);
		int[] tabs = { R.id.public_tab_container, R.id.test_tab_container, R.id.class_tab_container,
				R.id.setting_tab_container, R.id.news_tab_container };
		Class<?>[] types = { PublicFragment.class, TestFragment.class, NetSchoolFragment.class, SettingFragment.class,
				NewsFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			waitFor("tab " + i, () -> true);
			Fragment shown = fragmentIn(main, R.id.fragment_container_news);
			assertTrue("tab " + i + " shows " + shown, types[i].isInstance(shown));
		}
	}

	@Test
	public void leftAndRightMenusOpenAndClose() {
		MainActivity main = startMain();
		SlidingMenu sm = main.getSlidingMenu();
		main.showLeft();
		assertTrue(sm.isMenuShowing());
		assertTrue(main.findViewById(R.id.menu_frame).isShown());
		main.showContent();
		assertFalse(sm.isMenuShowing());
		main.showRight();
		waitFor("right menu", () -> true);
		assertTrue(sm.isSecondaryMenuShowing());
		assertTrue(main.findViewById(R.id.menu_frame_two).isShown());
		main.showContent();
		assertFalse(sm.isSecondaryMenuShowing());
		assertEquals(0f, main.findViewById(R.id.menu_frame).getRootView().getTranslationX(), 0f);
	}

	private static Fragment fragmentIn(MainActivity main, int id) {
		return main.getSupportFragmentManager().findFragmentById(id);
	}
}
