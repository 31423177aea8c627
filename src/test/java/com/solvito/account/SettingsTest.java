/*
 * Taps each row of the settings tab and of the older settings screen, then reads what follows: a
 * toast, the next started screen's intent, a stored preference or cleared data. Both screens keep
 * the Wi-Fi switch in the "settings" preferences under "nowifi". Reads default to true, so a false
 * value proves the switch wrote it. The last test saves phone storage on the path screen and
 * checks which files move.
 */
package com.solvito.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;

import com.solvito.R;
import com.solvito.activity.AboutActivity;
import com.solvito.activity.DownloadActivity;
import com.solvito.activity.FeedBackActivity;
import com.solvito.activity.LoginActivity;
import com.solvito.activity.MainActivity;
import com.solvito.activity.SelectPathActivity;
import com.solvito.activity.SettingsActivity;
import com.solvito.activity.WebviewExamActivity;
import com.solvito.db.ExamORM;
import com.solvito.downloadsdk.SdCard;
import com.solvito.fragment.SettingFragment;
import com.solvito.util.Utils;
import com.solvito.view.SwitchButton;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class SettingsTest extends AreaTest {

	@Test
	public void settingsTabRowsDoWhatTheySay() {
		MainActivity main = startMain();
		View tab = tab(main, R.id.setting_tab_container, SettingFragment.class).getView();
		// The version row joins Utils.getApkInfo(1) and the upgrade label with two non-breaking
		// spaces, and the text must match exactly.
		assertTrue(texts(tab).contains("当前版本 v" + Utils.getApkInfo(1) + "\u00a0\u00a0升级到最新版本"));

		SwitchButton wifiOnly = (SwitchButton) tab.findViewById(R.id.checked_text_theme);
		assertTrue("downloads wait for Wi-Fi unless changed", wifiOnly.isChecked());
		wifiOnly.performClick();
		// later(100) runs the switch's delayed main-thread work before its state and the stored
		// preference are read.
		later(100);
		assertFalse(wifiOnly.isChecked());
		assertFalse(main.getSharedPreferences("settings", 0).getBoolean("nowifi", true));

		ExamORM orm = ExamORM.getInstance(main);
		// After the clear, getVideoPositionByVid returns 0 for this vid, so the stored position
		// went with the cache.
		orm.insertOrUpdateVideoPosition("cc229496", 1234); // a lesson's stored play position, one of the cached tables
		tab.findViewById(R.id.setting_clear_cache_container).performClick();
		waitFor("cache cleared", () -> str(R.string.clear_cache_msg).equals(toast()));
		assertEquals(0, orm.getVideoPositionByVid("cc229496"));
		tab.findViewById(R.id.setting_newverson_detect).performClick();
		waitFor("update answer", () -> "已是最新版本".equals(toast()));
		tab.findViewById(R.id.setting_path_rl).performClick();
		// On the tab, with no external card, the path row only shows a toast. The older screen
		// below opens the path screen instead.
		assertEquals("您没有外置SD卡，无需设置", toast());

		tab.findViewById(R.id.setting_logout_rl).performClick();
		started(main, LoginActivity.class);
		tab.findViewById(R.id.setting_about_rl).performClick();
		// follow() builds the about screen, so its texts can be searched for the app label and the
		// version.
		AboutActivity about = follow(main, AboutActivity.class);
		assertTrue(texts(about).contains(main.getApplicationInfo().loadLabel(main.getPackageManager()).toString()));
		assertTrue(texts(about).stream().anyMatch(t -> t.contains(Utils.getApkInfo(1))));
		tab.findViewById(R.id.setting_feedback_rl).performClick();
		started(main, FeedBackActivity.class);
		tab.findViewById(R.id.setting_download_manager_rl).performClick();
		started(main, DownloadActivity.class);
		tab.findViewById(R.id.setting_recommend_rl).performClick();
		assertEquals("Recommend", started(main, WebviewExamActivity.class).getStringExtra("Type"));
	}

	@Test
	public void oldSettingsScreenRowsOpenWhatTheirNamesSay() {
		MainActivity main = startMain();
		main.findViewById(R.id.left_setting).performClick();
		SettingsActivity settings = follow(main, SettingsActivity.class);
		// The base class logs everyone out, so the logout row is labelled with the login string.
		assertEquals(str(R.string.login), texts(settings.findViewById(R.id.setting_logout_rl)).get(0));

		SwitchButton wifiOnly = (SwitchButton) settings.findViewById(R.id.checked_text_theme);
		wifiOnly.performClick();
		later(100);
		assertFalse(settings.getSharedPreferences("settings", 0).getBoolean("nowifi", true));
		main.findViewById(R.id.left_setting).performClick();
		// A second settings screen opened from the main screen reads the stored false, not the
		// default.
		assertFalse("the stored choice shows", ((SwitchButton) follow(main, SettingsActivity.class).findViewById(R.id.checked_text_theme)).isChecked());

		settings.findViewById(R.id.setting_logout_rl).performClick();
		started(settings, LoginActivity.class);
		settings.findViewById(R.id.setting_about_rl).performClick();
		started(settings, AboutActivity.class);
		settings.findViewById(R.id.setting_feedback_rl).performClick();
		started(settings, FeedBackActivity.class);
		settings.findViewById(R.id.setting_recommend_rl).performClick();
		assertEquals("Recommend", started(settings, WebviewExamActivity.class).getStringExtra("Type"));
		settings.findViewById(R.id.setting_path_rl).performClick();
		// The path screen gets the external card root as its "SdCard" extra.
		assertEquals(SdCard.getExSdCardRoot(), started(settings, SelectPathActivity.class).getStringExtra("SdCard"));
		settings.findViewById(R.id.setting_clear_cache_container).performClick();
		waitFor("cache cleared", () -> str(R.string.clear_cache_msg).equals(toast()));
		settings.findViewById(R.id.setting_newverson_detect).performClick();
		waitFor("update answer", () -> "已是最新版本".equals(toast()));
		settings.findViewById(R.id.back).performClick();
		// The back button finishes the settings screen.
		assertTrue(settings.isFinishing());

		tab(main, R.id.setting_tab_container, SettingFragment.class).getView()
				.findViewById(R.id.setting_download_manager_rl).performClick();
		DownloadActivity downloads = follow(main, DownloadActivity.class);
		downloads.findViewById(R.id.download_setting_ll).performClick();
		// The download screen's settings row leads back to the older settings screen.
		started(downloads, SettingsActivity.class);
	}

	@Test
	public void choosingPhoneStorageMovesOnlyTheVideoFolder() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File photo = new File(root, "photo.jpg");
		// A file at the storage root beside the video folder must survive the move.
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		new File(SdCard.getTestExVideoPath()).mkdirs();

		MainActivity main = startMain();
		main.findViewById(R.id.left_setting).performClick();
		SettingsActivity settings = follow(main, SettingsActivity.class);
		settings.findViewById(R.id.setting_path_rl).performClick();
		SelectPathActivity path = follow(settings, SelectPathActivity.class);
		path.findViewById(R.id.button_save).performClick();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// The wait ends when the path screen finishes after the confirmed save, which the test
		// treats as the move being done.
		waitFor("the move", path::isFinishing);

		assertTrue(photo.exists());
		// Afterwards the stored custom path is the test video path.
		assertEquals(SdCard.getTestExVideoPath(), Utils.getCustomPathSDCardExt(main));
	}
}
