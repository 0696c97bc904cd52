/*
 * Runs the main alert screen. onCreate starts UpdateService, shows a disclaimer until the user
 * agrees (remembered in default shared preferences), and sends the user to location settings when
 * GpsTracker reports no location. Tapping the danger button runs activate, which locks the button
 * and calls sendMsg to text the stored message, with location when available and the time, to each
 * stored number. The button is unlocked five seconds later. On API 11 and up a sliding panel moved
 * by open and exit replaces the static drawer used on older devices; the page methods open other
 * screens, and Back leaves for the home screen.
 */
package com.zaldetec.saveyaar;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.util.GpsTracker;
import com.zaldetec.util.HandleDB;
import com.zaldetec.util.UpdateService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Home extends Activity {

	/**
	 * Kept in a field so the AsyncTask's onPostExecute can restore the same button that activate
	 * disabled.
	 */
	Button button;
	LinearLayout appDrawer;
	RelativeLayout slidingPanel;
	ImageView setting, exit;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		
		// Start background service
		startService(new Intent(Home.this, UpdateService.class));
		setting = (ImageView) findViewById(R.id.setting);
		exit = (ImageView) findViewById(R.id.exit_btn);
		slidingPanel = (RelativeLayout) findViewById(R.id.sliding_panel);
		appDrawer = (LinearLayout) findViewById(R.id.api_low);
		Button b = (Button) findViewById(R.id.danger_btn);
		Typeface tf = Typeface.createFromAsset(b.getContext().getAssets(),
				"fonts/PTS55F.ttf");
		b.setTypeface(tf);
		
		

		// ActionBar and View.setY need API 11 (Honeycomb), so the animated sliding panel and
		// setting icon are used only there; older devices hide both and show the static appDrawer
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar ab = getActionBar();
			ab.hide(); // Hide the action bar

			slidingPanel.setVisibility(View.VISIBLE);
			setting.setVisibility(View.VISIBLE);
			appDrawer.setVisibility(View.GONE);
			
			// Start with the sliding panel moved out of view
			slidingPanel.setY(500);
		} else {

			slidingPanel.setVisibility(View.GONE);
			setting.setVisibility(View.GONE);
			appDrawer.setVisibility(View.VISIBLE);
		}

		/* disclaimer condition */
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Home.this);
		// The flag stays false until agree is tapped and committed, so the disclaimer is shown on
		// every creation until the user agrees.
		boolean homeFirst = sharedPreferences
				.getBoolean("homeFirst", false);
		if (!homeFirst) {
			final Dialog dialog = new Dialog(this);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// Not cancelable, so Back or a tap outside cannot close it. Only agree dismisses it;
			// disagree leaves it open and launches the home screen without finishing this
			// activity.
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.disclaimer);
			dialog.show();

			TextView dText = (TextView) dialog
					.findViewById(R.id.disclaimer_content);
			dText.setText(R.string.disclaimer_content);
			Button disagree = (Button) dialog.findViewById(R.id.disagree);
			Button agree = (Button) dialog.findViewById(R.id.agree);
			agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("homeFirst", true);
					editor.commit();
				}
			});
			disagree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_MAIN);
			        i.addCategory(Intent.CATEGORY_HOME);
			        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        startActivity(i);		
				}
			});	
		}
		
		final GpsTracker gpsTracker = new GpsTracker(Home.this);
		// Checked once per creation. When no location is available, the dialog's Ok button
		// dismisses it and opens the system location settings screen.
		if (!gpsTracker.canGetLocation()) {

			final AlertDialog alertDialog = new AlertDialog.Builder(Home.this)
					.create();
			alertDialog.setTitle("Detail");
			alertDialog
					.setMessage("This app needs location access of your phone.Please enable your location service");
			alertDialog.setIcon(R.drawable.ic_launcher);

			alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					startActivityForResult(new Intent(
							android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),0);

				}
			});

			// Showing Alert Message
			alertDialog.show();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	/**
	 * Plays two 1000 ms animations together: the panel's translationY goes from 500 to 0, sliding
	 * it into view, while the setting icon moves from 0 to 500, out of the way.
	 */
	@SuppressLint("NewApi")
	public void open(View v) {
		ObjectAnimator mover = ObjectAnimator.ofFloat(slidingPanel,
				"translationY", 500, 0);
		ObjectAnimator move = ObjectAnimator.ofFloat(setting, "translationY",
				0, 500);
		AnimatorSet aset = new AnimatorSet();

		aset.playTogether(move, mover);
		aset.setDuration(1000).start();
	}

	/**
	 * The exact reverse of open: the panel slides back down by 500 and the setting icon returns to
	 * 0, again over 1000 ms.
	 */
	@SuppressLint("NewApi")
	public void exit(View v) {
		ObjectAnimator mover = ObjectAnimator.ofFloat(slidingPanel,
				"translationY", 0, 500);
		ObjectAnimator move = ObjectAnimator.ofFloat(setting, "translationY",
				500, 0);
		AnimatorSet aset = new AnimatorSet();

		aset.playTogether(mover, move);
		aset.setDuration(1000).start();
	}

	/**
	 * The button is disabled and relabelled before sending, so a second tap cannot start another
	 * round. sendMsg runs synchronously on the UI thread. The task then sleeps 5000 ms off the UI
	 * thread, and onPostExecute, which runs on the UI thread, restores the button.
	 */
	public void activate(View v) {
		button = (Button) findViewById(R.id.danger_btn);
		button.setBackgroundResource(R.drawable.button_disabled_shape);
		button.setText("sending");
		button.setClickable(false);
		sendMsg();

		new AsyncTask<Long, Void, Void>() {
			@Override
			protected Void doInBackground(Long... params) {
				// wait before the button is enabled again
				if (params.length > 0) {

					try {
						// An interrupt ends the sleep early, and the button is then re-enabled
						// sooner than five seconds.
						Thread.sleep(params[0]);
					} catch (InterruptedException e) {
					}
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Void... values) {
			}

			@Override
			protected void onPostExecute(Void result) {
				// do operation after background process
				button.setBackgroundResource(R.drawable.button_shape);
				button.setText("click here");
				button.setClickable(true);
			}
		}.execute(5000L);

	}

	/**
	 * Builds one alert text from the stored message and sends it to every number returned by
	 * HandleDB.getPhone, logging each send that does not throw.
	 */
	public void sendMsg() {
		String msgFinal;
		String timeStamp;
		ArrayList<String> phoneNoList;
		HandleDB hd = new HandleDB(Home.this);
		hd.open();
		phoneNoList = hd.getPhone();
		String msg = hd.getMsg();
		Time today = new Time();
		today.setToNow();
		// Time.month is zero-based, hence the +1, and no field is zero-padded. For example,
		// monthDay 5, month 2, hour 9 and minute 7 give "(5-3-year:9:7)".
		timeStamp = "(" + today.monthDay + "-" + (today.month + 1) + "-"
				+ today.year + ":" + today.hour + ":" + today.minute + ")";
		final GpsTracker gpsTracker = new GpsTracker(Home.this);
		// With a location, the text carries latitude, longitude, a map link centred on those
		// coordinates at zoom 15, and the time. Without one, a fixed plea and the time are
		// appended directly to the stored message.
		if (gpsTracker.canGetLocation()) {

			String latitude = String.valueOf(gpsTracker.getLatitude());
			String longitude = String.valueOf(gpsTracker.getLongitude());
			String location = latitude + "," + longitude;

			msgFinal = msg + ".My location Latitude=" + latitude
					+ " Longitude=" + longitude
					+ "  http://maps.google.com/maps?f=q&q=(" + latitude + ","
					+ longitude + ")&z=15" + " (" + today.monthDay + "-"
					+ (today.month + 1) + "-" + today.year + ":" + today.hour
					+ ":" + today.minute + ")";
			System.out.println(msgFinal);

			Log.v("msgg........", msgFinal);
		} else {
			msgFinal = msg + "Please call me I am in danger" + "("
					+ today.monthDay + "-" + (today.month + 1) + "-"
					+ today.year + ":" + today.hour + ":" + today.minute + ")";
		}
		try {
			// An exception outside the per-number try, such as from a null list, lands in the
			// outer catch, so the phone does not vibrate.
			Iterator itr = phoneNoList.iterator();

			// A send that throws is reported in a toast, and the later numbers are still texted.
			while (itr.hasNext()) {
				String phoneNo = itr.next().toString();
				SmsManager smsManager = SmsManager.getDefault();
				try {
					// The alert can be longer than one SMS, so it goes out in parts.
					smsManager.sendMultipartTextMessage(phoneNo, null, smsManager.divideMessage(msgFinal), null, null);
					// Only numbers whose send call did not throw are logged, each paired with the
					// same bracketed timestamp.
					hd.insertMsgLog(phoneNo, msgFinal, timeStamp);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Home.this, "Alert not sent to " + phoneNo, Toast.LENGTH_LONG).show();
				}
			}
			String listString = phoneNoList.toString();
			listString.substring(1, listString.length() - 2);
			// The one-second vibration comes after every number has been tried, whether or not
			// each send succeeded.
			Vibrator vibrator = (Vibrator) this
					.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(1000);
			hd.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Performs an HTTP GET on the URL in params[0] on a background thread. On status 200 it parses
	 * the body as JSON and reads the "Result" field. Any other status closes the response stream
	 * and throws, and the catch prints that error. It always returns null.
	 */
	public class SendPush extends AsyncTask<String,String,String>
	{

		@Override
		protected String doInBackground(String... params) {
			System.out.println("param............"+params[0]);
			HttpClient httpclient = new DefaultHttpClient();
			try
			{
				HttpResponse response = httpclient.execute(new HttpGet(params[0]));				
				StatusLine statusLine = response.getStatusLine();
				if(statusLine.getStatusCode() == HttpStatus.SC_OK){
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
					String responseString = out.toString();
					JSONObject obj = new JSONObject(responseString);
					obj.getString("Result");
				} else{
					//Closes the connection.
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

	}	
	

	public void editPage(View v) {
		Intent i = new Intent(this, UserDetails.class);
		startActivity(i);
	}
	
	

	public void logPage(View v) {
		Intent i = new Intent(this, MessageLog.class);
		startActivity(i);
	}
	
	public void privacyPage(View v) {
		Intent i = new Intent(this, PrivacyPolicy.class);
		startActivity(i);
	}
	
	/**
	 * Back opens the device home screen instead of finishing, so this activity is not destroyed by
	 * Back.
	 */
	@Override
	public void onBackPressed()
	{
		Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);		
	}
}
