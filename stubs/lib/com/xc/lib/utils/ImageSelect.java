// Stand-in for the com.xc.lib utils: takes a photo with the camera app into a file.
package com.xc.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ImageSelect {
	private final Activity activity;

	public ImageSelect(Activity activity) {
		this.activity = activity;
	}

	/** The result comes to the activity's onActivityResult with requestCode; the photo is in file. */
	public void openCamera(File file, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}
}
