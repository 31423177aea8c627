/*
 * Walks the app's first run as a user would, from the launcher through the guide into
 * MainActivity, past the first-run overlay and across four tabs. At each stop it prints the
 * visible texts to standard output and saves the drawn decor view as a PNG under target/screens.
 * Native graphics mode makes the drawing produce real pixels.
 */
package com.solvito;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solvito.activity.GuideActivity;
import com.solvito.activity.LaunchActivity;
import com.solvito.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start (not a test): run by `mvn test -Pstart`; prints each screen's texts and saves target/screens/*.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		GuideActivity guide = follow(launcher, GuideActivity.class);
		show(guide, "1-guide");
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		// Page 3 is the last guide page, the only one where the start button opens MainActivity.
		pager.setCurrentItem(3, false);
		show(guide, "2-guide-last");
		guide.findViewById(R.id.click_begin).performClick();
		MainActivity main = follow(guide, MainActivity.class);
		quiet();
		show(main, "3-main-news");
		// Dismisses the first-run overlay so that it does not cover the tab screenshots.
		main.findViewById(R.id.shadow_layer).performClick();
		int[] tabs = { R.id.public_tab_container, R.id.test_tab_container, R.id.class_tab_container, R.id.setting_tab_container };
		String[] names = { "4-public", "5-test", "6-class", "7-setting" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// quiet lets each tab's background loading finish before it is captured.
			quiet();
			show(main, names[i]);
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		// Idles the main looper so that pending layout runs first. The bitmap takes the decor
		// view's laid-out size, and Bitmap.createBitmap throws if that width or height is zero.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + texts(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
