/*
 * Starts the app the way the launcher would and prints what it shows. The launch activity is found
 * by class name from the package's launch intent and fully set up, then print walks its window's
 * view tree depth-first, writing each visible TextView's text.
 */
package com.zaldetec.saveyaar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's part, run by the README's start command: opens the app and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zaldetec.saveyaar");
		Activity activity = (Activity) Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons and EditTexts are TextViews too, so their labels and contents print as well.
		if (view instanceof TextView)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
