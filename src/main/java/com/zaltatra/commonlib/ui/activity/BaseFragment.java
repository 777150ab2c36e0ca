/*
 * Fragment counterpart of BaseActivity: onAttach captures the host activity and creates a loading
 * dialog, and the other methods act through that activity. Any call before onAttach finds mContext
 * and mLoadingDlg null.
 */
package com.zaltatra.commonlib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.zaltatra.commonlib.utils.AndroidUtil;
import com.zaltatra.commonlib.utils.LocalPreference;
import com.zaltatra.commonlib.widget.CommonLogdingDialog;

public abstract class BaseFragment extends Fragment {

	protected FragmentActivity mContext;
	protected CommonLogdingDialog mLoadingDlg;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a FragmentActivity; it is needed
		// for getSupportFragmentManager below.
		mContext = (FragmentActivity) activity;
		mLoadingDlg = new CommonLogdingDialog(mContext);
	}

	public void showLoadingDialog() {
		try {
			mLoadingDlg.showWithAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showMsg(String msg) {
		AndroidUtil.showMsg(mContext, msg, false);
	}

	public LocalPreference getLocalPreference() {
		return LocalPreference.getInstance(mContext);
	}

	protected void showMsg(String msg, boolean showLongTime) {
		AndroidUtil.showMsg(mContext, msg, false);
	}

	public void hideLoadingDialog() {
		try {
			mLoadingDlg.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更换fragment布局
	 * 
	 * @param containerId
	 * @param fragment
	 * @param addToBackStack
	 *            true:支持后退
	 */
	public void switchFragment(int containerId, Fragment fragment, boolean addToBackStack) {
		// Uses the host activity's fragment manager, not this fragment's child manager, so
		// containerId must belong to the activity's layout.
		FragmentTransaction transaction = mContext.getSupportFragmentManager().beginTransaction();
		if (addToBackStack) {
			transaction.add(containerId, fragment);
			transaction.addToBackStack(null);
		} else {
			transaction.replace(containerId, fragment);
		}
		transaction.commit();
	}

	/**
	 * Starts from the host activity and can finish it, so isFinish true closes the whole screen
	 * holding this fragment.
	 */
	public <T> void gotoActivity(Class<T> className, Bundle bundle, boolean isFinish) {

		Intent intent = new Intent(mContext, className);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		mContext.startActivity(intent);

		if (isFinish) {
			mContext.finish();
		}
	}
}
