package com.solvito.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.AppTestBase;
import com.solvito.activity.MainActivity;
import com.solvito.activity.SearchContentActivity;
import com.solvito.db.ExamORM;
import com.solvito.model.KaoshiClass;
import com.solvito.util.MySharedPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Small helpers of the news tests: a stored exam, list rows, scrolling and pulling a list. */
abstract class NewsTestSupport extends AppTestBase {

	/** An exam of the stand-in's data (classes in data.json). */
	static KaoshiClass exam(int id, String name, String shortName, String mokao) {
		KaoshiClass k = new KaoshiClass();
		k.ClassID = id;
		k.ClassName = name;
		k.shortName = shortName;
		k.MokaoID = mokao;
		k.IsWangXiao = 1;
		k.Type = 1;
		return k;
	}

	static KaoshiClass accounting() {
		return exam(12, "会计从业资格", "会计从业", "34");
	}

	/** The exam was added to the user's list in an earlier session; current says whether it is still the chosen one. */
	static void storeExam(KaoshiClass k, boolean current) {
		ArrayList<KaoshiClass> l = new ArrayList<>();
		l.add(k);
		ExamORM.getInstance(app()).insertOrUpdateKaoShi(l, k.Type);
		ExamORM.getInstance(app()).insertKaoShiIsSelected(k, "");
		if (current) {
			MySharedPreferences.getMySharedPreferences(app()).setValue("isSlectKaoshiNull", k.ClassName);
			MySharedPreferences.getMySharedPreferences(app()).setValue("isSlectKaoshiID", "" + k.ClassID);
		}
	}

	static MainActivity startWithExam(KaoshiClass k) {
		storeExam(k, true);
		return startMain();
	}

	/**
	 * Opens the search screen as a device shows it: in touch mode, where a screen gets no initial focus unless its
	 * layout asks for one, with Robolectric's getCurrentFocus (which only answers what it is told) told the window's.
	 */
	static ActivityController<SearchContentActivity> openSearch(Intent intent) {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		ActivityController<SearchContentActivity> search = Robolectric.buildActivity(SearchContentActivity.class, intent).setup();
		shadowOf(search.get()).setCurrentFocus(search.get().getWindow().getDecorView().findFocus());
		return search;
	}

	/** The first text of each data row the list shows (headers and footers left out). */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) != null) {
				out.add(texts(a.getView(i, null, list)).get(0));
			}
		}
		return out;
	}

	/** Clicks the row on screen whose texts include text. */
	static void clickRow(ListView list, String text) {
		layout(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (texts(child).contains(text)) {
				list.performItemClick(child, list.getPositionForView(child), 0);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/** Pulls the list down from its top and lets go. */
	static void pull(ListView list) {
		list.setSelection(0);
		layout(list);
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScroll(list, 0, list.getChildCount(), list.getCount());
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** The text of the list's load-more footer while it shows, else "". */
	static String footer(ListView list) {
		ListAdapter a = list.getAdapter();
		View f = a.getView(a.getCount() - 1, null, list);
		TextView tv = (TextView) f.findViewById(com.solvito.R.id.list_more_textview);
		return f.getVisibility() == View.VISIBLE && tv != null ? tv.getText().toString() : "";
	}

}
