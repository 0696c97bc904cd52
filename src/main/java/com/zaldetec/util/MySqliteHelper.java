/*
 * Keeps the alert contact numbers, one alert message and a log of sent alerts in a SQLite
 * database. The tables come only from createTable, which the caller runs on an opened database,
 * since onCreate and onUpgrade do nothing. Saving numbers or the message first empties its table,
 * so each save replaces the previous set, while log rows are only appended. Readers close their
 * cursor in finally and return an empty list or empty string when the query fails or finds
 * nothing.
 */
package com.zaldetec.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class MySqliteHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "DIASMSDB";
	private static final String TABLENAME1 = "Contact_Table";
	private static final String TABLENAME2 = "Message_Table";
	private static final String TABLENAME3 = "Message_Log";
	private static final String PHONE_NO = "Phone_No";
	private static final String MESSAGE = "Message";
	private static final String CREATE_TABLE1 = "create table if not exists "
			+ TABLENAME1 + "(" + PHONE_NO + " text not null)";
	private static final String CREATE_TABLE2 = "create table if not exists "
			+ TABLENAME2 + " (" + MESSAGE + " text not null)";
	/**
	 * getMessageLog reads these columns by position 0 to 3, so their order here must stay as is.
	 */
	private static final String CREATE_TABLE3 = "create table if not exists "
			+ TABLENAME3 + " (" + "Message_Id"
			+ " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + "Phone_no"
			+ " text not null, " + MESSAGE + " text not null, "
			+ "Time_Date text not null)";
	private static final String DELETE_TABLE1 = "delete from " + TABLENAME1;
	private static final String DELETE_TABLE2 = "delete from " + TABLENAME2;
	/**
	 * Looks up Contact_Table in sqlite_master, so hasContactTable reports whether the table exists,
	 * not whether it holds any numbers.
	 */
	private static final String FIND_CONTACT_TABLE = "SELECT * FROM sqlite_master WHERE type='table'"
			+ " AND name='" + TABLENAME1 + "'";
	private static final String GET_PHONE = "SELECT " + PHONE_NO + " FROM "
			+ TABLENAME1;
	private static final String GET_MSG_LOG = "SELECT * FROM " + TABLENAME3;
	private static final String GET_MSG = "SELECT " + MESSAGE + " FROM "
			+ TABLENAME2;
	/**
	 * Written only by insertMsgLog; it holds the result of the most recent insert.
	 */
	boolean flag = false;

	public MySqliteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * The if not exists clauses let this run on every open without touching existing tables or
	 * rows.
	 */
	public void createTable(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE1);
		database.execSQL(CREATE_TABLE2);
		database.execSQL(CREATE_TABLE3);
	}

	/**
	 * The outcome is taken from the last insert alone: for numbers A, B, C, only the insert of C
	 * decides it. An empty list empties the table and returns true, since result stays 0.
	 */
	public boolean insertPhoneNo(ArrayList<String> list, SQLiteDatabase database) {
		long result = 0;
		database.execSQL(DELETE_TABLE1);
		Iterator itr = list.iterator();
		while (itr.hasNext()) {
			ContentValues cv = new ContentValues();
			String phone_num = (itr.next()).toString();
			cv.put(PHONE_NO, phone_num);
			result = database.insert(TABLENAME1, null, cv);
		}
		if (result == -1)
			return false;
		else
			return true;
	}

	/**
	 * Because the table is emptied first, this leaves at most one row, which getMsg returns.
	 */
	public boolean insertMsg(String msg, SQLiteDatabase database) {
		database.execSQL(DELETE_TABLE2);
		ContentValues cv = new ContentValues();
		cv.put(MESSAGE, msg);
		long result = database.insert(TABLENAME2, null, cv);

		if (result == -1)
			return false;
		else
			return true;
	}

	/**
	 * Message_Id is filled by AUTOINCREMENT. A failed insert returns -1 from
	 * SQLiteDatabase.insert, so this method returns false.
	 */
	public boolean insertMsgLog(String phone_No, String msg, String time,
			SQLiteDatabase database) {
		ContentValues cv = new ContentValues();
		cv.put("Phone_no", phone_No);
		cv.put(MESSAGE, msg);
		cv.put("Time_Date", time);
		long result = database.insert(TABLENAME3, null, cv);

		if (result == -1)
			flag = false;
		else
			flag = true;
		return flag;
	}

	public boolean hasContactTable(SQLiteDatabase database) {
		boolean isTablePresent = false;
		Cursor cursor = null;
		try {
			// A failing query is printed and leaves the answer false.
			cursor = database.rawQuery(FIND_CONTACT_TABLE, null);
			if (cursor.moveToFirst()) {
				isTablePresent = true;
			} else {
				isTablePresent = false;

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return isTablePresent;
	}

	/**
	 * Returns the numbers in query order. An empty list, whether the table is empty or missing,
	 * makes sendSms show its settings toast instead of sending.
	 */
	public ArrayList<String> getPhone(SQLiteDatabase database) {
		ArrayList<String> list = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(GET_PHONE, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String phone = cursor.getString(0);
					list.add(phone);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;

	}
	
	/**
	 * Builds one MessageLogBean per Message_Log row, in table order. The list is empty when there
	 * are no rows or the query fails.
	 */
	public ArrayList<MessageLogBean> getMessageLog(SQLiteDatabase database) {
		ArrayList<MessageLogBean> list = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(GET_MSG_LOG, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					MessageLogBean messageLog = new MessageLogBean();
					int msgId = cursor.getInt(0);
					messageLog.setMsgId(msgId);
					String phone = cursor.getString(1);
					messageLog.setPhoneNo(phone);
					String msg = cursor.getString(2);
					messageLog.setMessage(msg);
					String time = cursor.getString(3);
					messageLog.setTime(time);
					list.add(messageLog);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;

	}
	
	public String getMsg(SQLiteDatabase database) {
		String msg = "";
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(GET_MSG, null);
			if (cursor.moveToFirst()) {
				// Every row is visited and each one overwrites msg, so the last row wins. With no
				// rows, the empty string is returned.
				while (!cursor.isAfterLast()) {
					msg = cursor.getString(0);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return msg;
	}
}
