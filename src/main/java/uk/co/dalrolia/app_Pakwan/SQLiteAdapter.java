/*
 * Wraps a local SQLite database with two tables. One holds recipe types, each with an integer ID
 * primary key, a name and an image blob; the other holds rows of five interface words. Callers
 * must call open() before any other method, because it creates the helper and the writable
 * database that every query uses, and should call close() when finished. Insert and delete methods
 * fill and clear the tables. Reader methods return names, IDs, words, a row count, the highest ID,
 * or a decoded image for one ID.
 */
package uk.co.dalrolia.app_Pakwan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class SQLiteAdapter {
	public static final String RECIPE_TYPE_TABLE = "TYPE_TABLE";

	public static final String RECIPE_DATABASE = "MY_DATABASE";

	public static final int DATABASE_VERSION = 1;

	public static final String KEY_ID = "ID";
	// recipe_type for list of recipes
	public static final String RECIPE_TYPE = "RECIPE_TYPE";
	// recipe_img for image of recipe
	private static final String IMG_TYPE = "TYPE_IMG";
	// general words
	public static final String GENERALWORDS_TABLE = "GENERAL_WORDS";
	/**
	 * These column names are written out literally in the SQL in SQLiteHelper.onCreate, so
	 * renaming a constant means editing that statement as well.
	 */
	private static final String TEST_WORD = "TEST";
	private static final String INGRED_WORD = "INGREDIENT";
	private static final String PROC_WORD = "PROCEDURE";
	private static final String PROCS_WORD = "PROCEDURES";
	private static final String PEOPLE_WORD = "PEOPLE_WORD";
	/**
	 * Both fields stay null until open() runs, so calling any query or insert earlier fails.
	 */
	private SQLiteHelper sqLiteHelper;
	private SQLiteDatabase sqLiteDatabase;

	private Context context;

	public SQLiteAdapter(Context c) {
		context = c;
	}

	public SQLiteAdapter open() throws SQLException {
		sqLiteHelper = new SQLiteHelper(context);
		// On the first call, getWritableDatabase creates the file and runs SQLiteHelper.onCreate.
		// open returns this so it can be chained after the constructor.
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		sqLiteHelper.close();
	}

	/**
	 * The array needs at least five entries, stored in index order as test, ingredient, procedure,
	 * procedures and people. SQLiteDatabase.insert returns the new row ID, or -1 on failure.
	 */
	public long insert_GeneralWords(String[] generalwords) {
		ContentValues contentValues_general = new ContentValues();

		contentValues_general.put(TEST_WORD, generalwords[0]);
		contentValues_general.put(INGRED_WORD, generalwords[1]);
		contentValues_general.put(PROC_WORD, generalwords[2]);
		contentValues_general.put(PROCS_WORD, generalwords[3]);
		contentValues_general.put(PEOPLE_WORD, generalwords[4]);

		return sqLiteDatabase.insert(GENERALWORDS_TABLE, null,
				contentValues_general);
	}

	public long insert_RecipeTypes(String RecipeType, int PriKey, byte[] img) {
		ContentValues contentValues = new ContentValues();

		contentValues.put(RECIPE_TYPE, RecipeType);

		contentValues.put(KEY_ID, PriKey);

		contentValues.put(IMG_TYPE, img);

		// CONFLICT_IGNORE means that inserting an ID that already exists skips the row and keeps
		// the stored name and image.
		return sqLiteDatabase.insertWithOnConflict(RECIPE_TYPE_TABLE, null,
				contentValues, SQLiteDatabase.CONFLICT_IGNORE);

	}

	public void deleteAll() {
		// Only the rows are removed, so both tables stay in place for later inserts.
		sqLiteDatabase.delete(RECIPE_TYPE_TABLE, null, null);
		sqLiteDatabase.delete(GENERALWORDS_TABLE, null, null);

	}

	public void emptyTable(String table) {
		sqLiteDatabase.delete(table, null, null);
	}

	/**
	 * Returns true when the recipe-type table has no rows, whatever the words table holds.
	 */
	public boolean checkForTables() {
		boolean tablesEmpty = false;

		int numWords = (int) DatabaseUtils.queryNumEntries(sqLiteDatabase,
				GENERALWORDS_TABLE);
		int numTypes = (int) DatabaseUtils.queryNumEntries(sqLiteDatabase,
				RECIPE_TYPE_TABLE);
		if (numTypes == 0) {
			tablesEmpty = true;
		}
		return tablesEmpty;
	}

	// The highest ID in the recipe-type table; a NULL max of an empty table reads as 0.
	int maxKeySQLite() {
		return (int) DatabaseUtils.longForQuery(sqLiteDatabase, "select max("
				+ KEY_ID + ") from " + RECIPE_TYPE_TABLE, null);
	}

	/**
	 * Each row adds five strings in column order, so one row gives indices 0 to 4 and two rows
	 * give ten entries. An empty table gives an empty array.
	 */
	String[] getgeneralwords() {
		String[] columns = new String[] { TEST_WORD, INGRED_WORD, PROC_WORD,
				PROCS_WORD, PEOPLE_WORD };
		Cursor c = sqLiteDatabase.query(GENERALWORDS_TABLE, columns, null,
				null, null, null, null);
		c.moveToFirst();

		int iTest = c.getColumnIndex(TEST_WORD);
		int iIngred = c.getColumnIndex(INGRED_WORD);
		int iProc = c.getColumnIndex(PROC_WORD);
		int iProcs = c.getColumnIndex(PROCS_WORD);
		int iPeople = c.getColumnIndex(PEOPLE_WORD);

		ArrayList<String> listarr = new ArrayList<String>();

		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

			listarr.add(c.getString(iTest));
			listarr.add(c.getString(iIngred));
			listarr.add(c.getString(iProc));
			listarr.add(c.getString(iProcs));
			listarr.add(c.getString(iPeople));

		}

		// The cursor is deactivated and closed before the list is converted, because the strings
		// are already copied into listarr.
		c.deactivate();
		c.close();
		String[] list = listarr.toArray(new String[listarr.size()]);

		return list;
	}

	/**
	 * id is matched against ID. Index 2 is the image column from the columns array. If no row
	 * matches or decoding throws, the result is null.
	 */
	Bitmap getimage(long id) {
		String[] columns = new String[] { KEY_ID, RECIPE_TYPE, IMG_TYPE };
		// The long id is joined straight into the selection, so it always forms a numeric
		// comparison such as ID=5.
		Cursor c = sqLiteDatabase.query(RECIPE_TYPE_TABLE, columns, KEY_ID
				+ "=" + id, null, null, null, null);

		c.moveToFirst();
		Bitmap b = null;
		try {
			byte[] imgByte = c.getBlob(2);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(imgByte);
			b = BitmapFactory.decodeStream(inputStream);
			c.close();
		} catch (Exception e) {
			c.close();
			c.deactivate();

		}
		return b;
	}

	/**
	 * Counts every row in the recipe-type table, one per stored type.
	 */
	public int getlist_length() {

		return (int) DatabaseUtils.queryNumEntries(sqLiteDatabase,
				RECIPE_TYPE_TABLE);
	}

	int[] getlist_of_Ids() {
		String[] columns = new String[] { KEY_ID, RECIPE_TYPE, IMG_TYPE };
		// This uses the same query without ORDER BY as getRecipeTypeNames, so both return rows in
		// the order SQLite reads them.
		Cursor c = sqLiteDatabase.query(RECIPE_TYPE_TABLE, columns, null, null,
				null, null, null);

		ArrayList<Integer> idlistarr = new ArrayList<Integer>();
		int iRow = c.getColumnIndex(KEY_ID);

		c.moveToFirst();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			idlistarr.add(c.getInt(iRow));

		}
		// The boxed Integers are copied into a primitive array the same size as the list, so an
		// empty table gives a zero-length array.
		int[] idlist = new int[idlistarr.size()];
		for (int i = 0; i < idlist.length; i++)
			idlist[i] = idlistarr.get(i).intValue();

		c.close();
		return idlist;
	}

	String[] getRecipeTypeNames() {
		String[] columns = new String[] { KEY_ID, RECIPE_TYPE, IMG_TYPE };
		Cursor c = sqLiteDatabase.query(RECIPE_TYPE_TABLE, columns, null, null,
				null, null, null);

		ArrayList<String> listarr = new ArrayList<String>();
		// Only the RECIPE_TYPE column is read, although the query also fetches the ID and the
		// image blob.
		int iRow = c.getColumnIndex(RECIPE_TYPE);

		c.moveToFirst();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			listarr.add(c.getString(iRow));

		}
		String[] list = listarr.toArray(new String[listarr.size()]);

		c.close();

		return list;

	}

	public class SQLiteHelper extends SQLiteOpenHelper {
		public SQLiteHelper(Context context, String name,
				SQLiteDatabase.CursorFactory cursorFactory, int version) {
			super(context, name, cursorFactory, version);

		}

		public SQLiteHelper(Context c) {
			// This constructor fixes the database name and version, and open() uses it.
			super(c, RECIPE_DATABASE, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// ID is declared integer primary key, so it serves as SQLite's row ID, and
			// insert_RecipeTypes relies on it to detect duplicate IDs.
			db.execSQL("create table "
					+ RECIPE_TYPE_TABLE
					+ " (ID integer primary key, RECIPE_TYPE text not null, TYPE_IMG BLOB);");

			// All five word columns are NOT NULL, so insert_GeneralWords fails and returns -1 when
			// any of its first five entries is null.
			db.execSQL("create table GENERAL_WORDS (TEST text not null, INGREDIENT text not null, PROCEDURE text not null, PROCEDURES text not null, PEOPLE_WORD text not null);");

			// all DB created(Tables)
		}

		/**
		 * DATABASE_VERSION is 1. If the version is raised, this runs and leaves the existing
		 * tables unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
