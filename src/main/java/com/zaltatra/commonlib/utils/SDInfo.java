package com.zaltatra.commonlib.utils;

import android.os.Environment;
import android.os.StatFs;

public class SDInfo {

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** True when the internal storage has at least sizeMb megabytes free. */
	public static boolean hasEnoughAvailableSizeInternal(int sizeMb) {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() >= sizeMb * 1024L * 1024L;
	}
}
