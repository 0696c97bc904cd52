/*
 * Holds one MySqliteHelper and the writable database it opens, and forwards every read and write
 * to the helper together with that database. open must be called first, because database stays
 * null until then. On a new database createTable should follow, since the helper's onCreate builds
 * no tables.
 */
package com.zaldetec.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class HandleDB
{
	private MySqliteHelper dbhelper;
	private SQLiteDatabase database;

	public HandleDB(Context context)
	{
		dbhelper = new MySqliteHelper(context);
	}

	public void open() throws SQLException
	{
		database = dbhelper.getWritableDatabase();
	}

	public void createTable()
	{
		dbhelper.createTable(database);
	}

	public boolean insertPhoneNo(ArrayList<String> list)
	{
		return dbhelper.insertPhoneNo(list, database);
	}
	
	public boolean insertMsg(String msg)
	{
		return dbhelper.insertMsg(msg, database);
	}
	
	public boolean insertMsgLog(String phone_no,String msg,String time)
	{
		return dbhelper.insertMsgLog(phone_no,msg,time,database);
	}

	/**
	 * Closing the helper also closes the database that open obtained from it.
	 */
	public void close()
	{
		dbhelper.close();
	}
	
	public boolean hasContactTable()
	{
		return dbhelper.hasContactTable(database);
	}

	public ArrayList<String> getPhone()
	{
		return dbhelper.getPhone(database);
	}
	
	public ArrayList<MessageLogBean> getMessageLog()
	{
		return dbhelper.getMessageLog(database);
	}
	
	public String getMsg()
	{
		return dbhelper.getMsg(database);
	}
}
