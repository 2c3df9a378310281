/*
 * Wraps the default SharedPreferences with typed reads and writes; with builds a fresh wrapper on
 * each call, and every save opens its own edit and commits it.
 */
package com.dranonor.android.quadratics.persistance;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's flags and counters, kept in the default preferences beside the settings.
 */
public class Prefs {

	private final SharedPreferences preferences;

	private Prefs(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static Prefs with(Context context) {
		return new Prefs(context);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * A key stored with another type, such as a boolean flag, makes this read throw
	 * ClassCastException instead of returning the default.
	 */
	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	/**
	 * commit writes synchronously, so the value is on disk when save returns.
	 */
	public void save(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void save(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void save(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
