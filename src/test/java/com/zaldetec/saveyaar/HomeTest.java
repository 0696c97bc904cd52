/*
 * Tests Home and holds helpers that the other test classes reuse: location and SMS set-up, storing
 * numbers and a message, and reading back the message log and the last SMS. Each helper works on
 * the Robolectric application, so the state it sets holds for the activity the test opens
 * afterwards.
 */
package com.zaldetec.saveyaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.sun.net.httpserver.HttpServer;
import com.zaldetec.util.HandleDB;
import com.zaldetec.util.MessageLogBean;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private static Home open() {
		// setup() runs the activity through create, start and resume, so its onCreate work
		// (dialogs, location checks) has already happened on return.
		return Robolectric.buildActivity(Home.class).setup().get();
	}

	/** The host's location: both providers on or off, and with a fix at 12.5,77.25 when on. */
	static void location(boolean on) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are switched together, so GpsTracker reports either a location or none.
		// The fix is set only on GPS, and with on false it is cleared, giving 0,0.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(12.5);
		fix.setLongitude(77.25);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, on ? fix : null);
	}

	/** The host's SMS service, which divideMessage asks for the subscription: each call gets a default answer. */
	static void smsService() {
		// The proxy answers asBinder with a fresh Binder, every int-returning call with 1, every
		// boolean one with false and every other call with null.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
						: method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null));
	}

	/** A stored message that, with the location added, needs more than one SMS. */
	static final String HELP = "Help! I am in trouble and need you now. Please call me or come to where I am.";

	static void store(String... numbers) {
		// Opens the database and creates the tables before inserting, so callers need no prior
		// set-up. store() with no numbers still makes the tables and stores HELP.
		HandleDB db = new HandleDB(RuntimeEnvironment.getApplication());
		db.open();
		db.createTable();
		db.insertPhoneNo(new ArrayList<String>(Arrays.asList(numbers)));
		db.insertMsg(HELP);
	}

	static ArrayList<String> loggedNumbers() {
		HandleDB db = new HandleDB(RuntimeEnvironment.getApplication());
		db.open();
		ArrayList<String> numbers = new ArrayList<String>();
		// Numbers come back in the order getMessageLog returns its rows, which the tests compare
		// against insertion order.
		for (MessageLogBean row : db.getMessageLog())
			numbers.add(row.getPhoneNo());
		return numbers;
	}

	static String lastSms() {
		// Joins the parts of the last multipart send back into one string, so message checks do
		// not depend on where the text was split.
		return String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());
	}

	/**
	 * An intent for ACTION_MAIN with CATEGORY_HOME means the app sent the user to the home screen.
	 */
	private static void assertLauncher(Intent intent) {
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void disclaimerOnFirstLaunchOnly() {
		location(true);
		Home home = open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.disclaimer_content),
				((TextView) dialog.findViewById(R.id.disclaimer_content)).getText().toString());
		// Disagree sends the user to the home screen; agree, clicked next on the same dialog,
		// dismisses it and stores homeFirst.
		dialog.findViewById(R.id.disagree).performClick();
		assertLauncher(shadowOf(home).getNextStartedActivity());
		dialog.findViewById(R.id.agree).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("homeFirst", false));
		open();
		// No new dialog is made on the second open, so the latest dialog is still the first one.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void dangerButtonTextsEveryNumber() {
		location(true);
		smsService();
		store("111", "222");
		// The paused executor holds Home's background task, so the in-between state ("sending",
		// not clickable) can be checked before the task finishes.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Home home = open();
		Button danger = (Button) home.findViewById(R.id.danger_btn);
		danger.performClick();
		assertEquals("sending", danger.getText().toString());
		assertFalse(danger.isClickable());
		// HELP with the location appended is too long for one SMS, so it must go out as several
		// parts.
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().size() > 1);
		// The coordinates 12.5 and 77.25 are the fix set by location(true), appearing both in the
		// text and in the map query.
		assertTrue(lastSms().startsWith(HELP + ".My location Latitude=12.5 Longitude=77.25  "
				+ "http://maps.google.com/maps?f=q&q=(12.5,77.25)&z=15 ("));
		assertEquals(Arrays.asList("111", "222"), loggedNumbers());
		assertTrue(shadowOf((Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// runAll finishes the held task; idling the main looper then delivers its result, which
		// restores the button.
		background.runAll();
		ShadowLooper.idleMainLooper();
		assertEquals("click here", danger.getText().toString());
		assertTrue(danger.isClickable());
	}

	@Test
	public void withoutLocationAsksForItAndSendsPlea() {
		location(false);
		smsService();
		store("111");
		Home home = open();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button is expected to open the location settings; sendMsg is then still
		// expected to text the plea without coordinates.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
		home.sendMsg();
		assertTrue(lastSms().startsWith(HELP + "Please call me I am in danger("));
	}

	@Test
	public void failedSendStillTextsTheOthers() {
		location(true);
		smsService();
		// The empty number fails to send while "222" still does. Only 222 is logged, and the toast
		// ends with the empty number, leaving "Alert not sent to ".
		store("", "222");
		open().sendMsg();
		assertEquals(Arrays.asList("222"), loggedNumbers());
		assertEquals("Alert not sent to ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void panelSlidesAndLinks() {
		location(true);
		Home home = open();
		View panel = home.findViewById(R.id.sliding_panel);
		home.findViewById(R.id.setting).performClick();
		// Idling one second lets the slide animation finish before translationY is read: 0 when
		// open, 500 after exit.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0f, panel.getTranslationY(), 0f);
		home.findViewById(R.id.exit_btn).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(500f, panel.getTranslationY(), 0f);
		// The panel's second child holds the links, in the order UserDetails, MessageLog,
		// PrivacyPolicy.
		ViewGroup links = (ViewGroup) ((ViewGroup) panel).getChildAt(1);
		Class<?>[] pages = { UserDetails.class, MessageLog.class, PrivacyPolicy.class };
		for (int i = 0; i < pages.length; i++) {
			links.getChildAt(i).performClick();
			assertEquals(pages[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		home.onBackPressed();
		assertLauncher(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void privacyPolicyShowsDisclaimer() {
		PrivacyPolicy page = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
		assertEquals(page.getString(R.string.disclaimer_content),
				((TextView) page.findViewById(R.id.privacy_text)).getText().toString());
		// back takes a View argument it does not need here, so null is passed.
		page.back(null);
		assertTrue(page.isFinishing());
	}

	/** A server on 127.0.0.1 that answers {"Result":"<path>"} and counts the requests in hits. */
	static HttpServer resultServer(AtomicInteger hits) throws IOException {
		// Port 0 asks the system for any free port, which callers read back from getAddress(). For
		// a request to /true the body is {"Result":"true"}.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			byte[] body = ("{\"Result\":\"" + exchange.getRequestURI().getPath().substring(1) + "\"}").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void sendPushReachesServer() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		HttpServer server = resultServer(hits);
		try {
			location(true);
			// get waits up to ten seconds for the task, so the hit count is final when it is
			// checked.
			open().new SendPush().execute("http://127.0.0.1:" + server.getAddress().getPort() + "/true").get(10, TimeUnit.SECONDS);
			assertEquals(1, hits.get());
		} finally {
			server.stop(0);
		}
	}
}
