package org.prilarex.mobile.data.file;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.prilarex.mobile.data.db.IVDBQueryReader;
import org.prilarex.mobile.data.db.VDBProcessor;

/**
 * Persistent index from a downloaded URL to the file it was saved in.
 */
public class VDownloadDB extends SQLiteOpenHelper {

	public VDownloadDB(Context context) {
		// Version 1 is the schema onCreate builds. Raising it makes onUpgrade run, and onUpgrade
		// changes nothing.
		super(context, "vdownload.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		new VDBProcessor(db).execSQL("CREATE TABLE download (url TEXT PRIMARY KEY, path TEXT)", null);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns null when the URL has no record.
	 */
	public String getPath(String url) {
		// A one-element array lets the anonymous reader hand back the result, since captured
		// locals must be final.
		final String[] path = new String[1];
		new VDBProcessor(getWritableDatabase()).select("SELECT path FROM download WHERE url=?",
				new Object[]{url}, new IVDBQueryReader() {
			@Override
			public boolean read(int rowIndex, Cursor c) {
				path[0] = c.getString(0);
				// url is the primary key, so at most one row matches. True stops reading anyway.
				return true;
			}
		});
		return path[0];
	}

	/**
	 * A later record for the same URL replaces the earlier one.
	 */
	public void addRecord(String url, String path) {
		new VDBProcessor(getWritableDatabase()).replace("REPLACE INTO download (url, path) VALUES (?, ?)",
				new Object[]{url, path});
	}
}
