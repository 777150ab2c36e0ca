// Stand-in for the com.xc.lib xUtils-style HTTP library: request parameters (a form body, multipart when a
// file is added).
package com.xc.lib.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	public final List<String[]> bodyParams = new ArrayList<String[]>();
	public final List<Object[]> fileParams = new ArrayList<Object[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[]{name, value});
	}

	public void addBodyParameter(String name, File file) {
		fileParams.add(new Object[]{name, file});
	}
}
