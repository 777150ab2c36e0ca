/*
 * Small Android helpers: a toast wrapper, and a view intent for a local file whose MIME type comes
 * from its extension.
 */
package com.zaltatra.commonlib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

public class AndroidUtil {

	public static void showMsg(Context context, String msg, boolean showLongTime) {
		Toast.makeText(context, msg, showLongTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/** An intent that opens the local file with an app for its type (by file extension). */
	public static Intent openFile(String path) {
		File file = new File(path);
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		return intent;
	}
}
