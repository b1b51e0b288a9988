/*
 * Fixes the two language sides as enum constants, each with its code, display name and flag
 * drawable. It maps the direction number LANG_TYPE to codes: 2 makes Turkish the source, and any
 * other value makes English the source.
 */
package com.cylafen.tren;

/**
 * The two languages of the dictionary. Type 1 translates English to Turkish, type 2 Turkish to
 * English.
 */
public class Languages {

	public enum Language {
		LANG_FROM("en", "English", R.drawable.flag_en),
		LANG_TO("tr", "Turkish", R.drawable.flag_tr);

		private final String shortName;
		private final String longName;
		private final int flagId;

		Language(String shortName, String longName, int flagId) {
			this.shortName = shortName;
			this.longName = longName;
			this.flagId = flagId;
		}

		public String getShortName() {
			return shortName;
		}

		public String getLongName() {
			return longName;
		}

		public int getFlag() {
			return flagId;
		}

		public static String getShortNameByType(int type) {
			// Any type but 2, including 0 or 3, falls back to English as the source.
			return type == 2 ? LANG_TO.shortName : LANG_FROM.shortName;
		}

		public static String getOtherShortNameByType(int type) {
			return type == 2 ? LANG_FROM.shortName : LANG_TO.shortName;
		}

		public static Language findLanguageByShortName(String shortName) {
			for (Language language : values()) {
				if (language.shortName.equals(shortName)) {
					return language;
				}
			}
			// Unknown codes, and null, give null.
			return null;
		}
	}
}
