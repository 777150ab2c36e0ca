// Stand-in for the com.xc.lib xUtils-style HTTP library: request methods.
package com.xc.lib.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
