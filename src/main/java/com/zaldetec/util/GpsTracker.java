/*
 * All the reading happens in the constructor, so each GpsTracker is a one-time snapshot: a newer
 * fix needs a new instance, and the getters only return what was read then.
 */
package com.zaldetec.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the phone's location from LocationManager. A location can be had when the GPS or the
 * network provider is enabled; latitude and longitude come from the newest last known fix of
 * those providers, or stay 0 when there is none.
 */
public class GpsTracker
{
	private boolean canGetLocation = false;
	private double latitude = 0;
	private double longitude = 0;

	public GpsTracker(Context context)
	{
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		// GPS is checked first. A network fix replaces it only when it is strictly newer, so on
		// equal times the GPS fix is kept.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER })
		{
			if (locationManager.isProviderEnabled(provider))
			{
				// Set as soon as one provider is enabled, even if that provider has no last fix.
				// canGetLocation() can therefore be true while latitude and longitude are still 0.
				canGetLocation = true;
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null
						&& (newest == null || location.getTime() > newest.getTime()))
					newest = location;
			}
		}
		// With no fix from any enabled provider, both coordinates keep their initial 0.
		if (newest != null)
		{
			latitude = newest.getLatitude();
			longitude = newest.getLongitude();
		}
	}

	public boolean canGetLocation()
	{
		return canGetLocation;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}
}
