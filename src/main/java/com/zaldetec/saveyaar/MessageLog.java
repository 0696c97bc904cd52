/*
 * Reads the sent-alert log from HandleDB once in onCreate. It copies each bean's phone number,
 * message and time into three parallel arrays at the same index and hands them to CustomListView.
 * An empty log hides the list and shows the no-message text instead. The database is opened before
 * the read and closed at the end of onCreate, and back simply finishes.
 */
package com.zaldetec.saveyaar;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetec.util.HandleDB;
import com.zaldetec.util.MessageLogBean;

import java.util.ArrayList;

public class MessageLog extends Activity {
	
	String phoneNo[];
	String msg[];
	String time[];

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_log);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
	      ActionBar ab=getActionBar();
	      ab.hide();
		}
		ArrayList<MessageLogBean> mlBean;
		ListView listv = (ListView)findViewById(R.id.msg_log);
		TextView msgText = (TextView)findViewById(R.id.no_msg_found);
		HandleDB dbh = new HandleDB(MessageLog.this);
		dbh.open();
		mlBean = dbh.getMessageLog();
		// The arrays are allocated only when entries exist and stay null for an empty log. Nothing
		// reads them in that case, because no adapter is set.
		if(mlBean.size()>0)
		{
		// Getting all logged messages
		 phoneNo = new String[mlBean.size()];
		 msg     = new String[mlBean.size()];
		 time     = new String[mlBean.size()];
		for( int i=0; i< mlBean.size(); i++)
		{
			MessageLogBean m = mlBean.get(i);
			phoneNo[i]=m.getPhoneNo();
			msg[i]    =m.getMessage();
			time[i]   = m.getTime();
		}
		CustomListView adapter = new
				CustomListView(MessageLog.this, phoneNo, msg, time);
		 listv.setAdapter(adapter);
		 msgText.setVisibility(TextView.GONE);
		 listv.setVisibility(ListView.VISIBLE);
		}
		else
		{
			msgText.setVisibility(TextView.VISIBLE);
			 listv.setVisibility(ListView.GONE);
		}
		
		dbh.close();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.message_log, menu);
		return true;
	}
	
	public void back(View v)
	{
		finish();
	}

}
