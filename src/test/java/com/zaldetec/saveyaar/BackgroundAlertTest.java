/*
 * Checks that UpdateService's screen receiver turns screen off and on broadcasts into the alert. A
 * quick run of toggles sends the stored message to every stored number, or shows a toast asking
 * for numbers when none are stored.
 */
package com.zaldetec.saveyaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zaldetec.util.UpdateService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundAlertTest {

	/** Starts the service the way Home asks for it. */
	private static void startService() {
		// Takes the very intent Home started, so the service is built with Home's intent and not
		// one made in the test.
		Intent intent = shadowOf(Robolectric.buildActivity(Home.class).setup().get()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(UpdateService.class, intent).create();
	}

	private static void toggle(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		// Idling the main looper runs the receiver before the test's next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void threeQuickTogglesTextEveryNumber() throws Exception {
		// With location off, the text carries the plea wording instead of coordinates, as the last
		// assertion expects.
		HomeTest.location(false);
		HomeTest.smsService();
		HomeTest.store("111", "222");
		startService();
		toggle(Intent.ACTION_SCREEN_OFF);
		// The pause keeps the first OFF apart from the toggles that follow. The test expects
		// nothing after the next two toggles and texts only after the third.
		Thread.sleep(1800);
		toggle(Intent.ACTION_SCREEN_ON);
		toggle(Intent.ACTION_SCREEN_OFF);
		assertTrue(HomeTest.loggedNumbers().isEmpty());
		toggle(Intent.ACTION_SCREEN_ON);
		assertEquals(Arrays.asList("111", "222"), HomeTest.loggedNumbers());
		assertTrue(HomeTest.lastSms().startsWith(HomeTest.HELP + "Please call me I am in danger("));
	}

	@Test
	public void withoutNumbersAsksForThem() {
		HomeTest.store();
		startService();
		toggle(Intent.ACTION_SCREEN_OFF);
		toggle(Intent.ACTION_SCREEN_ON);
		toggle(Intent.ACTION_SCREEN_OFF);
		assertEquals("Please provide numbers in setting screen", ShadowToast.getTextOfLatestToast());
	}
}
