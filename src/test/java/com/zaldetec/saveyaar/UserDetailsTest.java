/*
 * Tests the UserDetails screen: the first-run instruction dialog, the order of its validation
 * messages, saving details to the database and preferences, asking for location, refilling saved
 * details, and filling a number picked from contacts. It also checks the Url task's handling of a
 * server result. A local Contacts provider and HomeTest's helpers supply the host data.
 */
package com.zaldetec.saveyaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaldetec.util.HandleDB;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserDetailsTest {

	private static UserDetails open() {
		return Robolectric.buildActivity(UserDetails.class).setup().get();
	}

	private static void fill(UserDetails a, String name, String own, String first, String second,
			String third, String message) {
		((EditText) a.findViewById(R.id.name)).setText(name);
		((EditText) a.findViewById(R.id.user_number)).setText(own);
		((EditText) a.findViewById(R.id.first_number)).setText(first);
		((EditText) a.findViewById(R.id.second_number)).setText(second);
		((EditText) a.findViewById(R.id.third_number)).setText(third);
		((EditText) a.findViewById(R.id.msg)).setText(message);
		// Each fill submits once, so the latest alert, toast or started activity belongs to that
		// submit.
		a.findViewById(R.id.submit).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void firstRunShowsInstructionsAndMakesTables() {
		open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button start = (Button) dialog.findViewById(R.id.get_start);
		assertEquals("Get Started", start.getText().toString());
		// After Get Started closes the dialog, the contact table is expected to exist.
		start.performClick();
		assertFalse(dialog.isShowing());
		HandleDB db = new HandleDB(RuntimeEnvironment.getApplication());
		db.open();
		assertTrue(db.hasContactTable());
	}

	@Test
	public void submitRefusesIncompleteDetails() {
		UserDetails a = open();
		// Name and own number are checked first, then the first contact number, then the message;
		// each fill lacks exactly one of these.
		fill(a, "", "999", "111", "", "", "Help");
		assertEquals("Please enter your details", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		fill(a, "Ann", "", "111", "", "", "Help");
		assertEquals("Please enter your details", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		fill(a, "Ann", "999", "", "", "", "Help");
		assertEquals("Please enter atleast a phone number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		fill(a, "Ann", "999", "111", "", "", "");
		assertEquals("Please enter the message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		HandleDB db = new HandleDB(a);
		db.open();
		assertTrue(db.getPhone().isEmpty());
		// With nothing stored, getMsg is expected to give an empty string.
		assertEquals("", db.getMsg());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void validSubmitStoresDetailsAndOpensHome() {
		HomeTest.location(true);
		UserDetails a = open();
		// The blank second number is skipped, so 111 and 333 are stored, in field order.
		fill(a, "Ann", "999", "111", "", "333", "Help");
		HandleDB db = new HandleDB(a);
		db.open();
		assertEquals(Arrays.asList("111", "333"), db.getPhone());
		assertEquals("Help", db.getMsg());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
		assertEquals("Ann", prefs.getString("userName", null));
		assertEquals("999", prefs.getString("userNumber", null));
		assertEquals("Details Configured Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(Home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void validSubmitWithoutLocationAsksForIt() {
		HomeTest.location(false);
		UserDetails a = open();
		fill(a, "Ann", "999", "111", "", "", "Help");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// With location off, a valid submit shows this alert instead of opening Home.
		assertTrue(shadowOf(alert).getMessage().toString().contains("Please enable your location service"));
		assertNull(shadowOf(a).getNextStartedActivity());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void reopenFillsSavedDetails() {
		HomeTest.location(true);
		fill(open(), "Ann", "999", "111", "222", "", "Help");
		UserDetails a = open();
		assertEquals("Ann", text(a, R.id.name));
		assertEquals("999", text(a, R.id.user_number));
		assertEquals("111", text(a, R.id.first_number));
		assertEquals("222", text(a, R.id.second_number));
		assertEquals("Help", text(a, R.id.msg));
		// A reopen with saved details labels submit "Change" and shows the back button.
		assertEquals("Change", text(a, R.id.submit));
		assertEquals(View.VISIBLE, a.findViewById(R.id.back_btn).getVisibility());
	}

	/** The host's contacts: one contact, id 7, with one number. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (!uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString()))
				return new MatrixCursor(new String[] { "_id" }) {{ addRow(new Object[] { "7" }); }};
			MatrixCursor phones = new MatrixCursor(new String[] { "display_name", "data1" });
			if ("7".equals(args[0]))
				phones.addRow(new Object[] { "Bob", "555 123 4567" });
			return phones;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void pickedContactFillsTappedField() {
		// Registering under the contacts authority routes the activity's contact queries to this
		// provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		UserDetails a = open();
		a.findViewById(R.id.second_number).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result carries Contacts/7, the id this provider knows. The expected "5551234567"
		// shows the spaces dropped, and only the tapped field changes.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("5551234567", text(a, R.id.second_number));
		assertEquals("", text(a, R.id.first_number));
	}

	@Test
	public void instructionsCloseButton() {
		UserDetails a = open();
		// The same instruction dialog is reused, with its button labelled Close instead of Get
		// Started.
		a.showInstruction(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button close = (Button) dialog.findViewById(R.id.get_start);
		assertEquals("Close", close.getText().toString());
		close.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void urlReadsResultFromServer() throws Exception {
		HttpServer server = HomeTest.resultServer(new AtomicInteger());
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			UserDetails a = open();
			// The path becomes the Result value. idleMainLooper then runs the task's main-thread
			// result handling before the toast and activity are checked.
			a.new Url(a).execute(base + "true").get(10, TimeUnit.SECONDS);
			ShadowLooper.idleMainLooper();
			// The success toast text ends with a space.
			assertEquals("Details Configured Successfully ", ShadowToast.getTextOfLatestToast());
			assertEquals(Home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			a.new Url(a).execute(base + "false").get(10, TimeUnit.SECONDS);
			ShadowLooper.idleMainLooper();
			assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(a).getNextStartedActivity());
		} finally {
			server.stop(0);
		}
	}
}
