/*
 * Holds shared constants: the log tag, search-mode codes, preference file and key names, and the
 * base URLs for speech playback and for the translation and example servers.
 */
package com.cylafen.dict.common;

public class Constants {

	public static String TAG = "JAPAN_DICT";

	public static int FULL_SEARCH = 0;
	public static int FILTER_SEARCH = 1;

	public static String SETTING_FAV_WORDS = "SETTING_FAV_WORDS";
	public static String IDS = "IDS";
	public static String LANG_TYPE = "LANG_TYPE";

	public static String SETTING_LANG_TYPE = "SETTING_LANG_TYPE";

	/**
	 * The URL-encoded query is appended to these; getPlayUrl picks the first (tl=en) or the second
	 * (tl=tr) by language direction.
	 */
	public static String GOOGLE_API_URL = "http://translate.google.com/translate_tts?ie=UTF-8&&tl=en&&q=";
	public static String GOOGLE_API_URL2 = "http://translate.google.com/translate_tts?ie=UTF-8&&tl=tr&&q=";

	/**
	 * The translation server (GET from, to, text) and the example-sentence server (GET from, dest,
	 * phrase).
	 */
	public static String TRANSLATE_URL = "http://localhost:8080/translate";
	public static String EXAMPLE_URL = "http://localhost:8080/examples";

}
