/*
 * Records which tids and cids have been liked, in the laud and laudcom tables of a database opened
 * through MissGeOpenHelper. The SQLiteDatabase handle is static, so the first constructed DBHelper
 * opens it and every instance and static method shares it. The static check and add methods need
 * that construction first; before it, db is null, the exception is caught, and they return false.
 */
package com.quatator.fengrenyuan.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBHelper {
	private static final String LaudTblName = "laud";
	private static final String LaudComName = "laudcom";
	private MissGeOpenHelper mHelper;
	private static SQLiteDatabase db;
	private static final String TAG = "DB_DBHelper";
	private static Context c;
	private static int Version = 20;

	public DBHelper(Context _context) {
		c = _context;
		// Only the first instance opens the database; later constructors just replace the stored
		// context.
		if (db == null) {
			mHelper = new MissGeOpenHelper(c, Version);
			db = mHelper.getWritableDatabase();
		}
	}

	/**
	 * Dropping and recreating both tables empties all stored tids and cids.
	 */
	public void clearData() {
		if (db != null) {
			MissGeOpenHelper.DropTables(db);
			MissGeOpenHelper.CreateTables(db);
		}
	}

	public void close() {
	}

	//Check laud 
	public static boolean checkTid(String tid) {
		boolean mResult = false;
		String mSql = "select * from " + LaudTblName + " where tid =?;";
		try {

			// tid is bound as a query parameter rather than spliced into the SQL.
			Cursor mCur = db.rawQuery(mSql, new String[] { tid });
			// tid is the primary key, so a match has at most one row and any row means true.
			if (mCur != null && mCur.getCount() > 0) {
				mCur.close();
				mResult = true;
			} else {
				mCur.close();
				Log.v(TAG, "select Table " + LaudTblName + " ok");
			}
		} catch (Exception e) {
			Log.e(TAG, "select Table " + LaudTblName + " err ,sql: " + mSql);
		}
		return mResult;
	}

	//laud
	public static boolean addTid(String tid) {
		boolean mResult = false;
		String mSql = "";
		try {
			mSql = "insert into " + LaudTblName + " (tid) values (?);";
			// Inserting a tid already present violates the primary key; execSQL throws, the catch
			// logs it and the method returns false.
			db.execSQL(mSql, new Object[] { tid });
			mResult = true;
		} catch (Exception e) {
			Log.e(TAG, "insert  " + LaudTblName + " err ,sql: " + mSql + ";err:"
					+ e.toString());
		}
		return mResult;
	}

	//check comment
	public static boolean checkCid(String cid) {
		boolean mResult = false;
		String mSql = "select * from " + LaudComName + " where cid =?;";
		try {

			// Bound as a parameter; at most one row can match since cid is the primary key.
			Cursor mCur = db.rawQuery(mSql, new String[] { cid });
			if (mCur != null && mCur.getCount() > 0) {
				mCur.close();
				mResult = true;
			} else {
				mCur.close();
				Log.v(TAG, "select Table " + LaudComName + " ok");
			}
		} catch (Exception e) {
			Log.e(TAG, "select Table " + LaudComName + " err ,sql: " + mSql);
		}
		return mResult;
	}

	public static boolean addCid(String cid) {
		boolean mResult = false;
		String mSql = "";
		try {
			mSql = "insert into " + LaudComName + " (cid) values (?);";
			// A duplicate cid breaks the primary key, so the insert throws and false is returned.
			db.execSQL(mSql, new Object[] { cid });
			mResult = true;
		} catch (Exception e) {
			Log.e(TAG, "insert  " + LaudComName + " err ,sql: " + mSql + ";err:"
					+ e.toString());
		}
		return mResult;
	}
}
