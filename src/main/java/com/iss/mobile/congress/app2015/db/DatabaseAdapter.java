/*
 * Opens and closes the app's SQLite database and manages the life of its schema. A subclass is
 * built with a Context and a test flag and must then call open(). That call creates a
 * DatabaseHelper for either congress.db or congress_test.db and keeps the writable handle in mDb
 * for getDatabase(), and close() releases both. The helper creates every table from DBConsts on
 * first open; when DATABASE_VERSION rises, it drops them all and creates them again.
 */
package com.iss.mobile.congress.app2015.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.iss.mobile.congress.app2015.Installation;

/**
 * Abstract, so only subclasses are instantiated; they reach the open database through the
 * protected fields.
 */
public abstract class DatabaseAdapter  {

	
	private static final String TAG = "DatabaseAdapter";
	
	protected final Context mCtx;
	
	protected SQLiteDatabase mDb;
	protected DatabaseHelper mDbHelper;
	
	/**
	 * Set once in the constructor and read by each open() call to pick the database file.
	 */
	protected boolean isTest;

	public DatabaseAdapter(Context ctx) {
		this(ctx, false);
	}

	/**
	 * Does not touch the database, so getDatabase() returns null until open() succeeds.
	 */
	public DatabaseAdapter(Context ctx, boolean test) {
		Log.d(TAG, "DatabaseAdapter() test=" + test);
		mCtx = ctx;
		isTest = test;

		
		
	}
	
	
	
	/**
	 * Open the database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public DatabaseAdapter open() throws SQLException {
		Log.d(TAG, "open()");
		if (isTest) {
			mDbHelper = new DatabaseHelper(mCtx, true);
		} else {
			mDbHelper = new DatabaseHelper(mCtx);
		}
		// On a new file this call runs onCreate; on a file stored with an older version it runs
		// onUpgrade before returning.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * mDb is set to null after closing, so a second close() skips it. If open() never ran,
	 * mDbHelper is null and the exception is logged rather than thrown.
	 */
	public void close() {
		Log.d(TAG, "close()");
		try {
			if (mDb != null) {
				mDb.close();
				mDb = null;
			}
			mDbHelper.close();
		} catch (Exception e) {
			Log.e(TAG, "Error closing db:", e);
		}
	}

	public SQLiteDatabase getDatabase() {
		return mDb;
	}

	/**
	 * Non-static inner class, so onUpgrade can reach the outer mCtx.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		public static final String DATABASE_NAME = "congress.db";
		public static final String TEST_DATABASE_NAME = "congress_test.db";
		private String TAG = "DatabaseHelper";

		// Database version: it has to be increased after any schema change,
		// so that onUpgrade recreates the tables.
		public static final int DATABASE_VERSION = 1;

		public DatabaseHelper(Context context) {
			super(context, DatabaseHelper.DATABASE_NAME, null,
					DatabaseHelper.DATABASE_VERSION);
			Log.d(TAG, "DATABASE_NAME=" + DatabaseHelper.DATABASE_NAME);
		}
		
		/**
		 * The boolean is not read; calling this overload is what selects congress_test.db.
		 */
		public DatabaseHelper(Context context, boolean test) {
			super(context, DatabaseHelper.TEST_DATABASE_NAME, null,
					DatabaseHelper.DATABASE_VERSION);
			Log.d(TAG, "DATABASE_NAME=" + DatabaseHelper.TEST_DATABASE_NAME);
		}

		/**
		 * Each table class in DBConsts must appear both here and in onUpgrade. Otherwise an
		 * upgrade either recreates a table it never dropped or drops one it never recreates.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG, "creating DB");
			db.execSQL(DBConsts.Congress.TABLE_CREATE);
			db.execSQL(DBConsts.Sponsor.TABLE_CREATE);
			db.execSQL(DBConsts.Map.TABLE_CREATE);
			db.execSQL(DBConsts.Message.TABLE_CREATE);
			db.execSQL(DBConsts.SessionType.TABLE_CREATE);
			db.execSQL(DBConsts.Room.TABLE_CREATE);
			db.execSQL(DBConsts.TimeBlock.TABLE_CREATE);
			db.execSQL(DBConsts.Session.TABLE_CREATE);
			db.execSQL(DBConsts.Presentation.TABLE_CREATE);
			db.execSQL(DBConsts.Abstract.TABLE_CREATE);
			db.execSQL(DBConsts.Note.TABLE_CREATE);
			db.execSQL(DBConsts.File.TABLE_CREATE);
			db.execSQL(DBConsts.Plan.TABLE_CREATE);
			db.execSQL(DBConsts.Exhibitor.TABLE_CREATE);
			db.execSQL(DBConsts.UpdateRequest.TABLE_CREATE);
			db.execSQL(DBConsts.ExhibitorCategory.TABLE_CREATE);
			db.execSQL(DBConsts.ExhibitorRelations.TABLE_CREATE);
			db.execSQL(DBConsts.Feedback.TABLE_CREATE);
			db.execSQL(DBConsts.People.TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// All 19 tables are dropped, so every stored row, notes and plans included, is lost on
			// a version change; onCreate then rebuilds the tables empty.
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			Installation.removeId(mCtx);
			db.execSQL(DBConsts.Congress.TABLE_DROP);
			db.execSQL(DBConsts.Sponsor.TABLE_DROP);
			db.execSQL(DBConsts.Map.TABLE_DROP);
			db.execSQL(DBConsts.Message.TABLE_DROP);
			db.execSQL(DBConsts.SessionType.TABLE_DROP);
			db.execSQL(DBConsts.Room.TABLE_DROP);
			db.execSQL(DBConsts.TimeBlock.TABLE_DROP);
			db.execSQL(DBConsts.Session.TABLE_DROP);
			db.execSQL(DBConsts.Presentation.TABLE_DROP);
			db.execSQL(DBConsts.Abstract.TABLE_DROP);
			db.execSQL(DBConsts.Note.TABLE_DROP);
			db.execSQL(DBConsts.File.TABLE_DROP);
			db.execSQL(DBConsts.Plan.TABLE_DROP);
			db.execSQL(DBConsts.Exhibitor.TABLE_DROP);
			db.execSQL(DBConsts.UpdateRequest.TABLE_DROP);
			db.execSQL(DBConsts.ExhibitorCategory.TABLE_DROP);
			db.execSQL(DBConsts.ExhibitorRelations.TABLE_DROP);
			db.execSQL(DBConsts.Feedback.TABLE_DROP);
			db.execSQL(DBConsts.People.TABLE_DROP);
			onCreate(db);

		}
	}
	
	

}
