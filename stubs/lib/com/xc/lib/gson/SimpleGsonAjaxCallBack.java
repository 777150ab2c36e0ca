// Stand-in for the com.xc.lib gson helper: a RequestCallBack<String> whose body is parsed with gson into T
// (on the worker thread, in onSuccessPre) and handed to onResult on the main thread.
package com.xc.lib.gson;

import com.google.gson.Gson;
import com.xc.lib.xutils.exception.HttpException;
import com.xc.lib.xutils.http.ResponseInfo;
import com.xc.lib.xutils.http.callback.RequestCallBack;

public abstract class SimpleGsonAjaxCallBack<T> extends RequestCallBack<String> {
	private final Class<T> clazz;
	private T data;

	public SimpleGsonAjaxCallBack(Class<T> clazz) {
		this.clazz = clazz;
	}

	public abstract void onResult(T t);

	@Override
	public void onSuccessPre(ResponseInfo<String> responseInfo) {
		try {
			data = new Gson().fromJson(responseInfo.result, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
	}

	/** A body that gson could not read (or an empty one) gives no onResult. */
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		if (data != null) onResult(data);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		error.printStackTrace();
	}
}
