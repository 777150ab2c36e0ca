/*
 * Downloads a URL to a temporary file under a fixed download directory and renames it to its final
 * name once the download finishes. Both names come from the URL's hashCode. The temporary name
 * ends in ".tmp" and the final one in the URL path's extension, so getFileState and getFilePath
 * can find a file from the URL alone. FileDownCallback passes progress, failures and the renamed
 * file on to an XDownCallback.
 */
package com.talvivia.nanhang.utils;

import android.net.Uri;

import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.request.MyHttpUtils;
import com.xc.lib.xutils.exception.HttpException;
import com.xc.lib.xutils.http.ResponseInfo;
import com.xc.lib.xutils.http.callback.RequestCallBack;

import java.io.File;

public class FileDownUtil {

	public static String filedowndir = App.getmSdcardDownloadDir()+"oa_tmp/";
	
	public static void down(String fileurl,XDownCallback xdCallback) {
		FileDownCallback fileDownCallback = new FileDownCallback(fileurl,xdCallback);
		fileDownCallback.setRate(1000);
		// A negative hashCode simply gives a name such as "-123.tmp".
		MyHttpUtils.getInstance().download(fileurl, filedowndir+fileurl.hashCode()+".tmp",fileDownCallback);
	}
	
	public static int getFileState(String fileurl){
		String tmpfile = filedowndir+fileurl.hashCode()+".tmp";
		String file = filedowndir+fileurl.hashCode()+FileDownUtil.getsuff(fileurl);
		// The temporary file is checked first, so a leftover ".tmp" reports 1 even when the final
		// file also exists.
		if (new File(tmpfile).exists()) {
			return 1;//正在下载
		}else if (new File(file).exists()) {
			return 2;
		}
		return 0;
	}
	
	public static String getFilePath(String fileurl){
		return  filedowndir+fileurl.hashCode()+FileDownUtil.getsuff(fileurl);
	}
	
	public static String getsuff(String paramurl){
		String path = Uri.parse(paramurl).getPath();
		return path.lastIndexOf(".") > path.lastIndexOf("/") ? path.substring(path.lastIndexOf(".")) : "";
	}
	
	public static class FileDownCallback extends RequestCallBack<File> {

		private XDownCallback callback;
		private String url;
		
		public FileDownCallback(String url,XDownCallback callback) {
			this.url = url;
			this.callback = callback;
		}
		
		@Override
		public void onLoading(long total, long current,boolean isUploading) {
			super.onLoading(total, current, isUploading);
			if (callback != null) {
				callback.loading(total, current);
			}
		}

		@Override
		public void onFailure(HttpException exception, String msg) {
			if (callback != null) {
				callback.onFail(msg);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> info) {
			try {
				File fileDown = new File(getFilePath(url));
				// A failed rename goes to the catch below and is reported through onFail, never
				// through complete.
				if (!info.result.renameTo(fileDown))
					throw new Exception("重命名失败");
				if (callback != null) {
					callback.complete(fileDown);
				}
			} catch (Exception e) {
				if (callback != null) {
					callback.onFail(e.getMessage());
				}
				e.printStackTrace();
			}
		}

		@Override
		public void onSuccessPre(ResponseInfo<File> arg0) {
			
		}

		
	}
	
	public interface XDownCallback{
		void onFail(String message);
		
		void complete(File file);
		
		void loading(long total,long curr);
	}
}
