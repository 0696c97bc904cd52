/*
 * Shows the instruction screen: it hides the action bar on API 11 and up, styles the start button
 * and instruction text with two Quicksand fonts from assets, and fills the text with four numbered
 * paragraphs. getStarted opens UserDetails. Back shows a short toast and launches the device home
 * screen instead of finishing.
 */
package com.zaldetec.saveyaar;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class LandingActivity extends Activity {
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
	     ActionBar ab=getActionBar();
	     ab.hide();
		}
		// The "\n" separators put each numbered item on its own line in the TextView.
		String instruction = "1. Lorem ipsum dolor sit amet, consectetur adipiscing elit. Morbi eleifend condimentum pretium. Curabitur eget ullamcorper ante. Praesent lobortis tempus lectus \n2. et lacinia elit consectetur ut. Morbi quis nunc placerat, auctor tellus varius, varius massa. Mauris nec turpis a nulla ullamcorper mattis.\n3. Phasellus metus leo, laoreet ut consequat eget, pulvinar quis urna. In mattis libero quis mauris suscipit condimentum.\n4. Sed volutpat rhoncus sem ut adipiscing. Cras dolor ante, porttitor id sagittis eget, sodales eu orci. Maecenas vel elit at felis vulputate malesuada";
		Button b = (Button)findViewById(R.id.get_started_btn);
		// Both typefaces load from the app's assets through the button's context. A missing font
		// file makes createFromAsset throw during onCreate.
		Typeface tf = Typeface.createFromAsset(b.getContext().getAssets(),"fonts/Quicksand-Bold.otf");
		Typeface tf1 = Typeface.createFromAsset(b.getContext().getAssets(),"fonts/Quicksand-Light.otf");
		b.setTypeface(tf);
		TextView inst = (TextView) findViewById(R.id.instruction_txt);
		inst.setText(instruction);
		inst.setTypeface(tf1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.landing, menu);
		return true;
	}
	
	public void getStarted(View v)
	{
		Intent i = new Intent(this,UserDetails.class);
		startActivity(i);
	}
	@Override
	public void onBackPressed()
	{
		// The activity is not finished here. NEW_TASK is needed to launch the home screen, and
		// this screen stays in its task behind it.
		Toast.makeText(LandingActivity.this, "Exiting ", Toast.LENGTH_SHORT).show();
		Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);		
	}
}
