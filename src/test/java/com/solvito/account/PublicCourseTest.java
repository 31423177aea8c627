/*
 * Drives the public tab and the public-course screen against the backend: the tab's rows with
 * their images, the three course pages in list and grid form, playing a lesson and queueing it for
 * download. Each test starts from startMain() and reads the screen back as text lists through
 * texts(). Each tap is followed by waitFor, press or a helper that waits, so background loads and
 * looper work finish before the asserts. The tests share the static
 * DownloadService.videoDownloadTaskMap, which AreaTest clears first, and the network type, which
 * starts on Wi-Fi and changes only through network().
 */
package com.solvito.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvito.R;
import com.solvito.activity.ArticleActivity;
import com.solvito.activity.DownloadActivity;
import com.solvito.activity.MainActivity;
import com.solvito.activity.PlayerActivity;
import com.solvito.activitypublic.PublicCourseActivity;
import com.solvito.fragment.PublicFragment;
import com.solvito.service.DownloadService;
import com.solvito.util.MySharedPreferences;
import com.solvito.view.publiccourse.PublicCourseItemView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PublicCourseTest extends AreaTest {

	@Before
	public void roomForDownloads() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	@Test
	public void publicTabListsTheBackendEntriesAndOpensEach() throws Exception {
		MainActivity main = startMain();
		PublicFragment tab = tab(main, R.id.public_tab_container, PublicFragment.class);
		ListView list = (ListView) tab.getView().findViewById(R.id.list_view);
		// The wait ends only when both rows exist and both images have loaded at full width,
		// because entries() reports a row without its image differently.
		waitFor("the entries and their images", () -> ENTRIES.equals(entries(list)));
		assertEquals(View.GONE, tab.getView().findViewById(R.id.progress_bar).getVisibility());

		// started() takes the next started intent off the queue, so each click is checked before
		// the next one. Otherwise a later check would read an earlier screen's intent.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(started(main, PublicCourseActivity.class).hasExtra("PublicCourse"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		started(main, ArticleActivity.class);
		tab.getView().findViewById(R.id.dm_container).performClick();
		started(main, DownloadActivity.class);

		// the next start shows the stored entries while the backend does not answer
		backend.Backend.stop();
		// The finally block restarts the backend even when an assertion fails, so later tests in
		// the process still get answers.
		try {
			network(OFFLINE);
			// Offline, with the backend stopped, the new tab can only show entries kept from the
			// first load, and it also shows the network-error toast.
			PublicFragment again = tab(startMain(), R.id.public_tab_container, PublicFragment.class);
			ListView shown = (ListView) again.getView().findViewById(R.id.list_view);
			waitFor("the stored entries", () -> ENTRIES.equals(entries(shown)));
			assertEquals(str(R.string.notice_network_error), toast());
		} finally {
			backend.Backend.start();
		}
	}

	@Test
	public void courseScreenShowsTabsHeadersListsAndGridsKeepingOpenGroups() {
		PublicCourseActivity pc = openCourses();
		assertEquals(Arrays.asList("英语", "报关员", "报检员"), texts(pc.findViewById(R.id.scrollabletabview)));
		// Only the head of each page is pinned: the course title, the description, then the first
		// row's name, teacher line and duration or lesson count.
		assertEquals(Arrays.asList("实用英语公开课", "免费英语口语与听力课程，适合零基础学员。", "英语口语 Lesson 1", "主讲：李老师", "32:16"),
				texts(page(pc, 0)).subList(0, 5));
		assertEquals(Arrays.asList("报关员考试公开课", "报关员资格考试名师精讲。", "基础班", "主讲：王老师", "课时：4"),
				texts(page(pc, 1)).subList(0, 5));
		assertEquals("报检员考试公开课", texts(page(pc, 2)).get(0));
		assertTrue(texts(page(pc, 2)).contains("串讲班"));

		ExpandableListView groups = (ExpandableListView) page(pc, 1).findViewById(R.id.customexpandlistview);
		// Flat position 1 is expected to open group 0, which the grid check below requires to stay
		// expanded.
		groups.performItemClick(groups, 1, 0);
		waitFor("the open group", () -> texts(page(pc, 1)).contains("基础班 第1讲"));

		switchToGrid(pc);
		assertEquals(Arrays.asList("网格"), texts(pc.findViewById(R.id.listorgrid)));
		assertEquals(Arrays.asList("实用英语公开课", "免费英语口语与听力课程，适合零基础学员。", "1讲", "2讲", "3讲", "4讲", "5讲", "6讲", "7讲", "8讲"),
				texts(page(pc, 0)));
		ExpandableListView grid = (ExpandableListView) page(pc, 1).findViewById(R.id.customexpandGridview);
		// The list form is hidden after the switch. The grid's own expandable list must have group
		// 0 open, so the open state carries across forms.
		assertEquals(View.GONE, groups.getVisibility());
		assertTrue("the open group stays open", grid.isGroupExpanded(0));
		// The grid header keeps the class name and lesson count but drops the teacher line that
		// the list form showed.
		assertEquals(Arrays.asList("报关员考试公开课", "报关员资格考试名师精讲。", "基础班", "课时：4", "1讲", "2讲", "3讲", "4讲"),
				texts(page(pc, 1)).subList(0, 8));
	}

	@Test
	public void lessonPlaysOnWifiAndIsQueuedInDownloadMode() {
		PublicCourseActivity pc = openCourses();
		lessonIcon(pc, 0).performClick();
		// On Wi-Fi a tap plays at once, and the player gets the lesson's vid.
		assertEquals("cc229496", started(pc, PlayerActivity.class).getStringExtra("vid"));

		// The down_tv toggle puts the rows in download mode, and the wait ends once the first
		// row's label reads the download string.
		pc.findViewById(R.id.down_tv).performClick();
		waitFor("download labels", () -> texts(lessonIcon(pc, 0)).equals(Arrays.asList(str(R.string.download))));
		lessonIcon(pc, 0).performClick();
		assertEquals(str(R.string.add_cache_succeed), toast());
		assertEquals(Arrays.asList(str(R.string.downloading)), texts(lessonIcon(pc, 0)));
		assertEquals("英语口语 Lesson 1", DownloadService.videoDownloadTaskMap.get("cc229496").kejianName);
		// Queueing also starts DownloadService, which is recorded on the application and not on
		// the course screen.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void onMobileDataALessonAsksFirstAndOfflineTheNetworkDialogShows() {
		PublicCourseActivity pc = openCourses();
		network(ConnectivityManager.TYPE_MOBILE);
		lessonIcon(pc, 0).performClick();
		// On mobile data nothing starts until the dialog is confirmed. This also leaves the intent
		// queue empty for the player check below.
		assertNull(shadowOf(pc).getNextStartedActivity());
		AlertDialog ask = dialog();
		assertTrue(message(ask).contains("3G/2G"));
		press(ask, AlertDialog.BUTTON_POSITIVE);
		assertEquals("cc229496", started(pc, PlayerActivity.class).getStringExtra("vid"));

		network(OFFLINE);
		lessonIcon(pc, 0).performClick();
		assertTrue(message(dialog()).contains("没有找到可用的网络"));
		// the grid cell's dialog opens the system settings
		switchToGrid(pc);
		gridCell(pc, 0).performClick();
		AlertDialog offline = dialog();
		assertTrue(message(offline).contains("没有找到可用的网络"));
		press(offline, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(pc).getNextStartedActivity().getAction());
	}

	@Test
	public void downloadsWaitForWifiUnlessTheSwitchAllowsMobileData() {
		PublicCourseActivity pc = openCourses();
		pc.findViewById(R.id.down_tv).performClick();
		waitFor("download mode", () -> texts(lessonIcon(pc, 0)).equals(Arrays.asList(str(R.string.download))));
		network(ConnectivityManager.TYPE_MOBILE);
		lessonIcon(pc, 0).performClick();
		assertEquals("当前不是WIFI网络，不能下载，可在设置中更改", toast());
		assertTrue(DownloadService.videoDownloadTaskMap.isEmpty());

		// commit() writes synchronously, so the next tap reads "nowifi" as false. SettingsTest
		// shows the settings switch writes this same key.
		pc.getSharedPreferences("settings", 0).edit().putBoolean("nowifi", false).commit();
		lessonIcon(pc, 0).performClick();
		assertEquals(str(R.string.add_cache_succeed), toast());
		assertTrue(DownloadService.videoDownloadTaskMap.containsKey("cc229496"));
	}

	@Test
	public void gridCellsQueueALessonOnceAndShowItsState() {
		PublicCourseActivity pc = openCourses();
		pc.findViewById(R.id.down_tv).performClick();
		switchToGrid(pc);
		gridCell(pc, 1).performClick();
		assertEquals(str(R.string.add_cache_succeed), toast());
		// A tap on grid cell 1 queues the second lesson under its own vid with status 1.
		assertEquals(1, DownloadService.videoDownloadTaskMap.get("cc229497").downloadStatus);

		// a task the service has not started yet: a second tap is refused and adds nothing
		DownloadService.videoDownloadTaskMap.get("cc229497").downloadStatus = 0;
		// Leaving and re-entering download mode redraws the grid, so the cells read the changed
		// status.
		pc.findViewById(R.id.down_tv).performClick();
		pc.findViewById(R.id.down_tv).performClick();
		waitFor("the grid again", () -> true);
		gridCell(pc, 1).performClick();
		assertEquals(str(R.string.has_cached_this_lesson), message(dialog()));
		// The refused cell shows the download_image background, and the map still holds one task.
		assertEquals(R.drawable.download_image, shadowOf(gridCell(pc, 1).getBackground()).getCreatedFromResId());
		assertEquals(1, DownloadService.videoDownloadTaskMap.size());
	}

	@Test
	public void aBadCachedAnswerLeavesThePagesToTheBackend() {
		MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(app());
		// The same minimal JSON answer is stored under two cached keys. Pages 1 and 2 must still
		// show their backend rows, so that answer must not leave them empty.
		prefs.setValue("BaoGuanYuanKejianContent", "{\"S\":\"0\"}");
		prefs.setValue("BaoJianKejianContent", "{\"S\":\"0\"}");
		PublicCourseActivity pc = openCourses();
		assertTrue(texts(page(pc, 1)).contains("基础班"));
		assertTrue(texts(page(pc, 2)).contains("串讲班"));
	}

	/**
	 * Each entry is a row name, a space and its image address on the local backend, in the form
	 * entries() builds.
	 */
	static final List<String> ENTRIES = Arrays.asList("公开课 http://127.0.0.1:18080/img/public_course.png",
			"文章 http://127.0.0.1:18080/img/public_article.png");

	/** Each row's entry: its name and the address of the image it shows, once that image is loaded. */
	private static List<String> entries(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			PublicCourseItemView row = (PublicCourseItemView) list.getChildAt(i);
			Drawable image = ((ImageView) row.findViewById(R.id.publiccourse_imageView)).getDrawable();
			// The cast requires each row's drawable to be a BitmapDrawable. Any width other than
			// 660 is reported as "(no image)".
			boolean loaded = ((BitmapDrawable) image).getBitmap().getWidth() == 660; // scaled to the row
			out.add(row.getPublicCourse().mClassName + " " + (loaded ? row.getPublicCourse().mImgUrl : "(no image)"));
		}
		return out;
	}

	/** From the start: the public tab's course entry. */
	private static PublicCourseActivity openCourses() {
		MainActivity main = startMain();
		PublicFragment tab = tab(main, R.id.public_tab_container, PublicFragment.class);
		ListView list = (ListView) tab.getView().findViewById(R.id.list_view);
		// The course entry is row 0, so both rows must exist before the tap.
		waitFor("the entries", () -> list.getChildCount() == 2);
		list.performItemClick(list.getChildAt(0), 0, 0);
		PublicCourseActivity pc = follow(main, PublicCourseActivity.class);
		ViewPager pager = (ViewPager) pc.findViewById(R.id.vp_list);
		// Three pager children are not enough on their own. Each page must also show a known row,
		// so its backend answer has arrived.
		waitFor("the three pages", () -> pager.getChildCount() == 3 && texts(page(pc, 0)).contains("英语口语 Lesson 1")
				&& texts(page(pc, 1)).contains("基础班") && texts(page(pc, 2)).contains("串讲班"));
		return pc;
	}

	/** Page i of the pager (pages are added in order). */
	private static ViewGroup page(PublicCourseActivity pc, int i) {
		// The page index equals the child index only because pages are added in order.
		return (ViewGroup) ((ViewPager) pc.findViewById(R.id.vp_list)).getChildAt(i);
	}

	/** The play or download area of the first English lesson row. */
	private static View lessonIcon(PublicCourseActivity pc, int row) {
		ListView list = (ListView) page(pc, 0).findViewById(R.id.public_enlish_lv);
		// getChildAt counts header views, so the header count is added to reach lesson rows. Only
		// rows on screen are children.
		return list.getChildAt(list.getHeaderViewsCount() + row).findViewById(R.id.download_layout);
	}

	private static View gridCell(PublicCourseActivity pc, int i) {
		GridView grid = (GridView) page(pc, 0).findViewById(R.id.publiccourse_GridView);
		// Only grid cells on screen are children, so i must be a visible cell.
		return grid.getChildAt(i).findViewById(R.id.play_down_image);
	}

	private static void switchToGrid(PublicCourseActivity pc) {
		try {
			Thread.sleep(510); // the switch ignores taps less than 500 ms apart
		} catch (InterruptedException e) {
			// The interruption is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
		pc.findViewById(R.id.listorgrid).performClick();
		// The grid is taken as shown once page 0 lists the first lesson cell label.
		waitFor("the grid", () -> texts(page(pc, 0)).contains("1讲"));
	}
}
