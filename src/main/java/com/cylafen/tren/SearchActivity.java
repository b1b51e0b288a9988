/*
 * Base for screens that show a language pair. initFlag sets both buttons from the static
 * LANG_TYPE, and updateButton writes each button's tag, text and flag. setNewLanguage also stores
 * the chosen code in the SETTING_TRANSLATE preferences so that it survives a restart.
 */
package com.cylafen.tren;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;

import roboguice.inject.InjectView;

/**
 * A screen with the from/to language buttons and the swap button between them. Each button's tag
 * holds the Languages.Language that it shows.
 */
public class SearchActivity extends BaseActivity {

	public static final String SEARCH_COMPLETE = "SEARCH_COMPLETE";
	public static final String SEARCH_UNCOMPLETE = "SEARCH_UNCOMPLETE";
	public static final String UPDATE_UI = "UPDATE_UI";
	public static final String PROGRESS_START = "PROGRESS_START";
	public static final String PROGRESS_END = "PROGRESS_END";
	public static final String DB_INSTALL_COMLETE = "DB_INSTALL_COMLETE";

	private static final String PREFS_NAME = "SETTING_TRANSLATE";

	@InjectView(R.id.button_swap)
	Button btnSwap;
	@InjectView(R.id.button_from)
	Button btnFrom;
	@InjectView(R.id.button_to)
	Button btnTo;

	/**
	 * Every screen reads this same preferences file, so a language saved by one is seen by all of
	 * them.
	 */
	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Shows the direction of LANG_TYPE: English to Turkish for 1, Turkish to English for 2.
	 */
	protected void initFlag() {
		Languages.Language en = Languages.Language.LANG_FROM;
		Languages.Language tr = Languages.Language.LANG_TO;
		// For type 2 Turkish goes on the from button and English on the to button, whose flag sits
		// on its right.
		updateButton(btnFrom, LANG_TYPE == 2 ? tr : en, false);
		updateButton(btnTo, LANG_TYPE == 2 ? en : tr, true);
	}

	/**
	 * The flag stands left of the name, or right of it when flagRight is set.
	 */
	protected void updateButton(Button button, Languages.Language language, boolean flagRight) {
		button.setTag(language);
		button.setText(language.getLongName());
		int flag = language.getFlag();
		// A resource id of 0 means no drawable on that side; the four arguments are left, top,
		// right and bottom.
		button.setCompoundDrawablesWithIntrinsicBounds(flagRight ? 0 : flag, 0, flagRight ? flag : 0, 0);
	}

	/**
	 * Shows the language on the from or the to button and saves its short name under "from" or
	 * "to".
	 */
	protected void setNewLanguage(Languages.Language language, boolean from, boolean flagRight) {
		updateButton(from ? btnFrom : btnTo, language, flagRight);
		getPrefs(this).edit().putString(from ? "from" : "to", language.getShortName()).commit();
	}
}
