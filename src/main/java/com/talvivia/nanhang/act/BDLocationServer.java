package com.talvivia.nanhang.act;

import android.content.Context;

/**
 * Location service singleton created at app start; it keeps the application context.
 */
public class BDLocationServer {
	private static BDLocationServer instance;
	private Context context;

	private BDLocationServer(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized BDLocationServer getInstance(Context context) {
		if (instance == null)
			instance = new BDLocationServer(context);
		return instance;
	}
}
