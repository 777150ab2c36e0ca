package com.zaltatra.commonlib.utils.image;

import java.io.File;

public class ImageUtil {

	/** Deletes the temporary image file, if there is one. */
	public static void deleteTempFile(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}
}
