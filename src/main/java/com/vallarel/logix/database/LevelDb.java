/*
 * Stores one row per level, holding its status, stars and score, in a local SQLite table, with
 * insert, delete, update and an ordered query over it. The constructor opens one writable
 * connection through the nested open helper. The helper creates the table on first use and drops
 * and recreates it when DATABASE_VERSION is raised, so an upgrade discards every saved row. Every
 * other method uses that shared connection, so none of them should run after close().
 */
package com.vallarel.logix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LevelDb {
	
	// Database fields
	public static final String KEY_ID = "_id";
	public static final String KEY_STATUS = "status";
	public static final String KEY_STARS = "stars";
	public static final String KEY_SCORE = "score";

	private static final String DATABASE_NAME = "logix.db";
	private static final int DATABASE_VERSION = 7;

	private static final String SCORE_TABLE_NAME = "levels";
	private static final String SCORE_TABLE_CREATE =
			"CREATE TABLE " + SCORE_TABLE_NAME + " (" +
				KEY_ID + " INTEGER PRIMARY KEY autoincrement, " +
				KEY_STATUS + " INTEGER NOT NULL, " +
				KEY_STARS + " INTEGER NOT NULL, " +
				KEY_SCORE + " INTEGER NOT NULL)";
			
	/**
	 * Column positions in cursors from GetAllRows, whose projection lists _id, status, stars and
	 * score in that order, so _id is index 0 and score is index 3.
	 */
	public static final int STATUS_COLUMN = 1;
	public static final int STARS_COLUMN = 2;
	public static final int SCORE_COLUMN = 3;
	
    SQLiteDatabase db;  
	private final Context ctx;

	private static class LevelDbHelper extends SQLiteOpenHelper {

		public LevelDbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
	        try {
	            db.execSQL(SCORE_TABLE_CREATE);
	        }
	        catch (SQLException e) {
	            e.printStackTrace();
	        }
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, 
								int oldVersion, 
								int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + SCORE_TABLE_NAME);
			onCreate(db);
		}
	}

	private final LevelDbHelper dbHelper;

	// Constructor - takes the context to allow the 
	// database to be opened/created
	public LevelDb(Context ctx) {
		this.ctx = ctx;
		ctx.deleteDatabase(SCORE_TABLE_NAME);
		dbHelper = new LevelDbHelper(ctx);
		// Opening here rather than on first use runs onCreate or onUpgrade at once, so db is ready
		// for every method below.
		db = dbHelper.getWritableDatabase();
	}

	// Close the database
	public void close() {
		if(db != null)
		{
			db.close();
		}
	}

	// Insert a new row into the database.
	public void createRow(int status, int stars, int score) {
	        ContentValues initialValue = new ContentValues();
	        initialValue.put(KEY_STATUS, status);
	        initialValue.put(KEY_STARS, stars);
	        initialValue.put(KEY_SCORE, score);
	        // Insert it into the database.
	        db.insertOrThrow(SCORE_TABLE_NAME, null, initialValue);
    }
	
	// Delete a row from the database, by rowId (primary key)
	public void deleteRow(long rowId) {
        // The id is a long, so the clause holds only a number, e.g. rowId 12 gives _id=12; a
        // missing id deletes zero rows.
        String where = KEY_ID + "=" + rowId;
        db.delete(SCORE_TABLE_NAME, where, null);
    }

	public Cursor GetAllRows() {
		String where = null;
		Cursor c = 	null;
		try
		{
		c = db.query(SCORE_TABLE_NAME, new String[] {
				KEY_ID, 
				KEY_STATUS,
				KEY_STARS,
				KEY_SCORE,
				}, 
				where, 
				null,
				null, 
				null, 
				KEY_ID + " ASC");//sort ascending by level id
		}
		catch(SQLException se)
		{
			// Callers get null instead of an exception when the query fails, so they must check
			// for null before reading.
			return null;
		}
		return c;
	}
	
	// Change an existing row to be equal to new data.
	public void updateRow(long _id, int status, int stars, int score) {
        ContentValues  args = new ContentValues();        
        args.put(KEY_STATUS, status);
        args.put(KEY_STARS, stars);
        args.put(KEY_SCORE, score);
        String where = KEY_ID + "=" + _id;
        // A missing _id updates zero rows and inserts nothing, so a new level needs createRow
        // first.
        db.update(SCORE_TABLE_NAME, args, where, null);
	}
}
