/*
 * Opens the missge.db database at the version passed in and creates its two tables, laud keyed by
 * tid and laudcom keyed by cid, each a single varchar(32) primary key column. CreateTables and
 * DropTables are static so DBHelper.clearData can call them on an open database. onUpgrade makes
 * no changes, so a higher version keeps the existing tables and rows.
 */
package com.quatator.fengrenyuan.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MissGeOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "missge.db";
	private static final String LaudTblName = "laud";
	private static final String LaudComName = "laudcom";
	private static final String TAG = "OpenHelper";

	public MissGeOpenHelper(Context context, int version) {
		super(context, DATABASE_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		CreateTables(db);
	}

	public static void CreateTables(SQLiteDatabase db) {
		try {
			// IF NOT EXISTS lets this run again over tables that already exist without throwing.
			db.execSQL("CREATE  TABLE IF NOT EXISTS `laud` (`tid` varchar(32) NOT NULL , PRIMARY KEY (`tid`) )");
			db.execSQL("CREATE  TABLE IF NOT EXISTS `laudcom` (`cid` varchar(32) NOT NULL , PRIMARY KEY (`cid`) )");
			Log.v(TAG, "Create Table users ok");
		} catch (Exception e) {
			// Any failure lands here and is only logged, so callers never see a creation error.
			Log.v(TAG, "Create Table " + LaudTblName + " err,table exists.");
			Log.v(TAG, "Create Table " + LaudComName + " err,table exists.");
		}
	}

	public static void DropTables(SQLiteDatabase db) {
		try {
			// IF EXISTS lets the drop succeed even when a table is missing.
			db.execSQL("drop table IF EXISTS " + LaudTblName);
			db.execSQL("drop table IF EXISTS " + LaudComName);
			Log.v(TAG, "drop tables succcess");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
