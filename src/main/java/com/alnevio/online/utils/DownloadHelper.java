/*
 * Wraps a DownloadManager and reads one download's progress and status through a single-row query
 * by id.
 */
package com.alnevio.online.utils;

import android.app.DownloadManager;
import android.database.Cursor;

public class DownloadHelper {
	private final DownloadManager manager;

	public DownloadHelper(DownloadManager manager) {
		this.manager = manager;
	}

	public DownloadManager getManager() {
		return manager;
	}

	/**
	 * {bytes so far, total bytes, DownloadManager.STATUS_*} of a download; {-1, -1, 0} when the
	 * manager does not know the id.
	 */
	public int[] queryStatus(long id) {
		int[] status = new int[] { -1, -1, 0 };
		Cursor c = manager.query(new DownloadManager.Query().setFilterById(id));
		if (c != null) {
			try {
				// An unknown id gives an empty cursor, so moveToFirst fails and the defaults -1,
				// -1, 0 are returned.
				if (c.moveToFirst()) {
					status[0] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					status[1] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					status[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				}
			} finally {
				// Closing in finally releases the cursor even when a column lookup throws.
				c.close();
			}
		}
		return status;
	}
}
