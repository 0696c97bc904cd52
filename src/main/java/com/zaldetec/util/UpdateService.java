/*
 * Ties the receiver's lifetime to the service: it is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.zaldetec.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Background service started by Home. Screen on and off broadcasts reach only receivers
 * registered at run time, so it registers MyReceiver for both while it runs.
 */
public class UpdateService extends Service
{
	private BroadcastReceiver mReceiver;

	@Override
	public void onCreate()
	{
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new MyReceiver();
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy()
	{
		// Unregisters the same instance kept in mReceiver; a different object would not match the
		// registration.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind; the service only runs when started.
		return null;
	}
}
