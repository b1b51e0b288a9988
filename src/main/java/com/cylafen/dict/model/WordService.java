/*
 * Serves one word table of the copied dictionary database; every lookup goes through query, which
 * opens the file read-only, reads id, word, trans and synonym sorted by word, and closes it again.
 * Favourites live outside the database as a JSON array of ids stored under Constants.IDS plus the
 * table name, so the two directions keep separate lists. getFav resolves each stored id back
 * through getById. DBHelper must have copied the database before the first query.
 */
package com.cylafen.dict.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylafen.dict.common.Constants;
import com.cylafen.dict.common.DBHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the words of one table (one direction) and keeps that table's favourites as a JSON array
 * of ids in the SETTING_FAV_WORDS preferences.
 */
public class WordService {

	private final Context context;
	private final String table;

	public WordService(Context context, String table) {
		this.context = context;
		this.table = table;
	}

	public List<WordModel> getAll() {
		return query(null, null);
	}

	/**
	 * The words that start with the text; an empty text gives every word.
	 */
	public List<WordModel> search(String text) {
		// LIKE with a trailing % matches a prefix, so "do" gives dog and door; a % or _ in the
		// text acts as a wildcard too.
		return query("word LIKE ?", new String[] { text + "%" });
	}

	public WordModel getById(int id) {
		List<WordModel> list = query("id = ?", new String[] { String.valueOf(id) });
		// An id with no row gives null, for example 999.
		return list.isEmpty() ? null : list.get(0);
	}

	public void addToFav(int id) {
		JSONArray ids = getFavIds();
		// Adding an id that is already present does nothing, so the array never holds duplicates.
		if (indexOf(ids, id) < 0) {
			ids.put(id);
			saveFavIds(ids);
		}
	}

	public void removeFromFav(int id) {
		JSONArray ids = getFavIds();
		int index = indexOf(ids, id);
		if (index >= 0) {
			// Removes only the first match; since addToFav keeps ids unique, that is the only one.
			ids.remove(index);
			saveFavIds(ids);
		}
	}

	/**
	 * The favourite words in the order they were added.
	 */
	public List<WordModel> getFav() {
		List<WordModel> list = new ArrayList<WordModel>();
		JSONArray ids = getFavIds();
		for (int i = 0; i < ids.length(); i++) {
			WordModel word = getById(ids.optInt(i));
			// Ids with no row, such as 999, are skipped here but stay stored.
			if (word != null) {
				list.add(word);
			}
		}
		return list;
	}

	private int indexOf(JSONArray ids, int id) {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.optInt(i) == id) {
				return i;
			}
		}
		return -1;
	}

	private SharedPreferences favPrefs() {
		return context.getSharedPreferences(Constants.SETTING_FAV_WORDS, Context.MODE_PRIVATE);
	}

	private JSONArray getFavIds() {
		try {
			// A missing key starts from "[]"; stored text that does not parse falls back to an
			// empty array, which the next save overwrites.
			return new JSONArray(favPrefs().getString(Constants.IDS + table, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private void saveFavIds(JSONArray ids) {
		// commit writes synchronously, so a getFav right after this sees the change.
		favPrefs().edit().putString(Constants.IDS + table, ids.toString()).commit();
	}

	private List<WordModel> query(String selection, String[] args) {
		List<WordModel> list = new ArrayList<WordModel>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new DBHelper(context)
				.getDatabaseFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor cursor = db.query(table, new String[] { "id", "word",
					"trans", "synonym" }, selection, args, null, null, "word");
			while (cursor.moveToNext()) {
				WordModel word = new WordModel();
				word.id = cursor.getInt(0);
				word.langFrom = cursor.getString(1);
				word.langTo = cursor.getString(2);
				word.synonym = cursor.getString(3);
				list.add(word);
			}
			cursor.close();
		} finally {
			db.close();
		}
		return list;
	}
}
