package com.rsa.securidlib.android.storage;

/**
 * Columns of the tokens table, in table order: a query of all columns finds each at its ordinal.
 */
enum TokenColumn
{
	SERIAL_NUMBER("TEXT"),
	NICKNAME("TEXT"),
	EXPIRATION_DATE("INTEGER"),
	PIN_TYPE("INTEGER"),
	PRN_PERIOD("INTEGER"),
	PRN_LENGTH("INTEGER"),
	ROOT_SEED("BLOB"),
	OTP_MODE("INTEGER"),
	DEVICE_BINDING_DATA("TEXT"),
	TOKEN_HASH("BLOB");

	private final String sqlType;

	TokenColumn(String sqlType)
	{
		this.sqlType = sqlType;
	}

	String columnName()
	{
		return name();
	}

	int columnIndex()
	{
		return ordinal();
	}

	String sqlType()
	{
		return sqlType;
	}
}
