/*
 * Implements TokenStorage over the tokens table, with TokenMapper turning Token objects into
 * encrypted, hashed column values and back. Each operation opens the writable database through the
 * helper, runs one query or change, and closes the helper in finally; SQLException and failed
 * inserts become DatabaseException. The cursor field is shared by listTokens, getToken and
 * replaceAllTokens, and closeCursor closes and clears it at the end of each. Serial numbers given
 * to getToken and deleteToken must be 1 to 12 ASCII digits, checked before the database is
 * touched.
 */
package com.rsa.securidlib.android.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.TokenNotFoundException;
import com.rsa.securidlib.tokenstorage.Token;
import com.rsa.securidlib.tokenstorage.TokenStorage;

import java.util.Enumeration;
import java.util.Vector;

public class SqliteTokenStorage implements TokenStorage {

  private SQLiteDatabase database;
  private DatabaseHelper helper;
  private TokenMapper mapper;
  private Cursor cursor;

  public SqliteTokenStorage(Context context) throws InvalidParameterException{
    if (null==context) {
      throw new InvalidParameterException();
    }
    
    helper = new DatabaseHelper(context);
    
    mapper = new TokenMapper(context);
    cursor = null;
  }

  /**
   * Compares the string's encoded bytes against '0' to '9': "0042" passes, while "12a" stops at
   * 'a'. An empty string returns true, so callers check length first.
   */
  private boolean isDigitsOnly(String s) {
    boolean digitsOnly = true;
    byte[] stringBytes = s.getBytes();
    for (int ii=0;ii<stringBytes.length;ii++) {
      if (stringBytes[ii]<'0' || stringBytes[ii]>'9') {
        digitsOnly = false;
        break;
      }
    }
    return digitsOnly;
  }
	/**
	 * Nulls the field after closing so a later call never reuses a closed cursor.
	 */
	private void closeCursor() {
		if (null!=cursor) {
      if (!cursor.isClosed()) {
      	cursor.close();
      }
      cursor = null;
		}
	}
	@Override
	public Enumeration listTokens() throws CryptoInitializationException, DatabaseException, DecryptFailException, EncryptFailException, InvalidParameterException {
		Vector allTokens = new Vector();
		try {
			if (null==helper) {
        throw new DatabaseException();
      	}
        database = helper.getWritableDatabase();
        if (null==database) {
        	throw new DatabaseException();
        }
            cursor = database.query("tokens", null, null, null, null, null, null);
      	if (null==cursor) {
      		throw new DatabaseException();
      	}
        // readAllTokens rejects an empty cursor with InvalidParameterException, so an empty table
        // is handled here and yields an empty enumeration.
        if (cursor.getCount()>0) {
          	cursor.moveToFirst();
          	allTokens = mapper.readAllTokens(cursor);
        } else {
        	allTokens.clear();
        }
        
		} catch(SQLException e) {
			throw new DatabaseException();
		} finally {
			// readAllTokens has already built every Token, so closing the cursor here loses
			// nothing.
			closeCursor();
			if (null!=helper) {
				helper.close();
			}
		}
		// Only each token's info leaves this method; the root seeds the mapper decrypted are
		// destroyed next, so callers receive no root seed.
		Vector tokenInfos = new Vector();
		tokenInfos.clear();
		for (int tokenIndex=0;tokenIndex<allTokens.size();tokenIndex++) {
			tokenInfos.addElement(((Token)allTokens.elementAt(tokenIndex)).getTokenInfo());
		}
		for (int tokenIndex=0;tokenIndex<allTokens.size();tokenIndex++) {
			((Token)allTokens.elementAt(tokenIndex)).getRootSeed().destroy();
		}
		allTokens.clear();
		return tokenInfos.elements();
	}
	@Override
	public void addToken(Token token) throws CryptoInitializationException, DatabaseException, DecryptFailException, EncryptFailException, InvalidParameterException {
		if (null==token) {
			throw new InvalidParameterException();
		}
		try {
			if (null==helper) {
        throw new DatabaseException();
      	}
        database = helper.getWritableDatabase();
        if (null==database) {
        	throw new DatabaseException();
        }
		ContentValues values = new ContentValues();
        // Encryption and hashing run before the insert, so a crypto failure leaves the table
        // unchanged.
        mapper.putToken(token, values);
        long retval = database.insert("tokens", null, values);
        if (-1==retval) {
        	throw new DatabaseException();
        }
		} catch(SQLException e) {
			throw new DatabaseException();
		} finally {
			if (null!=helper) {
				helper.close();
			}
		}
	}
	@Override
	public void deleteToken(Object serialNumberValue) throws DatabaseException, InvalidParameterException, TokenNotFoundException {
        // Rejects null, empty, overlong or non-digit serials: "123456789012" passes and
        // "1234567890123" fails. toString lets callers pass a String or a number.
        if ((null==serialNumberValue)||(serialNumberValue.toString().length()>12)||(0==serialNumberValue.toString().length())||(!isDigitsOnly(serialNumberValue.toString()))) {
			throw new InvalidParameterException();
		}
		try {
			if (null==helper) {
        throw new DatabaseException();
      	}
        database = helper.getWritableDatabase();
        if (null==database) {
        	throw new DatabaseException();
        }
        String serialNumber = serialNumberValue.toString();
        String clause = TokenColumn.SERIAL_NUMBER.columnName() + "=?";
        String [] where = {serialNumber};
		// delete returns the number of rows removed, and zero means no token had that serial.
		// TokenNotFoundException is not an SQLException, so it passes the catch unchanged.
		if (0==database.delete("tokens", clause, where)) {
			throw new TokenNotFoundException();
		}
		} catch(SQLException e) {
			throw new DatabaseException();
		} finally {
			if (null!=helper) {
				helper.close();
			}
		}
	}
	@Override
	public Token getToken(Object serialNumberValue) throws CryptoInitializationException, DatabaseException, DecryptFailException, EncryptFailException, InvalidParameterException, TokenNotFoundException {
		if ((null==serialNumberValue)||(0==serialNumberValue.toString().length())||(serialNumberValue.toString().length()>12)||(!isDigitsOnly(serialNumberValue.toString()))) {
			throw new InvalidParameterException();
		}
        try {
        	if (null==helper) {
        		throw new DatabaseException();
        	}
	        database = helper.getWritableDatabase();
            if (null==database) {
        	    throw new DatabaseException();
            }
            String clause = TokenColumn.SERIAL_NUMBER.columnName() + "=?";
            String [] where = {serialNumberValue.toString()};
            // The serial is bound to the ? placeholder rather than spliced into the SQL text.
            cursor = database.query("tokens", null, clause , where, null, null, null);
    	    if (null==cursor) {
    		    throw new DatabaseException();
    	    }
            if (cursor.getCount()==0) {
            	throw new TokenNotFoundException();
            }
    	    // If several rows share the serial, only the first one is returned.
    	    cursor.moveToFirst();
    	    // The mapper reads the row before the finally block closes the cursor and helper, so
    	    // the result is complete when they close.
    	    return mapper.readToken(cursor);
        } catch(SQLException e) {
			throw new DatabaseException();
		} finally {
			closeCursor();
			if (null!=helper) {
				helper.close();
			}
		}
	}
	@Override
	public void replaceAllTokens(Token firstToken) throws CryptoInitializationException, DatabaseException, DecryptFailException, EncryptFailException, InvalidParameterException {
		if (null==firstToken) {
			throw new InvalidParameterException();
		}
        try {
        	if (null==helper) {
        		throw new DatabaseException();
        	}
	        database = helper.getWritableDatabase();
            if (null==database) {
        	    throw new DatabaseException();
            }
	    	ContentValues values = new ContentValues();
            // Mapped before the transaction starts, so an encryption failure throws before any row
            // is deleted.
            mapper.putToken(firstToken, values);
            database.beginTransaction();
            try {
    	        database.delete("tokens", null, null);
    	    	// Confirms inside the transaction that the delete emptied the table; a leftover
    	    	// row aborts with DatabaseException.
    	    	cursor = database.query("tokens", null, null, null, null, null, null);
    	        if ((null==cursor)||(0!=cursor.getCount())) {
    	        	throw new DatabaseException();
    	        }
        	    long retval = database.insert("tokens", null, values);
                if (-1==retval) {
            	    throw new DatabaseException();
                }            		
            // Without this mark, endTransaction rolls back, so any failure above restores the
            // deleted tokens.
            database.setTransactionSuccessful();
            } finally {
    			database.endTransaction();
    		}
        } catch(SQLException e) {
			throw new DatabaseException();
		} finally {
			closeCursor();
			if (null!=helper) {
				helper.close();
			}
		}
	}
}
