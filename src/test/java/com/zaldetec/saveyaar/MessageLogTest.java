/*
 * Tests the message log screen and MySqliteHelper's reads. Rows inserted through HandleDB must
 * appear in the list in insertion order, an empty log must show the no-message text instead, and
 * every read the helper makes must close the cursor it opened.
 */
package com.zaldetec.saveyaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetec.util.HandleDB;
import com.zaldetec.util.MySqliteHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageLogTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsLoggedTexts() {
		// store() is called only to create the tables and stored message; it adds no numbers.
		HomeTest.store();
		HandleDB db = new HandleDB(RuntimeEnvironment.getApplication());
		db.open();
		db.insertMsgLog("111", "Help one", "(1-2-2026:3:4)");
		db.insertMsgLog("222", "Help two", "(5-6-2026:7:8)");
		MessageLog log = Robolectric.buildActivity(MessageLog.class).setup().get();
		ListView list = (ListView) log.findViewById(R.id.msg_log);
		assertEquals(View.GONE, log.findViewById(R.id.no_msg_found).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		// Row views come from the adapter directly, so no layout pass is needed. Index 1 is the
		// second row inserted.
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("222", text(second, R.id.phone_no));
		// The row's message view shares the id msg_log with the list itself; here it is looked up
		// inside the row.
		assertEquals("Help two", text(second, R.id.msg_log));
		assertEquals("(5-6-2026:7:8)", text(second, R.id.time));
		assertEquals("111", text(list.getAdapter().getView(0, null, list), R.id.phone_no));
	}

	@Test
	public void showsNoMessageText() {
		HomeTest.store();
		MessageLog log = Robolectric.buildActivity(MessageLog.class).setup().get();
		assertEquals(View.VISIBLE, log.findViewById(R.id.no_msg_found).getVisibility());
		assertEquals(View.GONE, log.findViewById(R.id.msg_log).getVisibility());
	}

	@Test
	public void everyReadClosesItsCursor() {
		ArrayList<Cursor> cursors = new ArrayList<Cursor>();
		// SQLiteDatabase.create gives an in-memory database. The factory records every cursor any
		// query makes, so unclosed ones can be found afterwards.
		SQLiteDatabase db = SQLiteDatabase.create((d, driver, table, query) -> {
			Cursor cursor = new SQLiteCursor(driver, table, query);
			cursors.add(cursor);
			return cursor;
		});
		MySqliteHelper helper = new MySqliteHelper(RuntimeEnvironment.getApplication());
		// createTable is expected to open no cursor; the other four reads are expected to open one
		// each, giving 4.
		helper.createTable(db);
		helper.hasContactTable(db);
		helper.getPhone(db);
		helper.getMessageLog(db);
		helper.getMsg(db);
		assertEquals(4, cursors.size());
		for (Cursor cursor : cursors)
			assertTrue(cursor.isClosed());
	}
}
