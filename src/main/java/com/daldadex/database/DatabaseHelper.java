package com.daldadex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldadex.util.Constants;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	public static final String TABLE_NAME     = "smszzmessages",
						       ID = "id",
	                           MESSAGE = "message",
	                           TIME    = "time";
	
	/**
	 * Built once at class load from Constants. Only checkDataBase uses this path, and it is not
	 * the file opened through super.
	 */
	private static String DBPATH  = "/data/com." + Constants.getConstants().getClienteSemAcentos().toLowerCase()
			+ "/databases/",
			                  DBNAME = Constants.getConstants().getClienteSemAcentos().toLowerCase()+".sqlite";
	
	/**
	 * constructor
	 * @param context - calling activity
	 */
	public DatabaseHelper(Context context){ 
	 super (context, "itaumessages.sqlite", null, 1);
	}

	/**
	 * function to create the messages table
	 * unless the database file already exists
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table is created only when checkDataBase fails to open DBPATH + DBNAME.
		if(!checkDataBase()){
			db.execSQL("CREATE TABLE "+TABLE_NAME+ "(" 
					+ID	+" INT,"
					+MESSAGE+" VARCHAR(300), "
					+TIME+" VARCHAR(30)"
					+",primary key(id)"
		+");");
		}
	}
	
	/**
	 * Raising the version passed to super makes this run, but it changes no schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * get SQLite database 
	 * @return - <code>SQLiteDatabase</code>.class
	 */
	public SQLiteDatabase getDatabase(){
		return this.getWritableDatabase();
	}
	
	/**
	 * verify if database already exist
	 * by trying to open it read-only
	 * @return true if database already exist
	 */
	private boolean checkDataBase(){		 
		SQLiteDatabase checkDB = null;
		try{
			checkDB = SQLiteDatabase.openDatabase(DBPATH + DBNAME,null ,
					SQLiteDatabase.OPEN_READONLY);
			checkDB.close();
		}catch(SQLiteException e){}
		// True only if the read-only open succeeded; a SQLiteException gives false.
		return checkDB != null;
	}
}
