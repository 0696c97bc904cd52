package com.zaldetec.saveyaar;

import android.content.Context;
import android.content.Intent;

/**
 * Constants shared across the app, plus a helper that broadcasts text to any receiver listening
 * for DISPLAY_MESSAGE_ACTION.
 */
public final class CommonUtilities {
	public static final String SERVER_URL = "";
	/** Google API project id registered to use GCM. */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Tag used on log messages.
	 */
	public static final String TAG = "saveyaar";
	
	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION =
			"com.androidhive.pushnotifications.DISPLAY_MESSAGE";
	
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		// The text travels as the EXTRA_MESSAGE string extra, so a receiver must read that key.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
