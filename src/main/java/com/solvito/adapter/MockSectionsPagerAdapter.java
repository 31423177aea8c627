/*
 * Serves one fragment page per exam question detail. getItem creates a new DummySectionFragment
 * for each call and passes the detail at that position in its arguments bundle. The page count is
 * the size of the detail list.
 */
package com.solvito.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.solvito.fragment.DummySectionFragment;
import com.solvito.model.ExamQuestionDetail;

import java.util.List;

public class MockSectionsPagerAdapter extends FragmentPagerAdapter {
	private Fragment fragment;
	private List<ExamQuestionDetail> mExamQuestionDetailList;
	/**
	 * Bundle key under which getItem stores the serialized detail.
	 */
	public static String ExamQuestionDetail = "ExamQuestionDetail";

	/**
	 * Leaves the detail list unset; only the two-argument constructor supplies one for getItem and
	 * getCount.
	 */
	public MockSectionsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public MockSectionsPagerAdapter(FragmentManager fm,
			List<ExamQuestionDetail> mexamQuestionDetailList) {
		super(fm);
		mExamQuestionDetailList = mexamQuestionDetailList;
	}

	@Override
	public Fragment getItem(int position) {
		// The field keeps only the most recently created fragment.
		fragment = new DummySectionFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ExamQuestionDetail,
				mExamQuestionDetailList.get(position));
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public int getCount() {
		return mExamQuestionDetailList.size();
	}
}
