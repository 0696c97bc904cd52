/*
 * Watches screen on and off broadcasts for three toggles close together and then texts an alert to
 * each saved contact. onReceive records each toggle and decides from count and the stored times
 * whether to call sendSms; a trigger resets both. sendSms reads the numbers and message through
 * HandleDB, appends the location or a fallback line, sends, logs each send and vibrates.
 */
package com.zaldetec.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.text.format.Time;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Counts screen on and off broadcasts and keeps their timestamps in toggleTimes, oldest first.
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Counts toggles since the last alert. From 4 on, the check slides over toggleTimes instead of
	 * using only the first three.
	 */
	private int count = 0;
	long timeScreenOff;
	long timeScreenOn;
	ArrayList toggleTimes = new ArrayList();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			count++;
			timeScreenOff = System.currentTimeMillis();
			toggleTimes.add(timeScreenOff);
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			count++;
			timeScreenOn = System.currentTimeMillis();
			toggleTimes.add(timeScreenOn);
		}

		// three screen toggles within 1700 ms trigger the alert SMS
		if (count > 3) {
			// i is never advanced: each miss drops the oldest entry, so the window always starts
			// at index 0. Example: times 0, 1000, 2500, 2600 give 2500 - 0 on the first pass, so 0
			// is removed; then 2600 - 1000 = 1600 < 1700 sends. With no match the loop stops when
			// two entries remain.
			int i = 0;
			while (i < toggleTimes.size() - 2) {
				long key1 = (long) toggleTimes.get(i);
				long key2 = (long) toggleTimes.get(2);
				if ((key2 - key1) < 1700) {
					sendSms(context);
					count = 0;
					toggleTimes.clear();
					return;
				}
				toggleTimes.remove(0);
			}
		} else if (count == 3) {
			// This branch is reached once per cycle, at the third toggle. If that toggle is too
			// slow nothing is cleared, and the next toggle goes to the sliding check.
			if (((long) toggleTimes.get(2) - (long) toggleTimes.get(0)) < 1700) {
				sendSms(context);
				count = 0;
				toggleTimes.clear();
			}
		}
	}

	@SuppressLint("NewApi")
	public void sendSms(final Context context) {
		HandleDB db = new HandleDB(context);
		ArrayList<String> listPhone;
		db.open();
		listPhone = db.getPhone();
		String msg = db.getMsg();
		Time now = new Time();
		now.setToNow();
		// Time.month is zero-based, hence the +1. This same string is stored with each log row.
		String timeStamp = "(" + now.monthDay + "-" + (now.month + 1) + "-"
				+ now.year + ":" + now.hour + ":" + now.minute + ")";
		String latitude = null;
		String longitude = null;
		final GpsTracker gpsTracker = new GpsTracker(context);
		if (gpsTracker.canGetLocation()) {
			latitude = String.valueOf(gpsTracker.getLatitude());
			longitude = String.valueOf(gpsTracker.getLongitude());
			msg += ".My location Latitude=" + latitude + " " + "Longitude="
					+ longitude + "  "
					+ "http://maps.google.com/maps?f=q&q=(" + latitude + ","
					+ longitude + ")&z=15" + " " + "(" + now.monthDay + "-"
					+ (now.month + 1) + "-" + now.year + ":" + now.hour + ":"
					+ now.minute + ")";
		} else 
		{
			msg += "Please call me I am in danger" + "(" + now.monthDay + "-"
					+ (now.month + 1) + "-" + now.year + ":" + now.hour + ":"
					+ now.minute + ")";
		}

		try {
			if (listPhone.size() > 0) {
				Iterator itr = listPhone.iterator();
				while (itr.hasNext()) {
					String phone_No = (itr.next()).toString();
					SmsManager smsManager = SmsManager.getDefault();
					try {
						// The alert can be longer than one SMS, so it goes out in parts.
						smsManager.sendMultipartTextMessage(phone_No, null, smsManager.divideMessage(msg), null, null);
						// The log row is written only when the send call did not throw. A failure
						// shows a toast, and the loop goes on to the next number.
						db.insertMsgLog(phone_No, msg, timeStamp);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "Alert not sent to " + phone_No, Toast.LENGTH_LONG).show();
					}
				}
				Vibrator v = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(1000);
				db.close();
			} else {
				Toast.makeText(context, "Please provide numbers in setting screen", Toast.LENGTH_LONG).show();
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
