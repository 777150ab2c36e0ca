package com.talvivia.nanhang.imutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses an image into a JPEG of about dstSize KB at most: the picture is first decoded at
 * most 1280 px on its longer side, then the JPEG quality is lowered step by step.
 */
public class ImageDeal {
	private static final int MAX_SIDE = 1280;
	private double dstSize = 100;

	public ImageDeal configDstSize(double kb) {
		dstSize = kb;
		return this;
	}

	public void deal(String srcPath, String dstPath) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null)
			throw new IOException("cannot decode " + srcPath);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() / 1024.0 > dstSize && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		File dst = new File(dstPath);
		if (dst.getParentFile() != null)
			dst.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(dst);
		out.writeTo(fos);
		fos.close();
	}
}
