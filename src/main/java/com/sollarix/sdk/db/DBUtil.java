/*
 * Keeps at most one user row in a database that is opened on first use and shared across the
 * process. open creates the database and its table from the application context, so the Activity
 * passed in is not held. saveUser replaces the row, getUser reads it back and cleanUser empties
 * it.
 */
package com.sollarix.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollarix.sdk.model.UserTO;

/**
 * The SDK's SQLite store. It holds the signed-in user; destory closes it and the next use
 * opens it again.
 */
public class DBUtil {
	private static final String TABLE_USER = "user";
	/**
	 * Shared by all callers. open and destory are synchronized on the class, so they never create
	 * or close it at the same time.
	 */
	private static SQLiteDatabase mDb;

	private static synchronized SQLiteDatabase open(Context context) {
		if (mDb == null) {
			mDb = new SQLiteOpenHelper(context.getApplicationContext(), "a8sdk.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// Version 1 schema. fast is stored as 1 or 0, and getUser reads back only 1 as
					// true.
					db.execSQL("CREATE TABLE user (uid TEXT, uname TEXT, token TEXT, thirdtype INTEGER, fast INTEGER)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			}.getWritableDatabase();
		}
		return mDb;
	}

	public static void saveUser(Context context, UserTO user) {
		SQLiteDatabase db = open(context);
		ContentValues values = new ContentValues();
		values.put("uid", user.getUid());
		values.put("uname", user.getUName());
		values.put("token", user.getToken());
		values.put("thirdtype", user.getThirdType());
		values.put("fast", user.isFast() ? 1 : 0);
		// Deleting before inserting keeps the table to one row, which getUser relies on when it
		// reads only the first.
		db.delete(TABLE_USER, null, null);
		db.insert(TABLE_USER, null, values);
	}

	public static UserTO getUser(Context context) {
		Cursor c = open(context).query(TABLE_USER, new String[] {"uid", "uname", "token", "thirdtype", "fast"},
				null, null, null, null, null);
		try {
			// Columns are read by their position in the query list: uid, uname, token, thirdtype,
			// fast. An empty table gives null.
			return c.moveToFirst() ? new UserTO(c.getString(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4) == 1) : null;
		} finally {
			c.close();
		}
	}

	public static void cleanUser(Context context) {
		open(context).delete(TABLE_USER, null, null);
	}

	public static synchronized void destory() {
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
	}
}
