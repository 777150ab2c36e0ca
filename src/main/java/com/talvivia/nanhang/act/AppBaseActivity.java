/*
 * Common activity base that adds Baidu statistics page tracking in onPause and onResume, a lazily
 * created loader that turns Base64 strings into bitmaps, and a standard title bar. It also has
 * helpers that read and write login state (token, user, domain, password, role, profile info) in
 * LocalPreference under AppSavesConst keys. isLogin, isTeacher and getLoginType all read what
 * saveToken stored, so saveToken must run before they report a logged-in user. getSiteID and
 * getKey build values from preference entries whose key prefixes, "k1" and "k2", are written by
 * AppParent.init.
 */
package com.talvivia.nanhang.act;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.zaltatra.commonlib.ui.activity.BaseActivity;
import com.zaltatra.commonlib.utils.RandomUtils;
import com.zaltatra.commonlib.utils.time.DateUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.Const.AppSavesConst;
import com.talvivia.nanhang.utils.SysDebug;
import com.xc.lib.imageloader.BitmapLoader;

import org.kobjects.base64.Base64;

public class AppBaseActivity extends BaseActivity {
	private BitmapLoader loader;
	public String pdfSavePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The download dir and "pafCache/" are joined with no separator added, so the result
		// depends on how getmSdcardDownloadDir ends.
		pdfSavePath = App.getmSdcardDownloadDir() + "pafCache/";
	}

	public String getPdfPath() {
		return pdfSavePath;
	}
	public String getTimeAddRandom() {
		// Millisecond timestamp followed by six characters from RandomUtils, e.g. 1700000000000
		// and 123456 give "1700000000000123456".
		return String.valueOf(System.currentTimeMillis()) + RandomUtils.getRandomNumbers(6);
	}


	public BitmapLoader getBase64Loader() {
		// Built once per activity and reused; the loader treats each "url" as Base64 image data,
		// not as a location.
		if (loader == null) {
			loader = new BitmapLoader().setLoader(new BitmapLoader.Loader() {
				@Override
				public Bitmap getBitmap(String url, int flags, int width,
						int height) {
					byte[] decode = Base64.decode(url);
					// decodeByteArray returns null when the decoded bytes are not a supported
					// image.
					return BitmapFactory.decodeByteArray(decode, 0,
							decode.length);
				}
			});
		}
		return loader;
	}

	public String getHead() {
		return getLocalPreference().getString(AppSavesConst.HEAD, "");
	}
	
	@SuppressLint("ResourceAsColor")
	public TitleBar getTitleBar(String title){
		TitleBar mTitleBar = new TitleBar(this,0,0,8);
		// Receives a color resource id; the SuppressLint on this method silences the lint check on
		// that.
		mTitleBar.setLayoutBackgroundColor(com.talvivia.nanhang.R.color.main_title);
		mTitleBar.setLeftDrawable(com.talvivia.nanhang.R.drawable.pic_back);
		mTitleBar.setLeftText("");
		mTitleBar.setTitleName(title);
		return mTitleBar;
	}

	
	public void saveToken(String user, String domain, String pwd, String token,
			int isTea) {
		SysDebug.d("save - > token");
		// The password is stored as given next to the token and role, and TOKEN_TIME records the
		// local save time in milliseconds.
		getLocalPreference().setString(AppSavesConst.LoginToken, token);
		getLocalPreference().setString(AppSavesConst.USER, user);
		getLocalPreference().setString(AppSavesConst.DOMAIN, domain);
		getLocalPreference().setString(AppSavesConst.PWD, pwd);
		getLocalPreference().setInt(AppSavesConst.ISTEACHER, isTea);
		getLocalPreference().setLong(AppSavesConst.TOKEN_TIME,
				System.currentTimeMillis());
	}

	public boolean isTeacher() {
		// True only for a stored type 0; -1 (never saved) and 1 (parent) both give false.
		return getLoginType() == 0;
	}

	/**
	 * 0教师 1家长
	 * 
	 * @return
	 */
	public int getLoginType() {
		// Returns -1 when no role has been stored.
		return getLocalPreference().getInt(AppSavesConst.ISTEACHER, -1);
	}

	public String getToken() {
		// The null default makes a missing token read as logged out in isLogin.
		return getLocalPreference().getString(AppSavesConst.LoginToken, null);
	}

	public String getUserInfo() {
		return getLocalPreference().getString(AppSavesConst.USERINFO, "");
	}

	public void saveUserInfo(String str) {
		getLocalPreference().setString(AppSavesConst.USERINFO, str);
	}

	public int getSiteID() {
		// The "k1" value serves as a key prefix. The result is the sum of the ints stored under
		// prefix+"1" and prefix+"2" (e.g. 3 and 4 give 7). Missing entries count as 0, and a
		// missing prefix gives 0.
		String key1 = getLocalPreference().getString("k1", null);
		if (key1 == null) {
			return 0;
		}
		int a1 = getLocalPreference().getInt(key1 + 1, 0);
		int a2 = getLocalPreference().getInt(key1 + 2, 0);
		return (a1 + a2);
	}

	public String getCurrentTime() {
		// Formats the current time with DateUtil's yymmddhhmmss formatter.
		String nowtime = DateUtil.yymmddhhmmss.format(System
				.currentTimeMillis());
		return nowtime;
	}

	public String getKey() {
		// The "k2" value serves as a prefix to fetch two strings. They are joined with two chars
		// whose code points are KEY's length and the summed length of KEY and KEY2, as a1 +
		// char(KEY+KEY2) + a2 + char(KEY). Returns "" when k2 is unset.
		String key = getLocalPreference().getString("k2", null);
		if (key == null) {
			return "";
		}

		char key1 = (char) (App.KEY.length());
		char key2 = (char) (App.KEY.length() + App.KEY2.length());

		String a1 = getLocalPreference().getString(key + 1, "");
		String a2 = getLocalPreference().getString(key + 2, "");
		return a1 + key2 + a2 + key1;
	}
	
	public boolean isLogin(){
		// Null and empty tokens both count as logged out.
		if(TextUtils.isEmpty(getToken()))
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
	
	public String getDiViceId(){
		// Reads the device id from TelephonyManager on each call instead of using App.imei.
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE); 
		return tm.getDeviceId();
	}
}
