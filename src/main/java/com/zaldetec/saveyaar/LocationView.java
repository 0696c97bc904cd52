/*
 * Shows the point passed in the "location" extra, formatted "latitude,longitude", on a map. It
 * drops a marker there and centres the camera on it at zoom 15, after briefly showing the raw
 * string in a long toast.
 */
package com.zaldetec.saveyaar;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.StringTokenizer;

public class LocationView extends FragmentActivity {
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_view);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar ab = getActionBar();
			ab.hide(); // Hide the action bar
		}

		Intent intent = getIntent();
		String loc = intent.getStringExtra("location");
		Toast.makeText(getApplicationContext(), loc, Toast.LENGTH_LONG).show();
		GoogleMap googleMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map_view)).getMap();
		// Splits on commas, so "12.5,77.6" gives lat 12.5 and lng 77.6, and any tokens after the
		// second are ignored. Fewer than two tokens make nextElement throw NoSuchElementException,
		// and a non-numeric token makes parseDouble throw NumberFormatException.
		StringTokenizer st = new StringTokenizer(loc,",");
		double lat = Double.parseDouble(st.nextElement().toString());
		double lng = Double.parseDouble(st.nextElement().toString());
		LatLng latlng = new LatLng(lat, lng);
		googleMap.addMarker(new MarkerOptions().position(latlng));
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.location_view, menu);
		return true;
	}

}
