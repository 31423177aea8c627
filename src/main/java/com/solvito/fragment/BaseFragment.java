/*
 * Base fragment that lets subclasses build their handler through a hook run during attach, and
 * shows or dismisses a cancelable spinner progress dialog.
 */
package com.solvito.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.solvito.R;

public class BaseFragment extends Fragment {

	protected Handler mHandler;
	protected ProgressDialog mProgressDialog;

	protected void onCreateHandler() {

	}

	@Override
	public void onAttach(Activity activity) {
		// The hook runs before super.onAttach, so a subclass builds mHandler before the rest of
		// the attach sequence.
		onCreateHandler();
		super.onAttach(activity);
	}

	protected void showProcessDialog(Context mContext) {

		mProgressDialog = new ProgressDialog(mContext);

		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(mContext
				.getString(R.string.detect_update));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	protected void cancelProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
				// Nulling the field makes a repeated call do nothing, and any exception from
				// cancelling is swallowed.
				mProgressDialog = null;
			}
		} catch (Exception e) {
		}
	}
}
