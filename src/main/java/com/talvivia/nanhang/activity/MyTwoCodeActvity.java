/*
 * Shows the user's QR code image. onCreate builds the title bar, creates a BitmapUtils loader that
 * caches under the app's download directory, and then calls the User_GetQRCode service with the
 * token and a size of "2". On success the returned string is handed to the loader as the image
 * source. A single placeholder drawable is shown both while loading and when loading fails.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.google.gson.JsonElement;
import com.xc.lib.xutils.BitmapUtils;
import com.xc.lib.xutils.bitmap.BitmapDisplayConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MyTwoCodeActvity extends AppBaseActivity {
	private com.xc.lib.xutils.BitmapUtils loder;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytwocode);
		initTitleBar();
		// 初始化下载图片工具类
		loder = new BitmapUtils(this, App.getmSdcardDownloadDir() + "/cache");
		init();
		getSimplePhotoDN();
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("我的二维码");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}

	private void init() {
		imageView = (ImageView) findViewById(R.id.iv_code);
	}

	/**
	 * 获取二维码图片
	 */
	private void getSimplePhotoDN() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", getToken());
		params.put("size","2");
		WebServiceRequest.getInstance(mContext).send("User_GetQRCode", params, new SimpleHttpsCallback() {
			@Override
			public void onResult(int error, String errormsg, JsonElement obj) {
				super.onResult(error, errormsg, obj);
				// Only a zero error code displays an image; on any other code the view keeps its
				// layout content.
				if (error == 0) {
					loder.display(imageView, obj.getAsString(), getBitmapConfig());
				}
			}

		});
	}

	/**
	 * The same drawable serves as both the loading image and the load-failed image.
	 */
	private BitmapDisplayConfig getBitmapConfig() {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		Drawable draable = mContext.getResources().getDrawable(R.drawable.new_dealfult);
		config.setLoadFailedDrawable(draable);// 添加默认图片
		config.setLoadingDrawable(draable);// 添加加载图片
		return config;
	}

	/**
	 * Percent-encodes only the part after the last "/", so "img/a b.png" becomes "img/" plus
	 * "a+b.png". A string with no "/" is encoded whole, and null or empty input returns "". If
	 * UTF-8 encoding fails, the input is returned unchanged.
	 */
	public static String getEncodeUrl(String url) {
		String encodeUrl = url;
		if (TextUtils.isEmpty(url)) {
			return "";
		} else {
			int position = url.lastIndexOf("/") + 1;
			String prefix = url.substring(0, position);
			String visible = url.substring(position);
			try {
				String coding = URLEncoder.encode(visible, "utf-8");
				encodeUrl = prefix + coding;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return encodeUrl;
	}
}
