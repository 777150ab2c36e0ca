/*
 * Base class that launches system media pickers from an activity and routes their results back.
 * getPicFromSys starts an image chooser with REQUEST_GET_PIC. The activity must pass its
 * onActivityResult calls here, where the result is checked and the abstract hook matching the
 * request code is called. Subclasses implement the five hooks and can use getPicFileFromIntent to
 * turn a camera result into a file.
 */
package com.zaltatra.commonlib.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zaltatra.commonlib.ui.Applications;
import com.zaltatra.commonlib.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts system pickers for an activity; the activity forwards onActivityResult here and the
 * result goes to the hook of its request code.
 */
public abstract class SystemMultiMediaIntent {
	public static final int REQUEST_GET_PIC = 0x5101;
	public static final int REQUEST_TAKE_CAMERA = 0x5102;
	public static final int REQUEST_TAKE_VIDEO = 0x5103;
	public static final int REQUEST_GET_VCR = 0x5104;
	public static final int REQUEST_GET_AUDIO = 0x5105;

	protected Activity mActivity;

	public SystemMultiMediaIntent(Activity activity) {
		mActivity = activity;
	}

	public void getPicFromSys() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, REQUEST_GET_PIC);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without data are dropped with no hook called; unknown
		// request codes also fall through.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_GET_PIC:
			onGetPicFromSys(data.getData());
			break;
		case REQUEST_TAKE_CAMERA:
			onTakeCreamerFromSys(data);
			break;
		case REQUEST_TAKE_VIDEO:
			onTakeVideoFromSys(data.getData());
			break;
		case REQUEST_GET_VCR:
			onGetVCRFromSys(data.getData());
			break;
		case REQUEST_GET_AUDIO:
			onGetAudioFromSys(data.getData());
			break;
		}
	}

	/**
	 * The picture a camera result points to, or its thumbnail ("data" extra) saved under the app
	 * directory's tmpimg folder.
	 */
	public File getPicFileFromIntent(Intent data) throws IOException {
		if (data.getData() != null) {
			// A content Uri is resolved to a file path through FileUtil.
			return new File(FileUtil.uriToPath(mActivity, data.getData()));
		}
		// With no Uri, the small bitmap carried in the "data" extra is saved instead.
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		File dir = new File(Applications.getmSdcardAppDir() + "tmpimg/");
		dir.mkdirs();
		// The millisecond-time name gives saves made in different milliseconds separate files.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 100 keeps full JPEG quality, and the stream is closed even if compression
			// throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}

	public abstract void onGetPicFromSys(Uri uri);

	public abstract void onTakeCreamerFromSys(Intent data);

	public abstract void onTakeVideoFromSys(Uri uri);

	public abstract void onGetVCRFromSys(Uri uri);

	public abstract void onGetAudioFromSys(Uri uri);
}
