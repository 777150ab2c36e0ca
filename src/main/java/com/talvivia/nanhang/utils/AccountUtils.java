/*
 * Keeps the signed-in account's state in local preferences and talks to the web service for login
 * tokens and version checks. getToken reads the stored user, domain and password. It adds a site
 * number and a key, both built from preference entries, and signs all the fields with an MD5. On
 * success it stores the returned token, which isLogin then tests and loginOut clears. tokenTimeOut
 * only calls getToken while a token is already stored. CheckNewVersion compares the server's
 * version number with App.versionCode and, when the server's is higher, shows a confirm dialog
 * whose right button opens the download URL.
 */
package com.talvivia.nanhang.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.utils.LocalPreference;
import com.zaltatra.commonlib.utils.MD5;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.utils.time.DateUtil;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.activity.AlterPassActivity;
import com.talvivia.nanhang.bean.VersionBean;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xc.lib.xutils.DbUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

public class AccountUtils {
	
	/**
	 * Shared database handle, created on the first getDb call and returned unchanged on every
	 * later call.
	 */
	public static DbUtils db;
	
	public static DbUtils getDb(Context context){
		if (db == null) {
			// The database version is 2 and the upgrade listener is empty, so a version change
			// runs no migration here.
			db = DbUtils.create(context, "_nanhangstu", 2, new  DbUtils.DbUpgradeListener() {
				
				@Override
				public void onUpgrade(DbUtils arg0, int arg1, int arg2) {
				}
			});
		}
		
		return db;
	}
	
	// SiteID 由k1指向的两个整数相加得到
	public static int getSiteID(Context context){
		int n = 0;
		// The "k1" entry only holds a prefix: k2+1 is string concatenation, so a prefix "s" reads
		// the int entries "s1" and "s2" and returns their sum. With no prefix the result is 0, and
		// a missing numbered entry counts as 0.
		String k2 = getLocalPreference(context).getString("k1", null);
		if (k2!=null) {
			n = getLocalPreference(context).getInt(k2+1, 0);
			n += getLocalPreference(context).getInt(k2+2, 0);
		}
		
		return n;
	}
	
	public static String getCurrentTime(){
		return DateUtil.yymmddhhmmss.format(System.currentTimeMillis());
	}
	
	// key 由k2指向的两段字符串拼接校验字符得到
	public static String getKey(Context context){
		String k2 = getLocalPreference(context).getString("k2", null);
		if (k2==null) {
			// Without the "k2" prefix the key is empty, and getToken then both sends and signs an
			// empty key.
			return "";
		}
		// k4 and k5 are chars whose code values equal the key lengths, so they are appended as
		// single characters, not as digits. For example, lengths 3 and 4 put the character with
		// code 7 between the two stored parts and the character with code 3 at the end.
		char k4 = (char) (App.KEY.length()+App.KEY2.length());
		char k5 = (char) App.KEY.length();
		String k9 = getLocalPreference(context).getString(k2+1, "")+k4+getLocalPreference(context).getString(k2+2, "")+k5;
		
		return k9;
	}
	
	public static LocalPreference getLocalPreference(Context context){
		return LocalPreference.getInstance(context);
	}
	
	public static void loginOut(Context context) {
		LocalPreference loc = LocalPreference.getInstance(context);
		// Clearing the token makes isLogin return false; the broadcast lets receivers registered
		// for this action react to the logout.
		loc.setString("APPLOGINGTOAKEN", null);
		loc.setString("TOAKEN_HEAD","");
		loc.setString("user_info", "");
		Intent intent = new Intent("com.etesun.nanhang.loginout");
		context.sendBroadcast(intent);
	}
	
	public static boolean isLogin(Context context){
		String tk = LocalPreference.getInstance(context).getString("APPLOGINGTOAKEN", null);
		// A missing token and an empty token both count as logged out.
		return !TextUtils.isEmpty(tk);
	}
	
	public static void tokenTimeOut(final Context context,final Callback<String> callback){
		if (isLogin(context)) {
			getToken(context, callback);
		} else {
			// With no stored token no request is made, and the caller gets a failure at once.
			callback.onFailure(new HttpException("拿取token失败"), "");
		}
	}
	
	public static String SignText(Context context,String username,String UserDomain,String Password,String time,int Version){
		// The sign is the MD5 of these fields joined with no separators in this fixed order,
		// ending with the key. getToken passes the same time and version it sends, so the sign
		// covers exactly the values in the request.
		return MD5.md5(getSiteID(context)+username+UserDomain+Password+time+Version+getKey(context));
	}
	
	public static String getUserId(Context context){
		// Missing user and domain preferences give just "@".
		return String.format("%s@%s", getLocalPreference(context).getString("a_user", ""),getLocalPreference(context).getString("a_domain", ""));
	}
	
	public static void getToken(final Context context,final Callback<String> callback){
		Map<String, Object> map = new HashMap<String, Object>();
		
		String username = getLocalPreference(context).getString("a_user", "");
		String UserDomain = getLocalPreference(context).getString("a_domain", "");
		String Password = getLocalPreference(context).getString("a_pwd", "");
		String time = getCurrentTime();
		
		map.put("Username", username);
		map.put("UserDomain", UserDomain);
		map.put("Password", Password);
		map.put("SiteID", getSiteID(context));
		map.put("Key", getKey(context));
		map.put("Time", time);
		map.put("Version", App.versionCode);
		map.put("SignText", SignText(context, username, UserDomain, Password, time, App.versionCode));
		
		WebServiceRequest.getInstance(context).send("Login", map, new SimpleHttpsCallback() {
			
			@Override
			public void onResult(int code, String msg, JsonElement data) {
				if (code==0) {
					try {
						// Only the first array element's "token" is used; an empty array, a
						// non-array response or a missing field all end in onFailure.
						JsonArray ja = data.getAsJsonArray();
						int len = ja.size();
						
						if (len>0) {
							JsonObject jo = ja.get(0).getAsJsonObject();
							String token = jo.get("token").getAsString();
							getLocalPreference(context).setString("APPLOGINGTOAKEN", token);
							// The time the token was fetched is stored next to it under
							// "GetTokenSysTime".
							LocalPreference.getInstance(context).setLong("GetTokenSysTime", System.currentTimeMillis());
							callback.onSuccess(token);
						}else {
							callback.onFailure(new HttpException("拿取token失败"), "");
						}
					} catch (Exception e) {
						e.printStackTrace();
						callback.onFailure(new HttpException("拿取token失败"), "");
					}
					
				}else if (code==-1) {
					
					// Code -1 reports success with the marker "updatePwd" instead of a token, then
					// opens the password change screen, so callers see onSuccess without a real
					// token here.
					callback.onSuccess("updatePwd");
					ToastUtils.show(context, "管理员要求重置密码");
					Intent intent = new Intent(context,AlterPassActivity.class);
					context.startActivity(intent);
				}else {
					// Any other code, and any transport failure in onFail below, gives the same
					// generic failure.
					callback.onFailure(new HttpException("拿取token失败"), "");
				}

			}
			@Override
			public void onFail(Exception e) {
				super.onFail(e);
				callback.onFailure(new HttpException("拿取token失败"), "");
			}
		});
	}
	
	
	public static void CheckNewVersion(final Context context){
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("AppID", 2);
		
		WebServiceRequest.getInstance(context).send("CheckNewVersion", map, new SimpleHttpsCallback() {
			
			@Override
			public void onSuc(Object data) {
				try {
					VersionBean vb = XGsonUtil.getObjectFromJson(false, data.toString(),VersionBean.class);
					// The version arrives as a string; a non-numeric value throws and is
					// swallowed, so no dialog appears.
					int ver = Integer.parseInt(vb.getVer());
					
					if (App.versionCode<ver) {
						alertUpadate(context, vb.getVerName(), vb.getUrl());
					}
				} catch (Exception e) {
					e.printStackTrace();;
				}
			}

		});
	}
	
	public static void alertUpadate(final Context context,String msg,final String url){
		// Passing false leaves the dialog closable by the back key and by touching outside it.
		CommitDialogUtils.comfirm(context, new CommitDialogUtils.CommitBean("更新提示", msg, "稍后更新", "马上更新", new CommitDialogUtils.CommitCallback() {
			
			@Override
			public void onClick(int which) {
				// Only the right ("update now") button opens the URL with ACTION_VIEW; the left
				// one just closes the dialog.
				if (which==CommitDialogUtils.CommitCallback.RIGHT) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					context.startActivity(i);
				}
			}
		}), false);
	}

}
