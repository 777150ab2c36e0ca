// Stand-in for the com.xc.lib xUtils-style HTTP library: requests and downloads over HttpURLConnection on a
// background thread, results handed to the callback on the main looper.
package com.xc.lib.xutils;

import android.os.Handler;
import android.os.Looper;

import com.xc.lib.xutils.exception.HttpException;
import com.xc.lib.xutils.http.RequestParams;
import com.xc.lib.xutils.http.ResponseInfo;
import com.xc.lib.xutils.http.callback.RequestCallBack;
import com.xc.lib.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {
	private static final String BOUNDARY = "----xcFormBoundary7d93b2a1";
	private final Handler main = new Handler(Looper.getMainLooper());
	private static final int TIMEOUT = 15000;

	/** GET puts the parameters in the query string; POST sends a url-encoded form, or multipart with files. */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection c = null;
				try {
					RequestParams p = params != null ? params : new RequestParams();
					boolean get = method == HttpRequest.HttpMethod.GET;
					String form = encode(p);
					String target = get && form.length() > 0 ? url + (url.contains("?") ? "&" : "?") + form : url;
					c = open(target);
					c.setRequestMethod(get ? "GET" : "POST");
					if (!get) {
						c.setDoOutput(true);
						boolean multipart = !p.fileParams.isEmpty();
						c.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
								: "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream os = c.getOutputStream();
						if (multipart) writeMultipart(os, p);
						else os.write(form.getBytes("UTF-8"));
						os.close();
					}
					int code = c.getResponseCode();
					InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					if (in != null) copy(in, bos, -1, null);
					String body = bos.toString("UTF-8");
					if (code < 200 || code >= 300) {
						fail(callBack, new HttpException(code, c.getResponseMessage()), body);
						return;
					}
					ResponseInfo<String> info = new ResponseInfo<String>(code, body);
					callBack.onSuccessPre(info);
					success(callBack, info);
				} catch (Exception e) {
					fail(callBack, new HttpException(e), e.getMessage());
				} finally {
					if (c != null) c.disconnect();
				}
			}
		}.start();
	}

	/** GETs the url into the target file (parent folders made); a failed download leaves no file. */
	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection c = null;
				File file = new File(target);
				try {
					c = open(url);
					int code = c.getResponseCode();
					if (code < 200 || code >= 300) {
						fail(callBack, new HttpException(code, c.getResponseMessage()), c.getResponseMessage());
						return;
					}
					if (file.getParentFile() != null) file.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(file);
					try {
						copy(c.getInputStream(), os, c.getContentLength(), callBack);
					} finally {
						os.close();
					}
					ResponseInfo<File> info = new ResponseInfo<File>(code, file);
					callBack.onSuccessPre(info);
					success(callBack, info);
				} catch (Exception e) {
					file.delete();
					fail(callBack, new HttpException(e), e.getMessage());
				} finally {
					if (c != null) c.disconnect();
				}
			}
		}.start();
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(TIMEOUT);
		c.setReadTimeout(TIMEOUT);
		return c;
	}

	private static String encode(RequestParams p) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] kv : p.bodyParams) {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(kv[0], "UTF-8")).append('=').append(URLEncoder.encode(kv[1] == null ? "" : kv[1], "UTF-8"));
		}
		return sb.toString();
	}

	private void writeMultipart(OutputStream os, RequestParams p) throws IOException {
		for (String[] kv : p.bodyParams)
			os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + kv[0] + "\"\r\n\r\n"
					+ (kv[1] == null ? "" : kv[1]) + "\r\n").getBytes("UTF-8"));
		for (Object[] nf : p.fileParams) {
			File f = (File) nf[1];
			os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + nf[0] + "\"; filename=\"" + f.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			copy(new FileInputStream(f), os, -1, null);
			os.write("\r\n".getBytes("UTF-8"));
		}
		os.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}

	/** Copies and closes in; reports progress to callBack (when given) at most once per its rate, and at the end. */
	private void copy(InputStream in, OutputStream out, final long total, final RequestCallBack<?> callBack) throws IOException {
		try {
			byte[] buf = new byte[8192];
			long done = 0, last = 0, reported = -1;
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
				done += n;
				long now = System.currentTimeMillis();
				if (callBack != null && now - last >= callBack.getRate()) {
					last = now;
					progress(callBack, total, reported = done);
				}
			}
			if (callBack != null && reported != done) progress(callBack, total, done);
		} finally {
			in.close();
		}
	}

	private void progress(final RequestCallBack<?> callBack, final long total, final long current) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private <T> void success(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
				callBack.onFinish();
			}
		});
	}

	private void fail(final RequestCallBack<?> callBack, final HttpException e, final String msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, msg);
				callBack.onFinish();
			}
		});
	}
}
