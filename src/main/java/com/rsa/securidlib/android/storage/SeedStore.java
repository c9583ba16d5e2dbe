/*
 * Keeps one device-local key in the datas table. decryptSeed returns it in clear, and on first use
 * creates a random 16-byte key and stores it encrypted under the CryptoEngine device id. loadSeed
 * and saveSeed each open the writable database through the helper and close the helper in finally,
 * so no connection outlives a call. TokenMapper calls decryptSeed whenever it encrypts, decrypts
 * or hashes a token, so this key underlies every token it stores.
 */
package com.rsa.securidlib.android.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.rsa.securidlib.crypto.SecretBuffer;
import com.rsa.securidlib.crypto.engine.CryptoEngine;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

public class SeedStore {

	private SQLiteDatabase database;
	private DatabaseHelper helper;

	public SeedStore(Context context) throws InvalidParameterException {
		if (null==context) {
			throw new InvalidParameterException();
		}
		helper = new DatabaseHelper(context);
	}
	/**
	 * Inserts a new row rather than updating one, so it depends on decryptSeed calling it only
	 * when loadSeed found nothing; loadSeed reads just the first row the query returns.
	 */
	private void saveSeed(byte[] seed) throws DatabaseException, InvalidParameterException {
		if (null==seed) {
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
			values.put("DATAVALUE", seed);
			// insert reports failure as -1 rather than throwing, hence the explicit check.
			long retval = database.insert("datas", null, values);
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
	private byte[] loadSeed() throws DatabaseException {
    byte[] seed = null;
		try {
			if (null==helper) {
				throw new DatabaseException();
      		}
	    	database = helper.getWritableDatabase();
        if (null==database) {
        	throw new DatabaseException();
	    	}
	    	// On the first run this returns no rows, which leaves seed null and tells decryptSeed
	    	// to create a key.
	    	Cursor cursor = database.query("datas", null, null, null, null, null, null);
	    	try {
	    	if (cursor.getCount()>0) {
      			if (!cursor.isFirst()) {
      				cursor.moveToFirst();
      			}
      			if (!cursor.isNull(0)) {
      				seed = cursor.getBlob(0);
      			}
      			if (!cursor.isClosed()) {
                  	cursor.close();
      			}
      		}
	    	} finally {
	    		// The inner close covers the normal path; this one covers an exception while
	    		// reading, and the isClosed check prevents a second close.
	    		if (!cursor.isClosed()) {
	    			cursor.close();
	    		}
	    	}
		} catch(SQLException e) {
			throw new DatabaseException();
		} finally {
			if (null!=helper) {
				helper.close();
			}
		}
		return seed;
	}
	/**
	 * Returns the key in clear. SQLite, device-id and encryption failures all become
	 * DecryptFailException, so a failing first-time store also reports as a decrypt failure.
	 */
	protected byte[] decryptSeed() throws DecryptFailException, InvalidParameterException {
		// Serves as the new key only when nothing is stored; otherwise it is replaced by decrypt's
		// result, whose length the stored data decides.
		byte[] seed = new byte[16];
	    try {
	    	byte[] encSeed = loadSeed();
	    	if (null==encSeed) {
	    		// No stored seed yet: generate one and store it encrypted with the device id.
	    		CryptoEngine.getInstance().fillRandom(seed);
	    		encSeed = CryptoEngine.getInstance().encrypt(seed, CryptoEngine.getInstance().getDeviceId());
	    		saveSeed(encSeed);
	    	} else {
	    		seed = CryptoEngine.getInstance().decrypt(encSeed, CryptoEngine.getInstance().getDeviceId());
	    	}
	    	// Only the encrypted copy is wiped; the clear key goes back to the caller.
	    	SecretBuffer.wipe(encSeed);
	    } catch(EncryptFailException e) {
	    	throw new DecryptFailException();
	    } catch(DeviceIDInaccessibleException e) {
	    	throw new DecryptFailException();
	    } catch(DatabaseException e) {
	    	throw new DecryptFailException();
	    }
	    return seed;
	}
}
