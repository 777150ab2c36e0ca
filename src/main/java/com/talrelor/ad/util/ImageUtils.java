package com.talrelor.ad.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

public class ImageUtils {

	/** The image of that name in the app's assets, or null when it is missing. */
	public static BitmapDrawable loadDrawable(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
