/*
 * Creates and versions the local SQLite database that holds the to-do table. SQLiteOpenHelper
 * calls onCreate to run the table DDL when no database file exists yet. It calls onUpgrade when
 * the stored version is lower than DATABASE_VERSION.
 */
package com.taltanor.abbysplanner.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AbbyPlannerDbHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "AbbysPlannerDataBase.db";
	
	//version of the database
	public static final int DATABASE_VERSION = 2;	

	private static final String CREATE_TO_DO_TABLE = "create table TODOITEM(ID integer primary key autoincrement, " 
			+ "TITLE text not null, " 
			+ "DESCRIPTION text ," 
			+ "COMPLETE  text, " 
			+ "ITEMDATE text, " 
			+ "ASSOCIATE_TO_DO_NUMBER integer, " 
			+ "TIME_TO_COMPLETE integer, " 
			+ "IMPORTANT text, "
			+ "TRANSFERRED text );"; 
	
	public AbbyPlannerDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {	
		database.execSQL(CREATE_TO_DO_TABLE);
	}
	//gets called if database VERSION mismatch
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs for any lower stored version and ignores oldVersion and newVersion, so it always
		// adds TRANSFERRED. Fresh databases get that column from CREATE_TO_DO_TABLE instead.
		db.execSQL("ALTER TABLE TODOITEM ADD COLUMN TRANSFERRED text ");
	}

}
