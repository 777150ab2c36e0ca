// Stand-in for the com.xc.lib xUtils-style HTTP library: a completed response.
package com.xc.lib.xutils.http;

public class ResponseInfo<T> {
	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
