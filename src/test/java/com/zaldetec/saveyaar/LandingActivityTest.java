/*
 * Follows the launcher's path: the package's launch intent must open LandingActivity. Its
 * instructions are numbered from "1. " to at least "4. " on separate lines, Get Started opens
 * UserDetails, and back shows a toast and returns to the home screen.
 */
package com.zaldetec.saveyaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

	@Test
	public void launcherOpensInstructionsThenDetails() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zaldetec.saveyaar");
		assertEquals(LandingActivity.class.getName(), launch.getComponent().getClassName());
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, launch).setup().get();
		String instructions = ((TextView) landing.findViewById(R.id.instruction_txt)).getText().toString();
		// The "\n4. " check requires the fourth item to start on a new line.
		assertTrue(instructions.startsWith("1. ") && instructions.contains("\n4. "));
		landing.findViewById(R.id.get_started_btn).performClick();
		assertEquals(UserDetails.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
		landing.onBackPressed();
		// The expected toast text ends with a space.
		assertEquals("Exiting ", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(landing).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
