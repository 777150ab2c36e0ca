package com.talvivia.nanhang.request;

import com.xc.lib.xutils.HttpUtils;
import com.xc.lib.xutils.exception.HttpException;
import com.xc.lib.xutils.http.RequestParams;
import com.xc.lib.xutils.http.ResponseInfo;
import com.xc.lib.xutils.http.callback.RequestCallBack;
import com.xc.lib.xutils.http.client.HttpRequest;

/**
 * The app's HttpUtils: a shared instance for downloads, and send for the IM http interface.
 */
public class MyHttpUtils extends HttpUtils {
	private static MyHttpUtils instance;

	public static synchronized MyHttpUtils getInstance() {
		if (instance == null)
			instance = new MyHttpUtils();
		return instance;
	}

	/**
	 * POSTs json as the form field "params", as the IM http interface expects.
	 */
	public void send(String url, String json, final SimpleCallBack callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("params", json);
		send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				callback.onSuc(info.result);
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				callback.onFail(e);
			}
		});
	}
}
