package com.talvivia.nanhang.imutils;

import com.zaltatra.commonlib.common.Callback;
import com.talvivia.nanhang.act.Config;
import com.talvivia.nanhang.request.MyHttpUtils;
import com.xc.lib.xutils.exception.HttpException;
import com.xc.lib.xutils.http.RequestParams;
import com.xc.lib.xutils.http.ResponseInfo;
import com.xc.lib.xutils.http.callback.RequestCallBack;
import com.xc.lib.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * Uploads a file as multipart/form-data (part "file") to Config.SERVER_UPLOAD. The server's
 * answer text goes to onSuccess, a failure to onFailure, both on the main thread.
 */
public class FileUploadUtils {

	public static void uploadFile(File file, final Callback<String> callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", file);
		MyHttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, Config.SERVER_UPLOAD, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						callback.onSuccess(info.result.trim());
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						callback.onFailure(e, msg);
					}
				});
	}
}
