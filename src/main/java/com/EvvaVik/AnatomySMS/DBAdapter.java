/*
 * Opens a prebuilt SQLite database copied from the app's assets and reads and updates rows of its
 * Feeds table. open() must run first: DatabaseHelper copies the asset file into the app's database
 * directory when no openable file is there, then opens it read-write into myDataBase. deleteRow,
 * getRow, updateRow and UpdateOldState use myDataBase directly. insertRow, checkExistance and
 * getAllRows fetch a database from the SQLiteOpenHelper instead. The Read and old flags are
 * strings: updateRow and UpdateOldState write "true", and callers compare against "true" and
 * "false".
 */
package com.EvvaVik.AnatomySMS;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class DBAdapter 
{
	/**
	 * Kept so open() can build a new DatabaseHelper, which needs it for the asset copy and the
	 * SQLiteOpenHelper base.
	 */
	private final Context context;

	private DatabaseHelper myDBHelper;

	/**
	 * Set by openDataBase and reassigned by insertRow, insertToDb and getAllRows.
	 * DatabaseHelper.close closes whatever handle it holds then.
	 */
	private SQLiteDatabase myDataBase;

	public static final String KEY_ROWTITLE = "title";
	public static final String KEY_ROWLINK = "link";
	public static final String KEY_ROWPUBDATE = "publishedDate";
	/**
	 * insertRow writes this column and getAllRows filters on it, while ALL_KEYS reads FeedID at
	 * index 3.
	 */
	public static final String KEY_FEEDTYPEID = "FeedTypeID";
	private static final String KEY_CONTENT = "content";
	private static final String KEY_AUTHOR = "author";
	
	public static final String DATABASE_TABLE = "Feeds";

	public static final String KEY_TITLE = "title";

	public static final String KEY_ROWID = "_id";

	public static final String KEY_PUBDATE = "publishedDate";

	public static final String KEY_LINK = "link";

	public static final String KEY_FEEDID = "FeedID";

	public static final String KEY_OLD = "old";

	public static final String KEY_FAVORITE = "Favorite";

	public static final String KEY_READ = "Read";
	
	private static final String TAG = "DBAdapter";

	public static final int DATABASE_VERSION = 2;
	
	/**
	 * This column order fixes the COL_ indices and the positional getString calls: title 0,
	 * publishedDate 1, link 2, FeedID 3, old 4, Read 5. _id comes last, for deleteAll.
	 */
	public static final String[] ALL_KEYS = new String[] {KEY_TITLE,
			KEY_PUBDATE, KEY_LINK, KEY_FEEDID, KEY_OLD, KEY_READ, KEY_FAVORITE, KEY_AUTHOR, KEY_CONTENT, KEY_ROWID };
	
	public static final int COL_TITLE = 0;
	public static final int COL_PUBLISHDATE = 1;
	public static final int COL_LINK = 2;
	public static final int COL_FEEDID = 3;
	public static final int COL_OLD = 4;
	public static final int COL_READ = 5;
	/**
	 * Favorite sits at position 6 of ALL_KEYS; every COL_ value must track its key's position
	 * there.
	 */
	public static final int COL_FAVORITE = 6;

	/**
	 * Static, so the path set by the most recently constructed DBAdapter is used by every helper
	 * method that builds DB_PATH + DB_NAME.
	 */
	private static String DB_PATH = "/data/data/com.EvvaVik.AnatomySMS/databases/";

	private static String DB_NAME = "AnatomySMSDB.db";
	
	public DBAdapter(Context ctx)
	{
		this.context = ctx;
		// Takes the directory from getDatabasePath, so the check, the copy and the open all use
		// the directory the platform assigns to this app.
		DB_PATH = ctx.getDatabasePath(DB_NAME).getParent() + "/";
		myDBHelper = new DatabaseHelper(context);
	}

	public DBAdapter open() throws SQLException 
	{
		// Replaces the helper made in the constructor. An IOException becomes an Error, and the
		// SQLException from openDataBase is passed to the caller.
		myDBHelper = new DatabaseHelper(context);
		try 
		{
			myDBHelper.createDataBase();
		} 
		catch (IOException ioe) 
		{
			throw new Error("Unable to create database");
		}

		try 
		{
			myDBHelper.openDataBase();
		} 
		catch (SQLException sqle) 
		{
			throw sqle;
		}
		return this;
	}

	/**
	 * Declares schema version 1 and leaves onCreate and onUpgrade empty, so tables and columns
	 * come only from the copied asset file.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper
	{
		private final Context myContext;

		public DatabaseHelper(Context context) 
		{
			super(context, DB_NAME, null, 1);
			this.myContext = context;
		}

		public void createDataBase() throws IOException {

			boolean dbExist = checkDataBase();

			if (!dbExist) 
			{
				// Opening through the helper first makes the database file and its directory
				// exist, so the FileOutputStream in copyDataBase can open that path and overwrite
				// it.
				this.getReadableDatabase();
				try 
				{
					copyDataBase();
				} 
				catch (IOException e) 
				{
					// Copy failures leave as an unchecked Error, so they get past the IOException
					// catch in open().
					throw new Error("Error copying database");
				}
			}

		}

		/**
		 * Check if the database already exist to avoid re-copying the file each time you open the application.
		 * @return true if it exists, false if it doesn't
		 */
		private boolean checkDataBase() 
		{
			SQLiteDatabase checkDB = null;
			try 
			{
				String myPath = DB_PATH + DB_NAME;
				// The read-write open succeeds only for an existing file SQLite can open.
				// Otherwise the SQLiteException is swallowed, checkDB stays null, and
				// createDataBase copies the asset.
				checkDB = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);
			} 
			catch (SQLiteException e) 
			{

			}
			if (checkDB != null) 
			{
				checkDB.close();
			}
			return checkDB != null;
		}

		/**
		 * Copies your database from your local assets-folder to the just created empty database in the
		 * system folder, from where it can be accessed and handled.
		 * This is done by transferring bytestream.
		 * */
		private void copyDataBase() throws IOException 
		{

			InputStream myInput = myContext.getAssets().open(DB_NAME);
			String outFileName = DB_PATH + DB_NAME;
			OutputStream myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1024-byte chunks until read returns no more bytes, e.g. a 3000-byte asset
			// takes writes of 1024, 1024 and 952.
			while ((length = myInput.read(buffer)) > 0) 
			{
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();

		}

		public void openDataBase() throws SQLException 
		{
			String myPath = DB_PATH + DB_NAME;
			// Writes the outer DBAdapter's myDataBase, the handle the delete and update methods
			// rely on.
			myDataBase = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);

		}

		@Override
		public synchronized void close()
		{
			// Closes the directly opened handle before super.close closes the helper's own
			// database.
			if (myDataBase != null)
			{
				myDataBase.close();
			}

				super.close();

		}


		@Override
		public void onCreate(SQLiteDatabase _db) 
		{
			

		}


		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) 
		{

		}

	}    

	public void close() 
	{
		myDBHelper.close();
	}

	/**
	 * Matches on publishedDate and title, then compares the title and date of the first returned
	 * row. With no match, getString throws, and the catch turns that into false.
	 */
	public boolean checkExistance(String title, String pubdate)
	{
        boolean exist = false;
		SQLiteDatabase db;
		Cursor c = null;
		String where = KEY_PUBDATE + "=? AND " + KEY_TITLE + "=?";
		try 
		{
			db = myDBHelper.getReadableDatabase();
			c = db.query(DATABASE_TABLE, ALL_KEYS, where, new String[] { String.valueOf(pubdate), title }, null, null, null, null);
            if(c!=null)
            {
                c.moveToFirst();
                if(title.equals(c.getString(0))&& pubdate.equals(c.getString(1)))
                {
                    exist = true;
                    c.close();
                }
                else
                {
                    exist = false;
                    c.close();
                }
            }
		}
		catch (Exception e)
        {
			e.getMessage();
		}
		c.close();
		return exist;
	}

	/**
	 * Builds the column values and hands them to insertToDb. The result is the new row id, -1 if
	 * SQLite rejects the insert, or 1 when a row with the same title and publishedDate already
	 * exists or the check throws. 1 is also a possible row id.
	 */
	public long insertRow(String title, String publishdate, String link, int feedid, String read, String old, String favorite, String author) 
	{
		long result = 1;
		// The content column receives the text of KEY_CONTENT, not a value from the caller.
		String content = KEY_CONTENT;

			myDataBase = myDBHelper.getWritableDatabase();
			
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_PUBDATE , publishdate);
			initialValues.put(KEY_TITLE , title);
			initialValues.put(KEY_LINK , link);
			initialValues.put(KEY_FEEDTYPEID, feedid);
			initialValues.put(KEY_READ, read);
			initialValues.put(KEY_OLD, old);
			initialValues.put(KEY_FAVORITE, favorite);
			initialValues.put(KEY_AUTHOR, author);
			initialValues.put(KEY_CONTENT, content);

			result = insertToDb(title, publishdate, initialValues,feedid, read, old);

		return result;
	}

	private long insertToDb(String title, String pubdate,	ContentValues initialValues, int feedid, String read, String old) 
	{
		long result = 1;
		myDataBase = myDBHelper.getWritableDatabase();
        try
        {
        // The duplicate test is on title plus publishedDate only; link and feed id play no part.
        if(checkExistance(title, pubdate)==false)
        {
			result= myDataBase.insert(DATABASE_TABLE, null,initialValues);
	    }
        }
        catch(Exception e2)
        {
            e2.getMessage();
        }

		return result;
	}

	/**
	 * The numeric id goes straight into the where clause. Returns true when at least one row was
	 * removed.
	 */
	public boolean deleteRow(long rowId) 
	{
		String where = KEY_ROWID + "=" + rowId;
		return myDataBase.delete(DATABASE_TABLE, where, null) != 0;
	}

	/**
	 * getAllRows(0) limits this to rows whose FeedTypeID is 0. Each one is deleted separately by
	 * the _id read from the last column of ALL_KEYS.
	 */
	public void deleteAll()
	{
		Cursor c = getAllRows(0);
		int rowIdColumn = c.getColumnIndexOrThrow(KEY_ROWID);
		if (c.moveToFirst())
		{
			do
			{
				deleteRow(c.getLong(rowIdColumn));
			} while (c.moveToNext());
		}
		c.close();
	}

	/**
	 * Distinct query on FeedTypeID, with the cursor already on its first row. Returns null if the
	 * query throws.
	 */
	public Cursor getAllRows(int feedid)
	{
		String where = null;

		Cursor c = null;
		try {
			myDataBase = myDBHelper.getReadableDatabase();
			where = KEY_FEEDTYPEID+ "=" + feedid ;
			c = myDataBase.query(true, DATABASE_TABLE, ALL_KEYS,where, null, null, null, null, null);
			if (c != null) {
				c.moveToFirst();
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return c;
	}

	/**
	 * Returns the matching rows positioned on the first one, so callers read columns without
	 * moving. With no match, those reads fail.
	 */
	public Cursor getRow(String fullLink)
	{
		String where = KEY_LINK + "=?";
		Cursor c = myDataBase.query(true, DATABASE_TABLE, ALL_KEYS, where, new String[] { String.valueOf(fullLink) }, null, null, null, null);
		if (c != null) 
		{
			c.moveToFirst();
		}
		return c;
	}

	/**
	 * Sets Read to "true" on every row with this link. Returns true if any row changed.
	 */
	public boolean updateRow(String link)
	{
		String read = "true";
		String where = KEY_LINK + "=?";
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_READ, read);
		return myDataBase.update(DATABASE_TABLE, newValues, where, new String[] { String.valueOf(link) }) != 0;
	}
	
	/**
	 * Same as updateRow, but sets old to "true". fillArrayList uses this so a row counts as new
	 * only once.
	 */
	public boolean UpdateOldState(String link)
	{
		String old = "true";
		String where = KEY_LINK + "=?";
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_OLD, old);
        return myDataBase.update(DATABASE_TABLE, newValues, where, new String[] { String.valueOf(link) }) != 0;
	}
}
