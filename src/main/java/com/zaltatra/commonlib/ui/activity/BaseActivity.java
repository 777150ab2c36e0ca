/*
 * Base activity that, in onCreate, registers itself with the Applications instance and builds a
 * loading dialog. It then offers shortcuts for toasts, starting activities, swapping fragments,
 * showing that dialog and reaching LocalPreference. Subclasses must call super.onCreate before
 * using mContext or mLoadingDlg, which stay null until then.
 */
package com.zaltatra.commonlib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.zaltatra.commonlib.ui.Applications;
import com.zaltatra.commonlib.utils.AndroidUtil;
import com.zaltatra.commonlib.utils.LocalPreference;
import com.zaltatra.commonlib.widget.CommonLogdingDialog;

public abstract class BaseActivity extends FragmentActivity {

	protected FragmentActivity mContext;
	protected CommonLogdingDialog mLoadingDlg;
	@Deprecated
	protected com.zaltatra.commonlib.common.Callback<Intent> mMsgCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		Applications.getmApp().addActivity(mContext);
		mLoadingDlg = new CommonLogdingDialog(mContext);

	}

	protected void showMsg(String msg) {
		AndroidUtil.showMsg(mContext, msg, false);
	}

	protected void showMsg(String msg, boolean showLongTime) {
		AndroidUtil.showMsg(mContext, msg, false);
	}

	/**
	 * The new activity is started before this one finishes, so with isFinish true the current
	 * screen is removed and Back from the new screen skips it.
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

	/**
	 * 更换fragment布局
	 * 
	 * @param containerId
	 * @param fragment
	 * @param addToBackStack
	 *            true:支持后退
	 */
	public void switchFragment(int containerId, Fragment fragment, boolean addToBackStack) {
		// With addToBackStack true, the fragment is added over whatever is in the container, and
		// Back removes it to reveal the previous one. With false, the container's fragments are
		// replaced and no back entry is recorded.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (addToBackStack) {
			transaction.add(containerId, fragment);
			transaction.addToBackStack(null);
		} else {
			transaction.replace(containerId, fragment);
		}
		transaction.commit();
	}

	/**
	 * Exceptions from showing or hiding the dialog are printed and ignored rather than passed to
	 * the caller.
	 */
	public void showLoadingDialog() {
		try {
			mLoadingDlg.showWithAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideLoadingDialog() {
		try {
			mLoadingDlg.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected LocalPreference getLocalPreference() {
		return LocalPreference.getInstance(mContext);
	}

	@Deprecated
	public com.zaltatra.commonlib.common.Callback<Intent> getmMsgCallback() {
		return mMsgCallback;
	}

	@Deprecated
	public void setmMsgCallback(com.zaltatra.commonlib.common.Callback<Intent> mMsgCallback) {
		this.mMsgCallback = mMsgCallback;
	}

}
