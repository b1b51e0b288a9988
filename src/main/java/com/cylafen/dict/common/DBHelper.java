/*
 * Copies the bundled dict.db asset byte for byte into the app's database directory so SQLite can
 * open it. Callers check checkDataBase first and call createDataBase only when the file is
 * missing. WordService then opens that same path read-only.
 */
package com.cylafen.dict.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The word database ships in assets and is copied to the app's database path on first run.
 */
public class DBHelper {

	public static final String DB_NAME = "dict.db";

	private final Context context;

	public DBHelper(Context context) {
		this.context = context;
	}

	public File getDatabaseFile() {
		return context.getDatabasePath(DB_NAME);
	}

	public boolean checkDataBase() {
		return getDatabaseFile().exists();
	}

	public void createDataBase() throws IOException {
		File file = getDatabaseFile();
		// Creates the databases directory first, because it may not exist before any database has
		// been stored.
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(DB_NAME);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
