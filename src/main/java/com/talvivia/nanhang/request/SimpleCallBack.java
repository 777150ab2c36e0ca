package com.talvivia.nanhang.request;

import android.content.Context;

import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;

/**
 * Callback of MyHttpUtils.send: the {error, errormsg, data} reply goes to onResult, then
 * onFinish; a failed request shows a toast before onFinish.
 */
public class SimpleCallBack extends SimpleHttpsCallback {
	protected Context context;

	public SimpleCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void onFail(Exception e) {
		ToastUtils.show(context, "访问服务器失败");
		super.onFail(e);
	}
}
