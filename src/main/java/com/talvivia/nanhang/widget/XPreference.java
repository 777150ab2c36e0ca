/*
 * Gives subclasses a private SharedPreferences file, opened by name in the constructor and held in
 * sp.
 */
package com.talvivia.nanhang.widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of a named SharedPreferences file.
 */
public class XPreference {
	protected SharedPreferences sp;

	public XPreference(String name, Context context) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
