/*
 * Reads and writes typed values in one private preferences file. Each getInstance call builds a
 * new wrapper, but every wrapper opens the same named file, so a value set through one is read by
 * the others. Setters write with commit, which finishes the write before returning.
 */
package com.zaltatra.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatra.commonlib.ui.Applications;

/**
 * The app's key-value settings (SharedPreferences file "LocalPreference").
 */
public class LocalPreference {
	private SharedPreferences mPrefs;

	// screens take one in field initialisers, before their own context is attached: the file is the application's
	private LocalPreference(Context context) {
		Context app = Applications.getmApp();
		// Before the application's onCreate has run, getmApp is null and the passed context opens
		// the file instead.
		mPrefs = (app != null ? app : context).getSharedPreferences("LocalPreference", Context.MODE_PRIVATE);
	}

	public static LocalPreference getInstance(Context context) {
		return new LocalPreference(context);
	}

	public String getString(String key, String def) {
		// Each getter returns def when the key is absent.
		return mPrefs.getString(key, def);
	}

	public int getInt(String key, int def) {
		return mPrefs.getInt(key, def);
	}

	public long getLong(String key, long def) {
		return mPrefs.getLong(key, def);
	}

	public void setString(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}

	public void setInt(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}

	public void setLong(String key, long value) {
		mPrefs.edit().putLong(key, value).commit();
	}

	public void setBoolean(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}
}
