/*
 * Fragment counterpart of AppBaseActivity, with the same Baidu statistics hooks and the same
 * LocalPreference reads for token, role, head image and profile. loginOut clears the token, resets
 * the role to -1 and empties the head image, so isLogin and isTeacher then return false.
 */
package com.talvivia.nanhang.act;

import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.zaltatra.commonlib.ui.activity.BaseFragment;
import com.talvivia.nanhang.act.Const.AppSavesConst;

public class AppBaseFragment extends BaseFragment {

	public AppBaseFragment() {

	}

	public String getToken() {
		return getLocalPreference().getString(AppSavesConst.LoginToken, null);
	}

	public boolean isTeacher() {
		return getLoginType() == 0;
	}

	/**
	 * 0教师 1家长
	 * 
	 * @return
	 */
	public int getLoginType() {
		return getLocalPreference().getInt(AppSavesConst.ISTEACHER, -1);
	}

	public String getHead() {
		return getLocalPreference().getString(AppSavesConst.HEAD, "");
	}

	public boolean isLogin() {
		if (TextUtils.isEmpty(getToken()))
			return false;
		return true;
	}

	public String getUserInfo() {
		return getLocalPreference().getString(AppSavesConst.USERINFO, "");
	}

	public void loginOut() {
		// Only token, role and head are reset; USER, DOMAIN, PWD and USERINFO stay stored.
		getLocalPreference().setString(AppSavesConst.LoginToken, null);
		getLocalPreference().setInt(AppSavesConst.ISTEACHER, -1);
		getLocalPreference().setString(AppSavesConst.HEAD, "");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
