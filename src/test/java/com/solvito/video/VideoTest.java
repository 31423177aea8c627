/*
 * Drives the app under Robolectric from the first screen through login to a class's lessons, then
 * checks playback, lesson downloads, the download manager, quitting, logging out and moving cached
 * videos to another storage volume. Downloads run only when serve() turns the recorded start and
 * stop intents into calls on one DownloadService controller. Completion is then polled through
 * DownloadService.videoDownloadTaskMap, a static map that setUp empties. lessons() fills mMain and
 * mLessons, which later steps of a test reuse. Several tests hold the monitor of a task's file
 * downloader so that a resumed download cannot finish before the step that follows it.
 */
package com.solvito.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.AppTestBase;
import com.solvito.R;
import com.solvito.activity.DownloadActivity;
import com.solvito.activity.LoginActivity;
import com.solvito.activity.MainActivity;
import com.solvito.activity.MyNetSchoolActivity;
import com.solvito.activity.MyNetSchoolBanjiActivity;
import com.solvito.activity.MyNetSchoolKejianActivity;
import com.solvito.activity.PlayerActivity;
import com.solvito.activity.SelectPathActivity;
import com.solvito.activity.SettingsActivity;
import com.solvito.db.ExamORM;
import com.solvito.downloadsdk.CCVideoView;
import com.solvito.model.VideoDownloadTask;
import com.solvito.service.DownloadService;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.Utils;
import com.solvito.view.MyNetSchoolKejianItemView;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

/** The player, lesson downloads, the download manager and the storage path, each from the app's start. */
public class VideoTest extends AppTestBase {

	/**
	 * The one running DownloadService, or null when none runs. serve() creates it on the first
	 * start intent and sets it back to null once a stop is recorded. The logout test reads that
	 * null as proof the service was stopped.
	 */
	private ServiceController<DownloadService> mService;

	/**
	 * Resets shared state before each test: the static task map, the logged-in account, external
	 * storage and its free space, and the length reported for any media.
	 */
	@Before
	public void setUp() {
		// The map is static, so tasks from an earlier test would otherwise still be queued and
		// break the size and emptiness checks.
		DownloadService.videoDownloadTaskMap.clear();
		// Leaves no account set, so the login in lessons() starts from a logged-out app.
		Utils.setAccount(null);
		Utils.setAccountName(null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 total, free and available blocks, enough for a download to be accepted;
		// the refusal test lowers available blocks to 1000 to get the storage toast.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// Every data source reports a 5000 ms duration with no preparation delay, which is where
		// the duration asserted in the manager test comes from.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	/**
	 * Plays the third lesson row, leaves after seeking, replays from the kept position, and lets
	 * it finish. The stored position then falls back to 0 and the lesson shows its last-study
	 * mark.
	 */
	@Test
	public void playLessonResumesAtKeptPositionForgetsItAtEndAndMarksItStudied() {
		MyNetSchoolKejianActivity lessons = lessons();
		String vid = row(lessons, 2).getKejian().lessionAddress;
		clickRow(lessons, R.id.detail_list, v -> v == row(lessons, 2));
		PlayerActivity player = follow(lessons, PlayerActivity.class);
		CCVideoView video = (CCVideoView) player.findViewById(R.id.videoplayer);
		// The player's URI is R.string.url_video formatted with the row's lessionAddress; served()
		// reads the same URL.
		assertEquals(app().getString(R.string.url_video, vid), shadowOf(video).getVideoURIString());
		// Calling the prepared listener acts as the media becoming ready, which hides the
		// background layout.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertFalse(player.findViewById(R.id.linearLayBgVideo).isShown());
		video.seekTo(1500);
		player.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());

		// Same intent as the first player, so the second screen looks up the position saved for
		// the same vid; 1500 proves the back key stored the seek.
		PlayerActivity again = Robolectric.buildActivity(PlayerActivity.class, player.getIntent()).setup().get();
		CCVideoView video2 = (CCVideoView) again.findViewById(R.id.videoplayer);
		assertEquals(1500, video2.getCurrentPosition());
		shadowOf(video2).getOnCompletionListener().onCompletion(null);
		assertTrue(again.isFinishing());
		assertEquals(0, ExamORM.getInstance(app()).getVideoPositionByVid(vid));

		// the record went out on the one worker before this screen's load
		MyNetSchoolKejianActivity reopened = Robolectric.buildActivity(MyNetSchoolKejianActivity.class,
				lessons.getIntent()).setup().get();
		// The lesson list loads asynchronously, so the row is polled for rather than read at once.
		waitFor("the lessons again", () -> row(reopened, vid) != null);
		assertTrue(row(reopened, vid).findViewById(R.id.LastStudy).isShown());
	}

	/**
	 * Opens the player, records the play entry posted on prepare, then stops the screen while the
	 * worker is busy. The test checks that stopping rewrites that entry instead of appending a
	 * second one.
	 */
	@Test
	public void leavingThePlayerUpdatesTheLessonsPlayRecordInsteadOfAddingOne() throws Exception {
		MyNetSchoolKejianActivity lessons = lessons();
		clickRow(lessons, R.id.detail_list, v -> v == row(lessons, 2));
		// Built through a controller, not follow(), so pause() and stop() can be driven later.
		ActivityController<PlayerActivity> playing = Robolectric.buildActivity(PlayerActivity.class,
				shadowOf(lessons).getNextStartedActivity()).setup();
		PlayerActivity player = playing.get();
		shadowOf((CCVideoView) player.findViewById(R.id.videoplayer)).getOnPreparedListener().onPrepared(null);
		quiet();
		// The newest Backend.plays entry is the one this play added; its kejian field must equal
		// the player's kejianID extra.
		JSONObject record = Backend.plays.get(Backend.plays.size() - 1);
		assertEquals(player.getIntent().getStringExtra("kejianID"), record.getString("kejian"));
		int records = Backend.plays.size();

		// the upload waits its turn on the one worker, as behind a slow request
		CountDownLatch busy = holdWorker();
		// countDown sits in finally so that a failing pause or stop still frees the worker for
		// later steps.
		try {
			playing.pause().stop();
		} finally {
			busy.countDown();
		}
		quiet();
		assertEquals("no new record", records, Backend.plays.size());
		// Same size and same id in the last slot: the stop changed the existing record with that
		// id.
		assertEquals("the lesson's record updated", record.getInt("id"), Backend.plays.get(records - 1).getInt("id"));
	}

	/**
	 * Downloads the first lesson and compares the written file byte for byte with what the video
	 * URL serves.
	 */
	@Test
	public void downloadLessonFetchesTheServedBytesIntoTheStoragePath() throws Exception {
		MyNetSchoolKejianActivity lessons = lessons();
		String vid = row(lessons, 0).getKejian().lessionAddress;
		tapDownload(lessons, vid);
		assertEquals(app().getString(R.string.add_cache_succeed), ShadowToast.getTextOfLatestToast());
		assertEquals(app().getString(R.string.downloading),
				((TextView) row(lessons, vid).findViewById(R.id.download_text)).getText().toString());
		// Runs the start intent queued by the tap; nothing downloads until then.
		serve();
		VideoDownloadTask task = finished(vid);
		byte[] served = served(vid);
		assertArrayEquals(served, Files.readAllBytes(new File(Utils.getLocalUrl(vid, app())).toPath()));
		// Both start and end equal the full length once the task is finished.
		assertEquals(served.length, task.start);
		assertEquals(served.length, task.end);
		assertTrue(Utils.getLocalUrl(vid, app()).startsWith(Environment.getExternalStorageDirectory().getPath()));
		// Tasks are kept in the database under the account name "test" used by lessons().
		assertNotNull(ExamORM.getInstance(app()).getDownloadTaskList("test").get(vid));
	}

	/**
	 * Resumes a failed download from the manager, plays the finished file, then deletes it in
	 * manage mode.
	 */
	@Test
	public void downloadManagerPausesResumesPlaysAndDeletes() throws Exception {
		MyNetSchoolKejianActivity lessons = lessons();
		String vid = row(lessons, 1).getKejian().lessionAddress;
		String title = row(lessons, 1).getKejian().kejianName;
		VideoDownloadTask task = failedDownload(lessons, vid);
		// Menu item 1 opens DownloadActivity from the lessons screen.
		shadowOf(lessons).clickMenuItem(1);
		DownloadActivity manager = follow(lessons, DownloadActivity.class);
		View downloading = inRow(manager, R.id.downloading_exp_LV, R.id.downloadtask_title, title);
		assertTrue(texts(manager).contains(manager.getString(R.string.my_net_shcool_activity)));
		TextView label = (TextView) downloading.findViewById(R.id.download_tv);
		assertEquals("暂停", label.getText().toString());
		// held so that the resumed download can't end before the pause
		synchronized (task.getFileDownloader()) {
			label.performClick();
			assertEquals("下载中", label.getText().toString());
			label.performClick();
			assertEquals("暂停", label.getText().toString());
		}
		// 2 is also the status failedDownload waits for, so a paused task and a failed task share
		// it.
		assertEquals(2, task.downloadStatus);
		// This third click resumes with the monitor released, so the download can now finish.
		label.performClick();
		finished(vid);
		// The finish toast is the vid followed by a fixed suffix.
		waitFor("the finish toast", () -> (vid + "下载完成").equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(served(vid), Files.readAllBytes(new File(Utils.getLocalUrl(vid, app())).toPath()));

		manager.findViewById(R.id.nav_downloaded).performClick();
		View downloaded = inRow(manager, R.id.downloaded_exp_LV, R.id.downloaded_title, title);
		assertTrue(texts(downloaded).contains("主讲老师：王老师"));
		downloaded.findViewById(R.id.downloaded_tv).performClick();
		PlayerActivity player = follow(manager, PlayerActivity.class);
		// A downloaded lesson opens the player with the local file path in the "local" extra
		// instead of a URL.
		assertEquals(Utils.getLocalUrl(vid, app()), player.getIntent().getStringExtra("local"));
		waitFor("the local file prepared", () -> !player.findViewById(R.id.linearLayBgVideo).isShown());
		// 5000 comes from the media info set in setUp.
		assertEquals(5000, ((CCVideoView) player.findViewById(R.id.videoplayer)).getDuration());

		manager.findViewById(R.id.download_manage_rl).performClick();
		assertEquals(manager.getString(R.string.finish),
				((TextView) manager.findViewById(R.id.download_manage_tv)).getText().toString());
		waitFor("manage mode", () -> inRow(manager, R.id.downloaded_exp_LV, R.id.downloaded_title, title)
				.findViewById(R.id.downloaded_delete_tv).isShown());
		inRow(manager, R.id.downloaded_exp_LV, R.id.downloaded_title, title).findViewById(R.id.downloaded_delete_tv)
				.performClick();
		// The empty-list view appears only once the last downloaded row is gone.
		waitFor("the empty list", () -> manager.findViewById(R.id.nodownloaded_tv).isShown());
		assertFalse(new File(Utils.getLocalUrl(vid, app())).exists());
		assertNull(ExamORM.getInstance(app()).getDownloadTaskList("test").get(vid));
		// With nothing left the manage control can no longer be clicked.
		assertFalse(manager.findViewById(R.id.download_manage_ll).isClickable());
	}

	/**
	 * Quits from the main screen while a download runs, checks that the task is stored
	 * paused-for-resume, then starts again and lets it finish.
	 */
	@Test
	public void quitPausesAndStoresDownloadsWhichResumeAtTheNextStart() throws Exception {
		MyNetSchoolKejianActivity lessons = lessons();
		String vid = row(lessons, 0).getKejian().lessionAddress;
		MainActivity main = mMain;
		VideoDownloadTask task = failedDownload(lessons, vid);
		shadowOf(lessons).clickMenuItem(1);
		DownloadActivity manager = follow(lessons, DownloadActivity.class);
		TextView label = (TextView) inRow(manager, R.id.downloading_exp_LV, R.id.downloadtask_title,
				task.kejianName).findViewById(R.id.download_tv);
		// held so that the resumed download can't end before the quit
		synchronized (task.getFileDownloader()) {
			label.performClick();
			main.onBackPressed();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Handles the stop recorded by quitting, which destroys the service and sets mService
			// to null.
			serve();
		}
		assertTrue(main.isFinishing());
		VideoDownloadTask stored = ExamORM.getInstance(app()).getDownloadTaskList("test").get(vid);
		// Stored with status 1, the value a task has right after a resume click, so the next start
		// picks it up again.
		assertEquals(1, stored.downloadStatus);
		assertEquals(0, stored.isFinished);

		// A fresh start; the following serve() builds a new service from its start intent, which
		// resumes and finishes the stored task.
		startMain();
		serve();
		finished(vid);
		assertArrayEquals(served(vid), Files.readAllBytes(new File(Utils.getLocalUrl(vid, app())).toPath()));
	}

	/**
	 * Logs out from the settings reached through the manager while a download runs, and checks it
	 * is stored unfinished with nothing written.
	 */
	@Test
	public void logoutFromTheManagersSettingsPausesAndStoresDownloads() throws Exception {
		MyNetSchoolKejianActivity lessons = lessons();
		String vid = row(lessons, 0).getKejian().lessionAddress;
		VideoDownloadTask task = failedDownload(lessons, vid);
		shadowOf(lessons).clickMenuItem(1);
		DownloadActivity manager = follow(lessons, DownloadActivity.class);
		View label = inRow(manager, R.id.downloading_exp_LV, R.id.downloadtask_title, task.kejianName)
				.findViewById(R.id.download_tv);
		// held so that the resumed download can't end before the logout
		synchronized (task.getFileDownloader()) {
			label.performClick();
			manager.findViewById(R.id.download_setting_ll).performClick();
			SettingsActivity settings = follow(manager, SettingsActivity.class);
			settings.findViewById(R.id.loginOrlogout).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			serve();
		}
		// serve() saw a stop intent and destroyed the service.
		assertNull(mService);
		VideoDownloadTask stored = ExamORM.getInstance(app()).getDownloadTaskList("test").get(vid);
		assertEquals(1, stored.downloadStatus);
		assertEquals(0, stored.isFinished);
		// Gives any downloader thread time to write after the stop before the file is checked.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, task.isFinished);
		// File.length() is 0 both for a missing file and an empty one, so either passes.
		assertEquals(0, new File(Utils.getLocalUrl(vid, app())).length());
	}

	/**
	 * Puts one cached video on the phone storage, refuses a save with no path chosen, cancels a
	 * save, fails a move, and then moves the file to a second mounted volume.
	 */
	@Test
	public void storagePathMovesTheCachedVideosToTheChosenCard() throws Exception {
		// The second volume is a directory next to the external storage directory, registered with
		// StorageManager as mounted.
		File card = new File(Environment.getExternalStorageDirectory().getParentFile(), "card");
		new File(card, "DCIM").mkdirs();
		StorageManager sm = (StorageManager) app().getSystemService(Context.STORAGE_SERVICE);
		shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("card", card, "SD卡", Process.myUserHandle(),
				Environment.MEDIA_MOUNTED).build());
		// The file sits at the local URL for the current path, so the move has something to carry
		// over.
		File cached = new File(Utils.getLocalUrl("cc229441", app()));
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), served("cc229441"));

		MainActivity main = startMain();
		main.findViewById(R.id.setting_tab_container).performClick();
		waitFor("settings tab", () -> main.findViewById(R.id.setting_path_rl) != null);
		main.findViewById(R.id.setting_path_rl).performClick();
		SelectPathActivity select = follow(main, SelectPathActivity.class);
		CheckBox mobile = (CheckBox) select.findViewById(R.id.check_mobile);
		assertTrue(mobile.isChecked());
		// Unchecking the only checked box leaves no path chosen, so the save is refused with a
		// toast.
		mobile.performClick();
		select.findViewById(R.id.button_save).performClick();
		assertEquals("您还没有选择存储路径,请选择。", ShadowToast.getTextOfLatestToast());
		select.findViewById(R.id.check_sdcard).performClick();
		String phonePath = Utils.getCustomPathSDCardExt(app());
		select.findViewById(R.id.button_save).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("", MySharedPreferences.getMySharedPreferences(app()).getValue("VideoPath", ""));
		assertEquals(phonePath, Utils.getCustomPathSDCardExt(app()));

		// A plain file where the move needs a directory makes creating that directory fail, so the
		// move fails.
		File blocker = new File(card, "Android/data/CC");
		blocker.getParentFile().mkdirs();
		blocker.createNewFile();
		select.findViewById(R.id.button_save).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the failed move", () -> "视频移动失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(select.isFinishing());
		// After the failure the progress view is hidden again and the path chooser is shown, with
		// the cached file still in place.
		assertEquals(View.GONE, select.findViewById(R.id.progress_rl).getVisibility());
		assertEquals(View.VISIBLE, select.findViewById(R.id.path_frame).getVisibility());
		assertTrue(cached.exists());

		blocker.delete();
		select.findViewById(R.id.button_save).performClick();
		AlertDialog move = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("点击确定会将原来的缓存视频剪切到新的文件夹目录下", shadowOf(move).getMessage().toString());
		move.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The activity finishes only once the move completes.
		waitFor("the move", select::isFinishing);

		// The chosen card is stored as "SD" in VideoPath, and getLocalUrl then resolves under the
		// card directory.
		assertEquals("SD", MySharedPreferences.getMySharedPreferences(app()).getValue("VideoPath", ""));
		File moved = new File(Utils.getLocalUrl("cc229441", app()));
		assertTrue(moved.getPath().startsWith(card.getPath()));
		assertArrayEquals(served("cc229441"), Files.readAllBytes(moved.toPath()));
		assertFalse(cached.exists());
	}

	/**
	 * Tries a download under each refused condition in turn: network(-1), mobile data, removed
	 * storage and 1000 available blocks. Each shows its own toast or dialog and queues nothing. A
	 * second tap on an accepted lesson opens the already-cached dialog instead of queueing it
	 * twice.
	 */
	@Test
	public void downloadIsRefusedWithoutNetworkWifiStorageOrSpaceAndWhenQueued() {
		MyNetSchoolKejianActivity lessons = lessons();
		String vid = row(lessons, 0).getKejian().lessionAddress;
		network(-1);
		tapDownload(lessons, vid);
		assertEquals("没有网络连接", ShadowToast.getTextOfLatestToast());
		network(ConnectivityManager.TYPE_MOBILE);
		tapDownload(lessons, vid);
		assertEquals("当前不是WIFI网络，不能下载，可在设置中更改", ShadowToast.getTextOfLatestToast());
		network(ConnectivityManager.TYPE_WIFI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tapDownload(lessons, vid);
		// Counting shown dialogs instead of reading the latest one shows this dialog was opened
		// exactly once.
		assertEquals(1, dialogsShown(app().getString(R.string.sdcard_can_not_use)));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 1000);
		tapDownload(lessons, vid);
		assertEquals(app().getString(R.string.storage_not_enough), ShadowToast.getTextOfLatestToast());
		assertTrue(DownloadService.videoDownloadTaskMap.isEmpty());

		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		tapDownload(lessons, vid);
		assertEquals(app().getString(R.string.add_cache_succeed), ShadowToast.getTextOfLatestToast());
		tapDownload(lessons, vid);
		assertEquals(1, dialogsShown(app().getString(R.string.has_cached_this_lesson)));
		// The repeated tap left a single task in the map.
		assertEquals(1, DownloadService.videoDownloadTaskMap.size());
	}

	/**
	 * Plays an unmarked lesson after accepting the mobile-data dialog and checks that only that
	 * row carries the last-study mark.
	 */
	@Test
	public void lessonPlayedAfterTheMobileDataDialogIsMarkedLastStudied() {
		MyNetSchoolKejianActivity lessons = lessons();
		int n = 0;
		// Needs at least one unmarked row on screen; row() returns null past the last row.
		while (row(lessons, n).findViewById(R.id.LastStudy).isShown()) {
			n++;
		}
		MyNetSchoolKejianItemView unstudied = row(lessons, n);
		network(ConnectivityManager.TYPE_MOBILE);
		// Outside download mode this control starts playing; on mobile data a dialog asks first.
		unstudied.findViewById(R.id.download_layout).performClick();
		AlertDialog wlan = (AlertDialog) ShadowDialog.getLatestDialog();
		wlan.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent play = shadowOf(lessons).getNextStartedActivity();
		assertEquals(unstudied.getKejian().lessionAddress, play.getStringExtra("vid"));
		// Pausing and resuming the lessons screen makes it reload the marks.
		mLessons.pause().resume();
		int played = n;
		waitFor("the marks redrawn", () -> row(lessons, played).findViewById(R.id.LastStudy).isShown());
		for (int i = 0; row(lessons, i) != null; i++) {
			// Exactly one row, the played one, shows the mark.
			assertEquals(i == played, row(lessons, i).findViewById(R.id.LastStudy).isShown());
		}
	}

	@Test
	public void playerShowsTheErrorLayoutWhenTheVideoFailsToLoad() {
		MyNetSchoolKejianActivity lessons = lessons();
		clickRow(lessons, R.id.detail_list, v -> v == row(lessons, 0));
		PlayerActivity player = follow(lessons, PlayerActivity.class);
		// Calls the error listener as a failed load would, with what 1 and extra 0.
		shadowOf((CCVideoView) player.findViewById(R.id.videoplayer)).getOnErrorListener().onError(null, 1, 0);
		assertTrue(player.findViewById(R.id.playerErrorLayout).isShown());
		assertFalse(player.findViewById(R.id.playerLoadingLayout).isShown());
		assertTrue(texts(player).contains("视频加载失败"));
	}

	/**
	 * Downloads and finishes a lesson, deletes its file, and then plays it from the manager.
	 */
	@Test
	public void aDownloadedLessonWhoseFileIsGoneShowsThePlayersErrorLayout() {
		MyNetSchoolKejianActivity lessons = lessons();
		String vid = row(lessons, 0).getKejian().lessionAddress;
		String title = row(lessons, 0).getKejian().kejianName;
		tapDownload(lessons, vid);
		serve();
		finished(vid);
		shadowOf(lessons).clickMenuItem(1);
		DownloadActivity manager = follow(lessons, DownloadActivity.class);
		manager.findViewById(R.id.nav_downloaded).performClick();
		View downloaded = inRow(manager, R.id.downloaded_exp_LV, R.id.downloaded_title, title);
		assertTrue(new File(Utils.getLocalUrl(vid, app())).delete());
		downloaded.findViewById(R.id.downloaded_tv).performClick();
		PlayerActivity player = follow(manager, PlayerActivity.class);
		// Lets the player try the missing file before its layouts are checked.
		settle();
		assertTrue(player.findViewById(R.id.playerErrorLayout).isShown());
		assertFalse(player.findViewById(R.id.playerLoadingLayout).isShown());
	}

	/**
	 * Fails a download with a full-storage toast, resumes it, switches to mobile data, and checks
	 * that the service pauses it. Resume taps are then refused without Wi-Fi or without network,
	 * and the paused task is deleted in manage mode.
	 */
	@Test
	public void downloadManagerReportsFailuresPausesOffWifiAndDeletesARunningDownload() throws Exception {
		MyNetSchoolKejianActivity lessons = lessons();
		String vid = row(lessons, 0).getKejian().lessionAddress;
		String title = row(lessons, 0).getKejian().kejianName;
		File dir = new File(Utils.getLocalDir(app()));
		dir.getParentFile().mkdirs();
		// The download folder's path is taken by a plain file, so saving fails; the toast is the
		// vid followed by a fixed suffix.
		assertTrue(dir.createNewFile());
		tapDownload(lessons, vid);
		shadowOf(lessons).clickMenuItem(1);
		DownloadActivity manager = follow(lessons, DownloadActivity.class);
		serve();
		waitFor("the failure toast", () -> (vid + "存储空间已满,先清理出空间再下载").equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dir.delete() && dir.mkdirs());

		TextView label = (TextView) inRow(manager, R.id.downloading_exp_LV, R.id.downloadtask_title, title)
				.findViewById(R.id.download_tv);
		VideoDownloadTask task = DownloadService.videoDownloadTaskMap.get(vid);
		// held so that the resumed download can't end before the network changes
		synchronized (task.getFileDownloader()) {
			label.performClick();
			assertEquals(1, task.downloadStatus);
			network(ConnectivityManager.TYPE_MOBILE);
			ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
			// Registers the mobile info so that the broadcast receiver sees mobile data as the
			// active network.
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, cm.getActiveNetworkInfo());
			app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Status 2 is the paused state set by the service after the connectivity broadcast.
			waitFor("the pause", () -> task.downloadStatus == 2);
		}
		waitFor("the label", () -> "暂停".equals(((TextView) inRow(manager, R.id.downloading_exp_LV,
				R.id.downloadtask_title, title).findViewById(R.id.download_tv)).getText().toString()));
		// Looked up again because the row that shows the task may have been rebound while the list
		// redrew.
		label = (TextView) inRow(manager, R.id.downloading_exp_LV, R.id.downloadtask_title, title).findViewById(R.id.download_tv);
		label.performClick();
		assertEquals("当前不是WIFI网络，不能下载，可在设置中更改", ShadowToast.getTextOfLatestToast());
		network(-1);
		label.performClick();
		assertEquals("没有网络连接", ShadowToast.getTextOfLatestToast());
		// Both refused taps leave the task paused.
		assertEquals(2, task.downloadStatus);

		manager.findViewById(R.id.download_manage_rl).performClick();
		View delete = inRow(manager, R.id.downloading_exp_LV, R.id.downloadtask_title, title)
				.findViewById(R.id.downloading_detele_tv);
		waitFor("manage mode", delete::isShown);
		delete.performClick();
		waitFor("the empty list", () -> manager.findViewById(R.id.nodownloading_tv).isShown());
		assertFalse(new File(Utils.getLocalUrl(vid, app())).exists());
		assertNull(ExamORM.getInstance(app()).getDownloadTaskList("test").get(vid));
	}

	// ---------------------------------------------------------------- helpers

	private MainActivity mMain;
	/**
	 * Kept as a controller so a test can pause and resume the lessons screen.
	 */
	private ActivityController<MyNetSchoolKejianActivity> mLessons;

	/** From the start on Wi-Fi: logs in as test on the class tab, opens my net school, the first subject and its first class. */
	MyNetSchoolKejianActivity lessons() {
		// Wi-Fi first, so the login and list requests and any later download are allowed.
		network(ConnectivityManager.TYPE_WIFI);
		MainActivity main = startMain();
		mMain = main;
		// Runs any service start that the main screen queued at launch.
		serve();
		main.findViewById(R.id.class_tab_container).performClick();
		waitFor("class tab", () -> main.findViewById(R.id.login) != null);
		main.findViewById(R.id.login).performClick();
		LoginActivity login = follow(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText("test");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.loginBtn).performClick();
		waitFor("login", login::isFinishing);
		waitFor("my net school shown", () -> main.findViewById(R.id.myNetSchool).isShown());
		main.findViewById(R.id.myNetSchool).performClick();
		MyNetSchoolActivity school = follow(main, MyNetSchoolActivity.class);
		// The first click opens the first row that has a left arrow; the second picks a row with
		// jindu and no left arrow.
		clickRow(school, R.id.course_list, v -> v.findViewById(R.id.left_arrow) != null);
		clickRow(school, R.id.course_list, v -> v.findViewById(R.id.jindu) != null && v.findViewById(R.id.left_arrow) == null);
		MyNetSchoolBanjiActivity banji = follow(school, MyNetSchoolBanjiActivity.class);
		clickRow(banji, R.id.list_view, v -> v.findViewById(R.id.banji_name) != null);
		// The lessons screen is built here instead of through follow() so its controller can be
		// stored in mLessons.
		Intent intent = shadowOf(banji).getNextStartedActivity();
		mLessons = Robolectric.buildActivity(MyNetSchoolKejianActivity.class, intent).setup();
		MyNetSchoolKejianActivity kejian = mLessons.get();
		// Waits for at least three rows, since tests use row indexes up to 2.
		waitFor("lessons", () -> row(kejian, 2) != null);
		return kejian;
	}

	/** Turns on download mode if it is off, then taps the lesson's row. */
	static void tapDownload(MyNetSchoolKejianActivity lessons, String vid) {
		// The mode control reads R.string.finish while download mode is on, so it is clicked only
		// when off.
		TextView mode = (TextView) lessons.findViewById(R.id.download);
		if (!lessons.getString(R.string.finish).equals(mode.getText().toString())) {
			mode.performClick();
		}
		// Download mode shows each row's download text; tapping before that would start playback
		// instead.
		waitFor("download mode", () -> row(lessons, vid).findViewById(R.id.download_text).isShown());
		row(lessons, vid).findViewById(R.id.download_layout).performClick();
	}

	/**
	 * Queues vid while its download folder can't be made, so that the download fails and waits to be
	 * resumed; then frees the folder.
	 */
	VideoDownloadTask failedDownload(MyNetSchoolKejianActivity lessons, String vid) throws Exception {
		// Creates a plain file at the download folder's path, so the folder can't be made and the
		// download fails.
		File dir = new File(Utils.getLocalDir(app()));
		dir.getParentFile().mkdirs();
		assertTrue(dir.createNewFile());
		tapDownload(lessons, vid);
		serve();
		// Status 2 marks the failed task waiting to be resumed.
		waitFor("the failure", () -> DownloadService.videoDownloadTaskMap.get(vid).downloadStatus == 2);
		// Replaces the file with a real folder, so a resume can succeed.
		assertTrue(dir.delete() && dir.mkdirs());
		return DownloadService.videoDownloadTaskMap.get(vid);
	}

	/** Runs DownloadService as Android would for the starts and stops asked so far. */
	void serve() {
		// Drains every start intent first and then every stop, each in recorded order. For example
		// a quit records a stop, so mService is destroyed and set to null, and the next start
		// builds a new service. Each start passes flags 0 and start id 1.
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (mService == null) {
				mService = Robolectric.buildService(DownloadService.class, intent).create();
			}
			mService.withIntent(intent).startCommand(0, 1);
		}
		while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
			if (mService != null) {
				mService.destroy();
				mService = null;
			}
		}
	}

	/**
	 * Polls until the task for vid is in the map with isFinished 1, then returns it.
	 */
	static VideoDownloadTask finished(String vid) {
		waitFor(vid + " downloaded", () -> DownloadService.videoDownloadTaskMap.get(vid) != null
				&& DownloadService.videoDownloadTaskMap.get(vid).isFinished == 1);
		return DownloadService.videoDownloadTaskMap.get(vid);
	}

	/** The media file the backend stand-in serves for vid. */
	static byte[] served(String vid) throws Exception {
		// Reads the whole stream of the same URL the player uses, so the result can be compared
		// with the written file.
		try (InputStream in = new URL(app().getString(R.string.url_video, vid)).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/**
	 * Polls the on-screen children until the predicate matches one, then clicks it with its
	 * adapter position and id. The one-slot array lets the lambda hand the view back out.
	 */
	static void clickRow(Activity a, int listId, Predicate<View> which) {
		AbsListView list = (AbsListView) a.findViewById(listId);
		View[] found = new View[1];
		waitFor("a row of " + a.getResources().getResourceEntryName(listId), () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (which.test(list.getChildAt(i))) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		int pos = list.getPositionForView(found[0]);
		list.performItemClick(found[0], pos, list.getItemIdAtPosition(pos));
	}

	/** The row of list listId whose view textId shows text, once it is shown. */
	static View inRow(Activity a, int listId, int textId, String text) {
		ViewGroup list = (ViewGroup) a.findViewById(listId);
		View[] found = new View[1];
		waitFor(text + " in " + a.getResources().getResourceEntryName(listId), () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView t = (TextView) list.getChildAt(i).findViewById(textId);
				// Only a view that is shown and whose text is exactly text counts, so hidden views
				// are skipped.
				if (t != null && t.isShown() && text.equals(t.getText().toString())) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The lesson row playing vid. */
	static MyNetSchoolKejianItemView row(MyNetSchoolKejianActivity a, String vid) {
		// Only rows laid out on screen are searched; a lesson scrolled away gives null.
		AbsListView list = (AbsListView) a.findViewById(R.id.detail_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (v instanceof MyNetSchoolKejianItemView && vid.equals(((MyNetSchoolKejianItemView) v).getKejian().lessionAddress)) {
				return (MyNetSchoolKejianItemView) v;
			}
		}
		return null;
	}

	/** The n-th lesson row shown, or null. */
	static MyNetSchoolKejianItemView row(MyNetSchoolKejianActivity a, int n) {
		AbsListView list = (AbsListView) a.findViewById(R.id.detail_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			// n counts down only on lesson item views, since && skips the decrement for other
			// children. For example, with children [header, item, item], n = 1 gives the third
			// child.
			if (list.getChildAt(i) instanceof MyNetSchoolKejianItemView && n-- == 0) {
				return (MyNetSchoolKejianItemView) list.getChildAt(i);
			}
		}
		return null;
	}

	static int dialogsShown(String message) {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a null message into "null" instead of throwing, so dialogs
			// without a message are just not counted.
			if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				n++;
			}
		}
		return n;
	}
}
