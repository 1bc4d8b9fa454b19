package org.prilarex.mobile.data.db;

import android.database.Cursor;

/**
 * Callback for the rows of IVDBProcessor.select.
 */
public interface IVDBQueryReader{
	
	/**
	 * Called for each row with its 0-based index; returning true stops reading further rows.
	 */
	public boolean read(int rowIndex, Cursor c);
}
