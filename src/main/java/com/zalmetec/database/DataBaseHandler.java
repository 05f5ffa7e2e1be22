/*
 * Stores a list of Entity records in one SQLite table and reads them back as Entity lists. Call
 * init first, because getInstance builds its shared helper from the application context that init
 * records, and that context is null until then. bulkAddInMusicTable replaces the whole table, and
 * both lookups go through query, which maps columns back to fields by position.
 */
package com.zalmetec.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.custom.api.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The server catalogue, kept in SQLite: one row a folder or file.
 */
public class DataBaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "music.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_MUSIC = "music";
	/**
	 * query reads the cursor by index, so this order must match the setter calls there: name is 0
	 * and directory is 6.
	 */
	private static final String[] COLUMNS = { "name", "path", "parent_path", "parent_name", "local_parent_path",
			"server", "directory" };
	private static DataBaseHandler dataBaseHandler = null;
	private static Context appContext = null;

	private DataBaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static DataBaseHandler getInstance() {
		if (dataBaseHandler == null) {
			dataBaseHandler = new DataBaseHandler(appContext);
		}
		return dataBaseHandler;
	}

	/**
	 * Opens the database of this context; getInstance() then serves it.
	 */
	public void init(Context context) {
		// Identity check: a call with the same application context keeps the current helper, and a
		// different one replaces it.
		if (appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			dataBaseHandler = new DataBaseHandler(appContext);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The autoincrement id records insertion order, which query uses to sort its results.
		db.execSQL("CREATE TABLE " + TABLE_MUSIC + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT,"
				+ " parent_path TEXT, parent_name TEXT, local_parent_path TEXT, server INTEGER, directory INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DATABASE_VERSION lands here and leaves the catalogue empty until the next bulk
		// add.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MUSIC);
		onCreate(db);
	}

	/**
	 * Replaces the stored catalogue with these entities, in one transaction.
	 */
	public void bulkAddInMusicTable(List<Entity> entities) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// If anything throws before setTransactionSuccessful, endTransaction rolls back, so
			// the old rows stay.
			db.delete(TABLE_MUSIC, null, null);
			for (Entity entity : entities) {
				ContentValues values = new ContentValues();
				values.put("name", entity.getfName());
				values.put("path", entity.getfPath());
				values.put("parent_path", entity.getfParentPath());
				values.put("parent_name", entity.getfParentName());
				values.put("local_parent_path", entity.getFlocalParentPath());
				values.put("server", entity.isServerEntity() ? 1 : 0);
				values.put("directory", entity.isDirectory() ? 1 : 0);
				// A failed insert returns -1 instead of throwing, so that row is skipped and the
				// rest still commit.
				db.insert(TABLE_MUSIC, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<Entity> getAllDirectories() {
		return query("directory = ?", "1");
	}

	public ArrayList<Entity> getFilesByParentName(String parentName) {
		// Exact match on the folder name alone: two folders named A under different parents both
		// contribute their children.
		return query("parent_name = ?", parentName);
	}

	private ArrayList<Entity> query(String selection, String arg) {
		ArrayList<Entity> entities = new ArrayList<Entity>();
		Cursor cursor = getReadableDatabase().query(TABLE_MUSIC, COLUMNS, selection, new String[] { arg }, null,
				null, "id");
		while (cursor.moveToNext()) {
			Entity entity = new Entity();
			entity.setfName(cursor.getString(0));
			entity.setfPath(cursor.getString(1));
			entity.setfParentPath(cursor.getString(2));
			entity.setfParentName(cursor.getString(3));
			entity.setFlocalParentPath(cursor.getString(4));
			entity.setServerEntity(cursor.getInt(5) == 1);
			entity.setDirectory(cursor.getInt(6) == 1);
			entities.add(entity);
		}
		cursor.close();
		return entities;
	}
}
