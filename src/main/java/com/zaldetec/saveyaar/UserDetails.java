/*
 * Runs the setup screen where the user enters their own name and number, up to three contact
 * numbers and a message, and saves them through HandleDB and shared preferences. After a save it
 * opens Home if GpsTracker reports that location is available. onCreate reads the "firstTime" and
 * "ShowPage" preference flags: on a later launch it refills the form from stored values, and on
 * the first launch it shows the instruction dialog and creates the table. Tapping a contact field
 * records that field in pickedField and opens the contacts picker, and onActivityResult uses
 * pickedField to decide where the picked number goes. "ShowPage", set after a successful save,
 * controls the back button's visibility and what onBackPressed does.
 */
package com.zaldetec.saveyaar;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.util.GpsTracker;
import com.zaldetec.util.HandleDB;
import com.zaldetec.util.MyReceiver;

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
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetails extends Activity {
	EditText firstNo, secondNo, thirdNo, yourNo,yourName,msg;
	Button submit;
	BroadcastReceiver mReceiver;
	String message;
	ArrayList<String> phoneNoList = new ArrayList<String>();
	/**
	 * Created in Url.onPreExecute and dismissed in Url.onPostExecute, so the two steps share this
	 * field rather than a local.
	 */
	ProgressDialog pdia;
	HandleDB handleDB;
	/**
	 * Mirrors the "ShowPage" preference: read in onCreate and set to true after a successful save.
	 */
	boolean showPage;
	/**
	 * Holds "1", "2" or "3" for the tapped field. If it is still empty when a pick returns, no
	 * field is filled.
	 */
	String pickedField="";
	SharedPreferences sharedPreferences;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_details);
		message = "";
		// getActionBar exists only from API 11, so on older devices the bar is left as it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		}
		
		mReceiver = new MyReceiver();
		
		yourNo = (EditText) findViewById(R.id.user_number);
		yourName = (EditText) findViewById(R.id.name);
		msg = (EditText) findViewById(R.id.msg);
		firstNo = (EditText) findViewById(R.id.first_number);
		secondNo = (EditText) findViewById(R.id.second_number);
		thirdNo = (EditText) findViewById(R.id.third_number);
		
		TextView caption = (TextView)findViewById(R.id.caption);
		 submit = (Button)findViewById(R.id.submit);
		
		Typeface myCustomFont = Typeface.createFromAsset(yourNo.getContext().getAssets(),
				"fonts/PTS55F.ttf");

		yourNo.setTypeface(myCustomFont);
		yourName.setTypeface(myCustomFont);
		firstNo.setTypeface(myCustomFont);
		secondNo.setTypeface(myCustomFont);
		thirdNo.setTypeface(myCustomFont);
		msg.setTypeface(myCustomFont);
		caption.setTypeface(myCustomFont);
		submit.setTypeface(myCustomFont);
		
		handleDB = new HandleDB(UserDetails.this);
		// The database stays open only for the setup reads and writes below and is closed again
		// before the listeners are set. submit reopens it for its own use.
		handleDB.open();
		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to false, so it is false on the very first launch and set to true once the
		// table has been created. True therefore means setup ran on an earlier launch.
		boolean firstTime = sharedPreferences.getBoolean("firstTime", false); 
		showPage = sharedPreferences.getBoolean("ShowPage", false);
		
		LinearLayout backLayout = (LinearLayout)findViewById(R.id.back_btn);
		
		if(!showPage){
			
			backLayout.setVisibility(View.GONE);
		}
		else{
			
			backLayout.setVisibility(View.VISIBLE);
		}
		if(firstTime){
			boolean flag = handleDB.hasContactTable();
			if(flag){
				String myPhoneNo = sharedPreferences.getString("userNumber","");
				String myName = sharedPreferences.getString("userName","");
				yourNo.setText(myPhoneNo);
				yourName.setText(myName);
				phoneNoList = handleDB.getPhone();	
				// Stored numbers fill the fields in order. For example, two stored numbers fill
				// the first and second fields. With more than three, no size branch matches and no
				// field is filled, though the message is still loaded.
				if(phoneNoList.size()>0){
					Iterator itr = phoneNoList.iterator();
					
					
					if(phoneNoList.size()==1){
						firstNo.setText(itr.next().toString()); 
					}
					if(phoneNoList.size()==2){
						firstNo.setText(itr.next().toString());
						secondNo.setText(itr.next().toString());	 
					}
					if(phoneNoList.size()==3){
						firstNo.setText(itr.next().toString());
						secondNo.setText(itr.next().toString());
						thirdNo.setText(itr.next().toString());	 
					}
					message = handleDB.getMsg();
					msg.setText(message);
					submit.setText("Change");
				}
				else{
					// With no stored numbers the stored message is not loaded either.
					submit.setText("Add");
				}
			}
			
		}
		else{
			// The dialog is not cancelable, so only its button closes it. show() does not block,
			// so the table creation below runs at once.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The window is transparent, so only the layout's own background shows.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.instruction_dialog);
			 dialog.show();
			 Button getStart = (Button) dialog.findViewById(R.id.get_start);
			 getStart.setTypeface(myCustomFont);
			 getStart.setText("Get Started");
			 getStart.setOnClickListener(new View.OnClickListener() {

		            @Override
		            public void onClick(View v) {
		                dialog.dismiss();
		            }
		        });
			handleDB.createTable();
			Editor editor = sharedPreferences.edit();
			// Committing true makes the next onCreate take the refill branch instead of showing
			// this dialog again.
			editor.putBoolean("firstTime", true);
			editor.commit();
		}
		handleDB.close();
		
		
		// All three listeners use request code 1. onActivityResult does not check the code and
		// tells the fields apart only by pickedField.
		firstNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickedField = "1";
				Intent intent = new Intent(Intent.ACTION_PICK);  
				intent.setType(ContactsContract.Contacts.CONTENT_TYPE);  
				startActivityForResult(intent, 1);
			} 
		});
		secondNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickedField = "2";
				Intent intent = new Intent(Intent.ACTION_PICK);  
				intent.setType(ContactsContract.Contacts.CONTENT_TYPE);  
				startActivityForResult(intent, 1);
			}
		});
		
		thirdNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickedField = "3";
				Intent intent = new Intent(Intent.ACTION_PICK);  
				intent.setType(ContactsContract.Contacts.CONTENT_TYPE);  
				startActivityForResult(intent, 1);
			}
		});


	}
	
	


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_details, menu);
		return true;
	}
	
	/**
	 * Validates in order: own number and name, then at least one contact number, then the message.
	 * Each failure shows a dialog and closes the database. matches("") is true only for an empty
	 * string, so input made only of spaces passes.
	 */
	public void submit(View view) {
		handleDB.open();
		ArrayList  <String> phone = new ArrayList <String> ();
		String first_no = firstNo.getText().toString();
		String second_no = secondNo.getText().toString();
		String third_no = thirdNo.getText().toString();
		String my_no = yourNo.getText().toString();
		String my_name = yourName.getText().toString();
		// This local shadows the message field, so the field keeps the value loaded in onCreate.
		String message = msg.getText().toString();
		
		if(my_no.matches("")||my_name.matches("")){
			final AlertDialog alertDialog = new AlertDialog.Builder(UserDetails.this).create();
			alertDialog.setTitle("Detail");
			alertDialog.setMessage("Please enter your details");
			alertDialog.setIcon(R.drawable.ic_launcher);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					alertDialog.dismiss();		
				}
			}); 
			alertDialog.show();
			handleDB.close();
		}
		else{
			if(first_no.matches("")&&second_no.matches("")&&third_no.matches("")){
				final AlertDialog alertDialog = new AlertDialog.Builder(UserDetails.this).create();
				alertDialog.setTitle("Detail");
				alertDialog.setMessage("Please enter atleast a phone number");
				alertDialog.setIcon(R.drawable.ic_launcher);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						alertDialog.dismiss();		
					}
				});  
				alertDialog.show();
				handleDB.close();
			}
			else{
				if(message.matches("")){
					final AlertDialog alertDialog = new AlertDialog.Builder(UserDetails.this).create();
					alertDialog.setTitle("Detail");
					alertDialog.setMessage("Please enter the message");
					alertDialog.setIcon(R.drawable.ic_launcher);
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							alertDialog.dismiss();		
						}
					});  
					alertDialog.show();
					handleDB.close();
				}
				else{
					String deviceId = Uri.encode(sharedPreferences.getString("regId", ""), "UTF-8");
					
					// Name and number are committed before the database writes, so they are kept
					// even if the inserts fail.
					Editor editor = sharedPreferences.edit();
					editor.putString("userName", my_name);
					editor.putString("userNumber", my_no);
					editor.commit();
					// All three numbers are joined with commas, empty ones included. For example,
					// only the first number "123" gives numbers=123,, in the query.
					String url = "http://203.0.113.10:7000/Security/WebServlet?serviceName=register&" +
							"phoneNo="+Uri.encode(my_no, "UTF-8")+"&deviceId="+deviceId+"&numbers="+Uri.encode(first_no, "UTF-8")+
							","+Uri.encode(second_no, "UTF-8")+","+Uri.encode(third_no, "UTF-8");
					// Only non-empty numbers are stored, keeping their order. If only the second
					// and third fields are filled, the list holds two entries, and the next
					// onCreate shows them in the first and second fields.
					if(!first_no.equalsIgnoreCase(""))
					phone.add(first_no);
					if(!second_no.equalsIgnoreCase(""))
					phone.add(second_no);
					if(!third_no.equalsIgnoreCase(""))
					phone.add(third_no);
					boolean flag = handleDB.insertPhoneNo(phone);
					boolean flag2 = handleDB.insertMsg(message);
					// Closed before the GPS check and dialogs, since nothing after this line uses
					// the database.
					handleDB.close();
					// Both inserts must succeed. Otherwise the save counts as failed and ShowPage
					// keeps its old value.
					if(flag && flag2){
						Editor edit = sharedPreferences.edit();
						edit.putBoolean("ShowPage", true);
						edit.commit();
						showPage = true;
						findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
						GpsTracker gps = new GpsTracker(UserDetails.this);
						 // If location is unavailable, the details are already saved and ShowPage
						 // is already set. The user is only sent to the location settings screen,
						 // and Home is not opened.
						 if(gps.canGetLocation()){
						submit.setText("Change");
						Toast.makeText(getApplicationContext(), "Details Configured Successfully", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(UserDetails.this,Home.class);
						startActivity(intent);
						}
						 else{
							 final AlertDialog alertDialog = new AlertDialog.Builder(
									UserDetails.this).create();
							 alertDialog.setTitle("Detail");
							 alertDialog     
							    .setMessage("This app needs location access of your phone.Please enable your location service");
							 alertDialog.setIcon(R.drawable.ic_launcher);
							 alertDialog.setButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(final DialogInterface dialog,
													final int which) {
												alertDialog.dismiss();
												UserDetails.this
														.startActivityForResult(
																new Intent(
																		Settings.ACTION_LOCATION_SOURCE_SETTINGS),
																0);
											}

										}); 
							 
							 alertDialog.show();
						 }
					}
					else{
						// On failure the button returns to "Add" even if it read "Change" before.
						Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
						submit.setText("Add");
					}
				}
			}
		}
		
		
	}
	/**
	 * Only RESULT_OK is handled, so a cancelled pick leaves the fields as they were. The picked
	 * contact URI is queried for its _ID, and that id selects its rows in the phone table. Any
	 * exception is printed and swallowed, and the field is left unchanged.
	 */
	public void onActivityResult(int reqCode, int resultCode, Intent data){ 
	    super.onActivityResult(reqCode, resultCode, data);
	    if(resultCode == Activity.RESULT_OK)
	        try {
	        	 Uri contactData = data.getData();
	             // managedQuery leaves this cursor's lifecycle to the activity. The phone cursor
	             // below is closed explicitly instead.
	             Cursor cur =  managedQuery(contactData, null, null, null, null);
	             ContentResolver contentResolver = getContentResolver();
	             if  (cur.moveToFirst())  {
	              String id =cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
	              // Stays empty if the contact has no phone number, and the chosen field is then
	              // set to an empty string.
	              String no = "";
	// query the phone numbers of the picked contact
	              Cursor phoneCur = contentResolver.query(
	              ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	                   null, 
	               ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?", 
	               new String[]{id}, 
	               null);
	              // Only the first phone row is used, even when the contact has several numbers.
	              if (phoneCur.moveToFirst()) { 
	               // cursor.moveToFirst() returns false if no results, true if results >= 1
	                  @SuppressWarnings("unused")
					String name   = phoneCur.getString(
	                  phoneCur.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)); 
	                  no = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	              }
	              phoneCur.close();
	              if(pickedField.equalsIgnoreCase("1")){
	            	  // Whitespace is removed, so "+1 555 0100" becomes "+15550100".
	            	  no = no.replaceAll("\\s", "");
	            	  firstNo.setText(no); 
	              }
	              if(pickedField.equalsIgnoreCase("2")){ 
	            	  no = no.replaceAll("\\s", "");
	            	  secondNo.setText(no); 
	              }
	              if(pickedField.equalsIgnoreCase("3")){ 
	            	  no = no.replaceAll("\\s", "");
	            	  thirdNo.setText(no); 
	              }
	        }
	       } 
	        catch (IllegalArgumentException e) 
	       { 
	            e.printStackTrace();
	       }
	       catch (Exception e) 
	       {
	   
	            e.printStackTrace();
	       }
	}
	
	public void back(View view){
		finish();
		
	}
	
	@Override
	public void onBackPressed() {
		// Before setup has been saved, back goes to the home screen instead of finishing this
		// activity.
		if(showPage)
	    finish();
		else{
			Toast.makeText(this, "Exiting ", Toast.LENGTH_SHORT).show();  
		    Intent intent = new Intent(Intent.ACTION_MAIN);  
		    intent.addCategory(Intent.CATEGORY_HOME);  
		    // NEW_TASK is added alongside CLEAR_TOP when starting the home screen.
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		    startActivity(intent); 
		}
	}
	
	/**
	 * Runs an HTTP GET on the URL passed as the first parameter while a spinner shows. It then
	 * reads the "Result" field of the JSON reply to pick the message to show.
	 */
	public class Url extends AsyncTask<String, String, String> {
		Context con;

		Url(Context con) {
			this.con = con;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			pdia = new ProgressDialog(con);
			pdia.setMessage("Loading...");
			pdia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdia.show(); 

		}

		/**
		 * Returns the body only for status 200 and null otherwise. Every exception is printed and
		 * swallowed, so the caller sees only the returned string.
		 */
		protected String doInBackground(String... params) {
			HttpClient httpclient = null;
			HttpResponse response = null;
			String response_txt = null;
			System.out.println("param............" + params[0]);
			try {
				httpclient = new DefaultHttpClient();
				HttpGet request = new HttpGet(params[0]);
				response = httpclient.execute(request);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
					response_txt = out.toString();
					// Parses the reply as JSON and reads "Result". If this throws, response_txt is
					// already set, so the body is still returned and onPostExecute parses it
					// again.
					new JSONObject(response_txt)
							.getString("Result");
				} else {
					// For a non-200 status the content stream is closed, and the IOException
					// thrown next is caught below, leaving the result null.
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response_txt;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println(result);
			boolean flag = false;
			try {
				// A null or empty result covers network failures and non-200 replies alike, and
				// both are reported as no connection. "Result" is compared with "true" ignoring
				// case.
				if (result != null && !result.equalsIgnoreCase("")) {
					flag = new JSONObject(result).getString("Result")
							.equalsIgnoreCase("true");
					if (flag) {
						pdia.dismiss();
						Toast.makeText(getApplicationContext(), "Details Configured Successfully ",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(UserDetails.this,Home.class);
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(),"Please Try Again", Toast.LENGTH_LONG)
								.show();
						pdia.dismiss();
					}
				} else {
					Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
					pdia.dismiss();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				pdia.dismiss();
			}

		}
	}
	
	/**
	 * Shows the same instruction layout as the first launch, with the button labelled "Close". The
	 * custom font is not applied to it here.
	 */
	public void showInstruction(View view){
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.instruction_dialog);
		 dialog.show();
		Button getStart = (Button) dialog.findViewById(R.id.get_start);
		getStart.setText("Close");
		getStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
	}
}
