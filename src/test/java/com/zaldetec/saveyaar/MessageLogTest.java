package com.zaldetec.saveyaar;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetec.util.HandleDB;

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
		HomeTest.store();
		HandleDB db = new HandleDB(RuntimeEnvironment.getApplication());
		db.open();
		db.insertMsgLog("111", "Help one", "(1-2-2026:3:4)");
		db.insertMsgLog("222", "Help two", "(5-6-2026:7:8)");
		MessageLog log = Robolectric.buildActivity(MessageLog.class).setup().get();
		ListView list = (ListView) log.findViewById(R.id.msg_log);
		assertEquals(View.GONE, log.findViewById(R.id.no_msg_found).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("222", text(second, R.id.phone_no));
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
}
