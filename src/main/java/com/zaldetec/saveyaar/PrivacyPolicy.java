/*
 * Shows the same disclaimer string resource used by Home's agreement dialog, with the action bar
 * hidden on API 11 and up. back closes the screen.
 */
package com.zaldetec.saveyaar;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class PrivacyPolicy extends Activity {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar ab = getActionBar();
			ab.hide(); // Hide the action bar
		}
		TextView pText = (TextView) findViewById(R.id.privacy_text);
		pText.setText(R.string.disclaimer_content);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.privacy_policy, menu);
		return true;
	}

	/**
	 * finish returns to whichever activity is below this one in the back stack.
	 */
	public void back(View v) {
		finish();
	}

}
