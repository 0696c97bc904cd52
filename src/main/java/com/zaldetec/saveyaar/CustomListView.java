/*
 * Turns three parallel string arrays into list rows, each showing the phone number, time and
 * message stored at the same index. Only the phone array goes to the superclass, so its length
 * sets the row count, and msg and time must be at least as long.
 */
package com.zaldetec.saveyaar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CustomListView extends ArrayAdapter<String>
{

	private final Activity context;
	private final String[] phoneNo;
	private final String[] msg;
	private final String[] time;
	

	public CustomListView(Activity context, String[] phoneNo,String[] msg,String[] time) {
		super(context, R.layout.custom_list_view, phoneNo);

		this.phoneNo = phoneNo;
		this.context = context;
		this.msg     = msg;
		this.time    = time;
		
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call; the recycled view passed in is not reused.
		View rowView = inflater.inflate(R.layout.custom_list_view, null, true);

		TextView phoneNoText = (TextView) rowView.findViewById(R.id.phone_no);
		TextView timeText    = (TextView) rowView.findViewById(R.id.time);
		TextView msgText     = (TextView) rowView.findViewById(R.id.msg_log);
		
		phoneNoText.setText(phoneNo[position]);
		timeText.setText(time[position]);
		msgText.setText(msg[position]);
		

		return rowView;

	}
}
