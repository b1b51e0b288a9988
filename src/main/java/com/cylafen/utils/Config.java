/*
 * Reads and writes booleans in the SETTING_CONFIG preferences file through one shared instance.
 * Each call looks the file up again from the given context, and setCon commits synchronously.
 */
package com.cylafen.utils;

import android.content.Context;

/**
 * Boolean settings kept in SharedPreferences.
 */
public class Config {

	private static final String PREFS_NAME = "SETTING_CONFIG";
	private static final Config config = new Config();

	public static Config getConfig() {
		return config;
	}

	public boolean getCon(Context context, String key, boolean defaultValue) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}

	public void setCon(Context context, String key, boolean value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
