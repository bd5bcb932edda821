/*
 * Wraps one SQLite database of four tables: drugs, active substances, pharmacies and settings.
 * open() must run before any other call, because it builds the helper and stores the writable
 * connection in mDb, which every query and write method shares. close() releases that connection.
 * Most fetch methods take the table name as a string and return a cursor that the caller moves
 * through and closes. The drug, substance and city lookups share one filter convention: "*" or
 * "All" means no name filter, "#" means names starting with a digit, and any other value is a
 * case-insensitive prefix.
 */
package ch.zenlerel.Progenerika;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ParseException;

import java.text.SimpleDateFormat;

public class LocalDB  {

	static final String DATABASE_NAME = "DrugsNewDBC";
	static final String Drug = "Drugs";
	static final String ActiveSub = "ActiveSubstance";
	static final String Pharmacy = "PharmacyTable";
	static final String settings = "settings";

	/**
	 * Raising this makes the helper call onUpgrade on databases created with a lower version.
	 */
	private static final int DATABASE_VERSION = 3;
	/**
	 * Every table gets an autoincrement integer id and otherwise only text columns, apart from the
	 * settings column UpdateInterval. Drug rows are told apart by DrugId and LangCode.
	 */
	private static final String Table1 = "create table "+ Drug + "( id  integer primary key autoincrement ," +
			"DrugId" + "	text," + "Drugs_name" + "  text,LangCode"+"  text" + ")";
	private static final String Table2 = "create table "+ settings + " (id  integer primary key autoincrement ," +
			"Language" + "	text," +"Drugs_version" + "  text,UpdateInterval"  + " integer ," +"lastupdatedate" + " text" + ")";
	private static final String Table3 = "create table "+ ActiveSub + "( id   integer primary key autoincrement," +
			"substance_name" + "	text," + "Drugs_id" + "  text" +  ")";
	/**
	 * The city queries list only rows whose Code is '*'. Longitude, Latitude and ZipCode are text,
	 * so ZipCode orders as text rather than as a number.
	 */
	private static final String Table4 = "create table "+ Pharmacy + "( id  integer primary key autoincrement ," +
			"PharmacyName" + "	text," + "AddressforGeolocation" + "  text," +"PhoneNumber" + "	text," +
			 "Longitude" + "	text," + "Latitude" + "	text," + "ZipCode" + "	text," +"City" + "	text,Code" + "  text" +  ")";
	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * SQLiteOpenHelper calls onCreate when the database file does not yet exist and onUpgrade when
	 * its stored version is below DATABASE_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {



		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(Table1);
			db.execSQL(Table2);
			db.execSQL(Table3);
			db.execSQL(Table4);
		}

		/**
		 * The old and new versions are ignored: all four tables are dropped and recreated empty,
		 * so any stored data must be loaded again through insert_values.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + Drug);
			db.execSQL("DROP TABLE IF EXISTS " + settings);
			db.execSQL("DROP TABLE IF EXISTS " + ActiveSub);
			db.execSQL("DROP TABLE IF EXISTS " + Pharmacy);
			onCreate(db);
		}
	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public LocalDB(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new instance
	 * of the database. If it cannot be created, throw an exception to signal
	 * the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public LocalDB open() throws SQLException {
		// getWritableDatabase is what triggers onCreate or onUpgrade on first use; until this line
		// runs, mDb is null.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Unlike the other fetch methods, this moves the cursor to its first row before returning, so
	 * callers read it without calling moveToNext first.
	 */
	public Cursor fetchBar( String Table,long empId)
			throws SQLException {

		Cursor mCursor = mDb.query(true, Table, new String[] {
				"bar_name", "qty" }, "_id" + "=" + empId, null,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * No where clause is passed, so every row of the table is overwritten; the result is false
	 * when the table is empty.
	 */
	public boolean updateSettings(String Table, ContentValues args) {
		return mDb.update(Table, args, null, null) > 0;
	}

	/**
	 * The table name is pasted into the SQL text rather than bound, so callers pass one of the
	 * table-name constants.
	 */
	public Cursor fetchproductfs(String Table) throws SQLException {



		Cursor mCursor =
				mDb.rawQuery("SELECT DrugId , Drugs_name FROM " + Table,null);

		return mCursor;
	}

	public Cursor fetchDrugs( String Table,String name,String langCode)throws SQLException {
        Cursor mCursor;
		// A null name throws NullPointerException here. In the prefix branch "asp" is bound as
		// "asp%", and the upper() on both sides lets it match "Aspirin".
		if(!(name.equals("*"))&&!(name.equals("All"))) {
if(name.equals("#")){
	 mCursor =
			mDb.rawQuery("SELECT  DrugId, Drugs_name FROM " + Table +
					"  WHERE LangCode=? AND ( Drugs_name LIKE '0%' OR  Drugs_name LIKE '1%' OR  Drugs_name LIKE '2%' OR Drugs_name LIKE '3%' OR  Drugs_name LIKE '4%' OR Drugs_name LIKE '5%' OR Drugs_name LIKE '6%' OR Drugs_name LIKE '7%' OR  Drugs_name LIKE '8%' OR Drugs_name LIKE '9%')",new String[]{ String.valueOf(langCode) });
}else
	 mCursor =
			mDb.rawQuery("SELECT  DrugId, Drugs_name FROM " + Table +
					"  WHERE LangCode=? AND upper(Drugs_name) like upper(?) ",new String[]{ String.valueOf(langCode), name + "%" });
		}else
	 mCursor =
			mDb.rawQuery("SELECT  DrugId, Drugs_name FROM " + Table +
					"  WHERE upper(LangCode) = upper(?) ",new String[]{ String.valueOf(langCode) });
		return mCursor;
	}

	public Cursor fetchActiveSub( String Table,String name)throws SQLException {
        Cursor mCursor;
		if(!(name.equals("*"))&&!(name.equals("All"))) {
			if(name.equals("#")){
				 mCursor =
						mDb.rawQuery("SELECT  Drugs_id, substance_name FROM " + Table +
								"  WHERE  substance_name LIKE '0%' OR  substance_name LIKE '1%' OR  substance_name LIKE '2%' OR substance_name LIKE '3%' OR  substance_name LIKE '4%' OR substance_name LIKE '5%' OR substance_name LIKE '6%' OR substance_name LIKE '7%' OR  substance_name LIKE '8%' OR substance_name LIKE '9%'",null);
			}else
			 mCursor =mDb.
					query(true, Table,new String[]{ "Drugs_id","substance_name"},"upper (substance_name) like upper (?) ORDER BY substance_name", new String[]{ name + "%" }, null, null, null, null);
		}else
			 mCursor =mDb.
					query(Table,new String[]{ "Drugs_id","substance_name"},null, null, null, null, null);
		return mCursor;
	}

	public Cursor fetchpharmacyCity( String Table,String name)throws SQLException {
		Cursor mCursor;
		if(!(name.equals("*"))&&!(name.equals("All"))) {
			if(name.equals("#")){
				mCursor =
						mDb.rawQuery("SELECT  City, City FROM " + Table +
								"  WHERE ( City LIKE '0%' OR  City LIKE '1%' OR City LIKE '2%' OR City LIKE '3%' OR  City LIKE '4%' OR City LIKE '5%' OR City LIKE '6%' OR City LIKE '7%' OR  City LIKE '8%' OR City LIKE '9%') AND Code='*'",null);
			}else
				mCursor =mDb.
						query(true, Table,new String[]{ "City","City"},"upper (City) like upper (?) AND Code='*' ", new String[]{ name + "%" }, null, null, null, null);
		}else
			mCursor =mDb.rawQuery("SELECT  City, City FROM " + Table +
							"  WHERE Code='*' ORDER BY City ",null);
		return mCursor;
	}

	public Cursor fetchpharmacy( String Table,String name)throws SQLException {

			// The match on City is exact and case-sensitive, and the id returned here is the value
			// that fetchpharmacy_map expects as its name argument.
			Cursor	mCursor =
					mDb.rawQuery("SELECT id,PharmacyName,AddressforGeolocation ,PhoneNumber,Longitude,Latitude,ZipCode FROM  " + Table +
							"  WHERE City=? order by ZipCode",new String[]{ String.valueOf(name) });

		return mCursor;
	}


	public Cursor fetchpharmacy_map( String Table,String name)throws SQLException {

		// name is compared with the primary key id, so the cursor holds at most one row.
		Cursor mCursor =
				mDb.rawQuery("SELECT PharmacyName,AddressforGeolocation ,Longitude,Latitude,ZipCode FROM  " + Table +
						"  WHERE id=? order by ZipCode",new String[]{ String.valueOf(name) });

		return mCursor;
	}

	public Cursor getNames( String Table)throws SQLException {

		Cursor mCursor =
				mDb.rawQuery("SELECT  Drugs_name  FROM " + Table,null);

		return mCursor;
	}

	public Cursor NewQuery()throws SQLException {

		Cursor mCursor =
				mDb.rawQuery("SELECT PharmacyName,City FROM PharmacyTable ORDER BY distance(Latitude, Longitude, 47.3673009, 8.5393579)",null);

		return mCursor;
	}

	public Cursor getLang( String Table)throws SQLException {

		Cursor mCursor =
				mDb.rawQuery("SELECT  Language, Drugs_version ,UpdateInterval ,lastupdatedate  FROM " + Table,null);

		return mCursor;
	}


	/**
	 * Returns one row with column drgs counting the non-null DrugId values, which is 0 for an
	 * empty table.
	 */
	public Cursor getLangv( String Table)throws SQLException {

		Cursor mCursor =
				mDb.rawQuery("SELECT count(DrugId) as drgs FROM " + Table,null);

		return mCursor;
	}


	public Cursor get_version( String Table)throws SQLException {

		Cursor mCursor =
				mDb.rawQuery("SELECT  Drugs_version  FROM " + Table,null);

		return mCursor;

	}

	/**
	 * The caller's SQL runs exactly as given, with no bound arguments.
	 */
	public Cursor getValues( String SQL)throws SQLException {

		Cursor mCursor =
				mDb.rawQuery(SQL,null);

		return mCursor;

	}
	public long insert_values(String Table, ContentValues initialValues) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return mDb.insert(Table, null, initialValues);
	}

	/**
	 * Collects every id as a string, in the order the query returns them, and returns an empty
	 * array when the table has no rows.
	 */
	public String[] getAllValues(String Table) {

		String result[];
		Cursor cursor = mDb.query(Table, new String[] { "id" },
				null, null, null, null,null);

		if (cursor.getCount()>0){
			result=new String[cursor.getCount()];
			int index=0;
		while (cursor.moveToNext()) {
			result[index]=cursor.getString(cursor.getColumnIndex("id"));
			index++;
		}
			return result;
		}
		else{
			result=new String[0];
			return result;
		}
	}


	public String toUpperFirst(String s)
	{
		// An empty string returns null. Words are rejoined with single spaces, so " aspirin \t forte"
		// becomes "Aspirin Forte".
		if(s.length()>0){
			// capitalise the first letter of every whitespace-separated word
			StringBuilder result = new StringBuilder(s.length());
			String[] words = s.trim().split("\\s+");
			for(int i=0,l=words.length;i<l;++i) {
				if(i>0) result.append(" ");
				// Only the first letter changes, so "aSPIRIN" becomes "ASPIRIN". A whitespace-only
				// string trims to one empty word and returns "" rather than null.
				if(words[i].length()>0) result.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
			}
			return result.toString();
		}
		else return null;
	}

	public void del(String tab){
		// Removes all rows but keeps the table itself.
		mDb.delete(tab, null, null);
	}

	public String datecal(){
		java.util.Date today=new java.util.Date();
		// The pattern is a two-digit day, an abbreviated month name in the default locale, and a
		// two-digit year; find parses the same pattern, so a string from here parses back to
		// midnight of that day.
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yy");

		return formatter.format(today);
	}

	public java.util.Date find(String dd){
		java.util.Date date = null;
		try{
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yy");
			// Input that does not fit the pattern leaves date null, so callers must handle a null
			// result.
			date = formatter.parse(dd);
		}
		catch (ParseException e) {
			System.out.println("Exception :"+e);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}

		 return date;

	}

}
