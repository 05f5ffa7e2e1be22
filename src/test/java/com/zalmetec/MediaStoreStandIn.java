/*
 * A minimal ContentProvider that tests register under the media authority. insert numbers rows
 * from 1 in a static map, delete removes rows by their _data path, getType reads a row's MIME
 * type, and query and update do nothing. The map is static so tests can read it by id, and
 * onCreate clears it so each registration starts again from row 1.
 */
package com.zalmetec;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The media store of a device with legacy storage, which takes the _data column: rows kept in a
 * list. Robolectric's own media store refuses that column.
 */
public class MediaStoreStandIn extends ContentProvider {

	/**
	 * Shared by all instances so tests can read it directly; lastId belongs to the instance and
	 * restarts at 0 with each provider.
	 */
	static final Map<Long, ContentValues> rows = new HashMap<Long, ContentValues>();
	private long lastId = 0;

	@Override
	public boolean onCreate() {
		rows.clear();
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The pre-increment makes the first id 1, and the returned URI ends in that id.
		rows.put(++lastId, values);
		return ContentUris.withAppendedId(uri, lastId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int before = rows.size();
		// Only selectionArgs[0] is compared against each row's _data; the selection text itself is
		// not read.
		rows.values().removeIf(row -> row.getAsString(MediaStore.MediaColumns.DATA).equals(selectionArgs[0]));
		return before - rows.size();
	}

	@Override
	public String getType(Uri uri) {
		// parseId reads the URI's last path segment as the row id.
		ContentValues row = rows.get(ContentUris.parseId(uri));
		return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
