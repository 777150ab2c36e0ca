/*
 * Base for sliding-menu activities that repeats AppBaseActivity's login and profile preference
 * helpers, its Base64 bitmap loader and its Baidu statistics hooks. It adds a loading dialog plus
 * banner and head-image storage. The dialog is created in onCreate, so showloadingdialog and
 * hideloadingdialog must not be called before that.
 */
package com.talvivia.nanhang.act;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.zaltatra.commonlib.utils.LocalPreference;
import com.zaltatra.commonlib.widget.CommonLogdingDialog;
import com.talvivia.nanhang.act.Const.AppSavesConst;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.xc.lib.imageloader.BitmapLoader;

import org.kobjects.base64.Base64;

/**
 * 基础类
 * 
 */
public class BaseSlidingActivity extends SlidingFragmentActivity {
	private BitmapLoader loader;
	protected CommonLogdingDialog mLoadingDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingDlg = new CommonLogdingDialog(this);
	}

	protected void showloadingdialog() {
		mLoadingDlg.showWithAnimation();
	}

	protected void hideloadingdialog() {
		// Dismisses only when the dialog is showing, so repeated hides do nothing.
		if (mLoadingDlg.isShowing()) {
			mLoadingDlg.dismiss();
		}
	}

	protected LocalPreference getLocalPreference() {
		// Fetched again on every call instead of being cached in a field.
		return LocalPreference.getInstance(this);
	}

	

	public  BitmapLoader  getBase64Loader(){
		// Built once and reused; each string passed as url is Base64-decoded into a bitmap, or
		// null if the bytes are not an image.
		if (loader == null) {
			loader = new BitmapLoader().setLoader(new BitmapLoader.Loader() {

				@Override
				public Bitmap getBitmap(String url, int flags, int width,
						int height) {
					byte[] decode = Base64.decode(url);
					return BitmapFactory.decodeByteArray(decode, 0,
							decode.length);
				}
			});
		}
		return loader;
	}
	
	// 是否为教师
	public boolean isTeacher() {
		// Only a stored type 0 counts; -1 means no role has been saved.
		return getLoginType() == 0;
	}

	// 0教师 1家长
	public int getLoginType() {
		return getLocalPreference().getInt(AppSavesConst.ISTEACHER, -1);
	}

	// 存儲头像
	public void saveHead(String head) {
		getLocalPreference().setString(AppSavesConst.HEAD, head);
	}

	// 保存个人信息
	public void saveUserInfo(String str) {
		getLocalPreference().setString(AppSavesConst.USERINFO, str);
	}

	// 获取个人信息
	public String getUserInfo() {
		return getLocalPreference().getString(AppSavesConst.USERINFO, "");
	}
	
	public String getBanner(){
		// Returns "" when no banner string is cached.
		return   getLocalPreference().getString(AppSavesConst.BANNER_STR, "");
	}
	
	public void setBanner(String banner){
		getLocalPreference().setString(AppSavesConst.BANNER_STR, banner);
	}
	

	public String getHead() {
		return getLocalPreference().getString(AppSavesConst.HEAD, "");
	}

	public String getToken() {
		return getLocalPreference().getString(AppSavesConst.LoginToken, null);
	}

	public boolean isLogin() {
		// A null or empty token means not logged in.
		if (TextUtils.isEmpty(getToken()))
			return false;
		return true;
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
