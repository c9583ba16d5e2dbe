package com.daldadex.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Message store over the table built by DatabaseHelper. The database is opened writable here and
 * stays open until closeDatabase().
 */
public class DatabaseAdapter extends Activity {
	
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	
	/**
	 * constructor
	 * build object to access data of database
	 * @param context calling context
	 */
	public DatabaseAdapter (Context context)
	{
		dbHelper = new DatabaseHelper (context);
		database = dbHelper.getDatabase();
	}

	/**
	 * function to insert a message
	 * nothing is inserted if a message with the same id is already saved
	 * @param smszzMessage message to be saved
	 */
	public void insertMessage(Message smszzMessage){
		if(smszzMessage!=null){
			Log.d("===","Inserting ID "+smszzMessage.getId());
			// This runs before the insert because id is the table's primary key. getMessage also
			// returns null for a failed query, so in that case the insert is still attempted.
			if(getMessage(smszzMessage.getId())==null){
				ContentValues cv = new ContentValues();
	        	cv.put(DatabaseHelper.ID, smszzMessage.getId());
	        	cv.put(DatabaseHelper.MESSAGE, smszzMessage.getMessage());
		        cv.put(DatabaseHelper.TIME, smszzMessage.getTimestamp());
		        database.insert(DatabaseHelper.TABLE_NAME, null, cv);
			}
		}
	}
	
	/**
	 * remove message indicated by message id
	 * @param ID id of message to be removed
	 */
	public void removeMessage(String ID){
		if(ID!=null){
			// The id is passed as a bound argument rather than spliced into the SQL.
			database.delete(DatabaseHelper.TABLE_NAME, "id = ?", new String[] { ID });
		}		
	}
	
	/**
	 * remove all messages saved
	 */
	public void removeAllMessages(){
		database.delete(DatabaseHelper.TABLE_NAME, null, null);
	}
	
	/**
	 * return message by provided message id
	 * this function do a database query to retrieve 
	 * specific message
	 * @param ID message id
	 * @return <code>Message</code>.class
	 */
	public Message getMessage(String ID){
		// Returns null for a null or empty id, when no row matches, or on any exception. Only the
		// first row is read.
		Cursor c = null;
		Message smszzManagerMessage = null;
		try{
			if(ID!=null && ID.length()>0){
				String sql = "select * from "+DatabaseHelper.TABLE_NAME+
							 " where "+DatabaseHelper.ID+" = ?";
				
				c = database.rawQuery(sql, new String[] { ID });
				
				startManagingCursor(c);
				
				if(c!=null && c.getCount()>0){
	        		c.moveToFirst();
	        		String messageReturned    = c.getString(c.getColumnIndex(DatabaseHelper.MESSAGE));      		
	        		String timeStamp          = c.getString(c.getColumnIndex(DatabaseHelper.TIME));
	        		smszzManagerMessage = new Message(ID, messageReturned, timeStamp);
	        	}
			}
		}catch(Exception e){
		}finally{
			// Runs on every path, including after a swallowed exception.
			if(c!=null){
				c.close();
			}
		}
		return smszzManagerMessage;
	}
	
	/**
	 * Retrieve all saved messages ordered by inverse date time
	 * @return List of <code>Message</code>.class 
	 */
	public List<Message> getMessages(){
		// Returns null, not an empty list, when there are no rows or the query fails.
		Cursor c = null;
		List<Message> menssagens =null;
		try{
			// Times are stored as text. For fixed-width yyyyMMddHHmmss values, descending string
			// order puts the newest first.
			String sql = "select * from "+DatabaseHelper.TABLE_NAME+
						 " order by "+DatabaseHelper.TIME+" DESC";
			
			c = database.rawQuery(sql, null);
			
			startManagingCursor(c);
			
			if(c!=null && c.getCount()>0){
				menssagens = new ArrayList<Message>();
	        	while(c.moveToNext()){
	        		String idReturned         = c.getString(c.getColumnIndex(DatabaseHelper.ID));
	        		String messageReturned    = c.getString(c.getColumnIndex(DatabaseHelper.MESSAGE));
	        		String timeStamp          = c.getString(c.getColumnIndex(DatabaseHelper.TIME));
	        		
	        		Message smszzManagerMessage = new Message(idReturned, messageReturned, timeStamp);
	        		menssagens.add(smszzManagerMessage);
	        	}
			}
		}catch(Exception e){
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return menssagens;
	}
	
	/**
	 * Return the distinct timestamps of all saved messages
	 * ordered by inverse date time
	 * @return Array of <code>String</code>.class of timestamps
	 */
	public String[] getTimestamps(){
		Cursor c = null;
		// Null when there are no rows or on failure. The array is sized by the distinct count, so
		// every slot gets filled.
		String timeStamps[] = null;
		try{
			String sql = "select distinct "+DatabaseHelper.TIME+" from "+DatabaseHelper.TABLE_NAME+
						 " order by "+DatabaseHelper.TIME+" DESC";
    		c = database.rawQuery(sql,null);
        	
        	startManagingCursor(c);
        	
        	int count = c.getCount();
        	
        	if(c!=null && count>0){
        		timeStamps = new String[count];
        		int i = 0;
	        	while(c.moveToNext()){
	        		String timestampReturned = c.getString(c.getColumnIndex(DatabaseHelper.TIME));
	        		timeStamps[i++] = timestampReturned;
	        	}
        	}
		}catch(Exception e){
		}finally{
			if(c!=null){
				c.close();
			}
    	}
		return timeStamps;
	}
	
	/**
	 * Close database
	 */
	public void closeDatabase(){
		database.close();		
	}
	
	/**
	 * Format a yyyyMMddHHmmss timestamp string
	 * as a dd/MM/yyyy date string
	 * @param timestamp date to be descriptive
	 * @return date representation of timestamp
	 */
	public static String formatTimestampasDate(String timestamp){
		// The timestamp needs at least 8 characters or substring throws. Characters 1-4 are the
		// year, 5-6 the month and 7-8 the day.
		String year = timestamp.substring(0, 4);
		String month= timestamp.substring(4, 6);
		String day = timestamp.substring(6, 8);
		return day+"/"+month+"/"+year;
	}
	
	/**
	 * Format a yyyyMMddHHmmss timestamp string
	 * as a HH:mm:ss time string
	 * @param timestamp time to be descriptive
	 * @return time string descriptive of timestamp
	 */
	public static String formatTimestampasTime(String timestamp){
		// The timestamp needs at least 14 characters. Characters 9-14 give the hour, minute and
		// second.
		String hour = timestamp.substring(8, 10);
		String minute= timestamp.substring(10, 12);
		String seconds = timestamp.substring(12, 14);
		return hour+":"+minute+":"+seconds;
	}
}
