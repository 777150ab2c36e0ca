// Stand-in for the com.xc.lib xUtils-style HTTP library: request callback. onSuccessPre runs on the worker
// thread; onLoading, onSuccess or onFailure, then onFinish, run on the main thread.
package com.xc.lib.xutils.http.callback;

import com.xc.lib.xutils.exception.HttpException;
import com.xc.lib.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	private int rate = 1000;

	/** Least time in ms between two onLoading calls. */
	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getRate() {
		return rate;
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public void onSuccessPre(ResponseInfo<T> responseInfo) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	public void onFinish() {
	}
}
