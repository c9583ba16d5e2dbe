package com.rsa.securidlib.android.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The library's database: the tokens table (columns of TokenColumn) and the datas table, which
 * holds the encrypted key of the stored seeds.
 */
class DatabaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "securidlib.db";
	private static final int DATABASE_VERSION = 1;

	DatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		StringBuilder columns = new StringBuilder();
		for (TokenColumn column : TokenColumn.values())
		{
			if (columns.length() > 0)
			{
				columns.append(", ");
			}
			columns.append(column.columnName()).append(' ').append(column.sqlType());
		}
		db.execSQL("CREATE TABLE tokens (" + columns + ")");
		db.execSQL("CREATE TABLE datas (DATAVALUE BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
