package com.zaltatra.commonlib.common;

/**
 * Result of an asynchronous call: onSuccess or onFailure, then onFinish.
 */
public abstract class Callback<T> {

	public abstract void onSuccess(T param);

	public void onFailure(Throwable e, String msg) {
	}

	public void onFinish() {
	}
}
