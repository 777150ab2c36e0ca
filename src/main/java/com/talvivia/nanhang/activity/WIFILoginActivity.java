/*
 * Shows a campus Wi-Fi portal page in a WebView once the device is on the CAMPUS_Wireless network.
 * jiance() chooses what to show: one panel when Wi-Fi is off, another for a different network, or,
 * for that SSID, an animated placeholder while a host is pinged. Either ping outcome is posted to
 * mHandler, which swaps in the web panel and, after a token age check, loads the portal with id 13
 * on success or 14 on failure. Requests carry the token plus a salted MD5 of the Wi-Fi IP and
 * getKey(). The check runs in onCreate and again on every resume.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatra.commonlib.utils.MD5;
import com.zaltatra.commonlib.utils.RandomUtils;
import com.zaltatra.commonlib.utils.netstate.NetWorkUtil;
import com.zaltatra.commonlib.utils.web.WebUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.utils.AccountUtils;
import com.talvivia.nanhang.utils.PingUtil;

import java.util.HashMap;
import java.util.Map;

public class WIFILoginActivity extends AppBaseActivity implements View.OnClickListener {
	private Button mLoginBtn;
	private Button mLoginOutbtn;
	private ImageView animationView;
	private RelativeLayout relayout_def;
	private boolean isRun = false;
	private WebView webview_wifi;
	private LinearLayout weblayout;
	private boolean bTheadRun = true;
	private PingUtil putils;
	private LinearLayout iswifi_layout;
	private LinearLayout schoolwifi_layout;
	/**
	 * Ping results arrive as messages, so the view changes run on this Handler's thread, the main
	 * thread where the activity creates it. what 1 means the ping succeeded and 2 that it failed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					weblayout.setVisibility(View.VISIBLE);
					relayout_def.setVisibility(View.GONE);
					PanduanShijian(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				weblayout.setVisibility(View.VISIBLE);
				relayout_def.setVisibility(View.GONE);
				PanduanShijian(2);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi);
		initTitleBar();
		initview();
		WebUtil.wrapWebView(webview_wifi, null);
		putils = new PingUtil();
		refreshPage();
		jiance();

	}

	@Override
	public void onResume() {
		super.onResume();
		jiance();
	}

	private void jiance() {
		// Every panel is reset first, so a repeat call from onResume starts again from the
		// placeholder state.
		iswifi_layout.setVisibility(View.GONE);
		schoolwifi_layout.setVisibility(View.GONE);
		weblayout.setVisibility(View.GONE);
		relayout_def.setVisibility(View.VISIBLE);
		// The SSID is compared after getConnectWifiSsid strips its quotes. The ping host can be
		// overridden by a system property; otherwise a default host is used.
		if (!NetWorkUtil.isWifiConnected(mContext)) {
			relayout_def.setVisibility(View.GONE);
			iswifi_layout.setVisibility(View.VISIBLE);
		} else if ("CAMPUS_Wireless".equals(getConnectWifiSsid()))
			pingbaidu(System.getProperty("WIFILoginActivity.PING_HOST", "www.baidu.com"));
		else {
			schoolwifi_layout.setVisibility(View.VISIBLE);
			relayout_def.setVisibility(View.GONE);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("上wifi");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}

	private void initview() {
		mLoginBtn = (Button) findViewById(R.id.loginBtn);
		animationView = (ImageView) findViewById(R.id.animation);
		mLoginOutbtn = (Button) findViewById(R.id.loginOutBtn);
		relayout_def = (RelativeLayout) findViewById(R.id.relayout_def);
		weblayout = (LinearLayout) findViewById(R.id.weblayout);
		webview_wifi = (WebView) findViewById(R.id.webview_wifi);
		iswifi_layout = (LinearLayout) findViewById(R.id.iswifi_layout);
		schoolwifi_layout = (LinearLayout) findViewById(R.id.schoolwifi_layout);
		mLoginBtn.setOnClickListener(this);
		mLoginOutbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:
			break;
		case R.id.loginOutBtn:
			break;
		}
	}

	/**
	 * 获取本机IP地址
	 *
	 * @return ip address.
	 */
	private String getWIFIiP() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		return intToIp(wifiinfo.getIpAddress());
	}

	/**
	 * The int holds the first octet in its lowest byte, so the bytes are read from low to high;
	 * for example, 0x0100A8C0 becomes 192.168.0.1.
	 */
	private String intToIp(int address) {
		return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "."
				+ ((address >> 16) & 0xFF) + "." + (address >> 24 & 0xFF);
	}

	private String getConnectWifiSsid() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		Log.d("wifiInfo", wifiInfo.toString());
		Log.d("SSID", wifiInfo.getSSID());
		// Android wraps UTF-8 SSIDs in double quotes, so these are removed before the name is
		// compared with CAMPUS_Wireless.
		return wifiInfo.getSSID().replace("\"", "");
	}

	/**
	 * ping
	 *
	 * @param host
	 */
	public void pingbaidu(String host) {
		putils.ping(host, new com.zaltatra.commonlib.common.Callback<String>() {
			@Override
			public void onSuccess(String param) {
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void onFailure(Throwable e, String errorMsg) {
				mHandler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * Draws a random string from getRandomNumbers(5), takes the MD5 of ip + key + that string, and
	 * places the string around the hash, with its first two characters in front and the rest
	 * after. For example, 12345 gives "12" + md5(ip + key + "12345") + "345". A new random value
	 * is drawn on every call.
	 */
	public String getMd5IpAndKey(String ip, String key) {
		String fiveNumber = RandomUtils.getRandomNumbers(5);
		String singMd5 = new StringBuilder(fiveNumber.substring(0, 2))
				.append(MD5.md5(new StringBuilder(String.valueOf(ip)).append(key).append(fiveNumber).toString()))
				.append(fiveNumber.substring(2)).toString();
		return singMd5;
	}

	private void goTo(int id) {
		// The portal base URL comes from a system property with a built-in default, and the id is
		// appended to it directly.
		String url = System.getProperty("WIFILoginActivity.PORTAL_URL", "https://go.campus.example/?id=") + id;
		Map<String, String> header = new HashMap<String, String>();
		header.put("Token", getToken());
		header.put("Param", getMd5IpAndKey(getWIFIiP(), getKey()));
		webview_wifi.loadUrl(url, header);
	}

	/**
	 * 时间判断单点登录是否过期
	 */
	private void PanduanShijian(final int tag) {
		long nowtime = System.currentTimeMillis();
		long cuntime = getLocalPreference().getLong("GetTokenSysTime",
				0L);
		// A token 3,000,000 ms old or older (inclusive here) is refreshed before loading. tag 1
		// maps to id 13 and any other tag to 14, whether or not a refresh happens. The refreshed
		// value is always stored.
		if (nowtime - cuntime >= 3000000) {
			AccountUtils.getToken(mContext, new com.zaltatra.commonlib.common.Callback<String>() {
				@Override
				public void onSuccess(String param) {
					getLocalPreference().setString("APPLOGINGTOAKEN", param);
					goTo(tag == 1 ? 13 : 14);
				}

			});
		} else {
			goTo(tag == 1 ? 13 : 14);
		}
	}

	/**
	 * Starts the frame animation on the placeholder image; the drawable must be an
	 * AnimationDrawable, or the cast throws.
	 */
	public void refreshPage() {
		animationView.setImageResource(R.drawable.wifi_animation_pao);
		AnimationDrawable animationDrawable = (AnimationDrawable) animationView
				.getDrawable();
		animationDrawable.start();
	}

}
