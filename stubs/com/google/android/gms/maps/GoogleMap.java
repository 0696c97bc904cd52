/* Stand-in for Google Maps (no registry here serves it): keeps the markers and the camera and
 * writes them as text into the fragment's view. */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
	private final StringBuilder markers = new StringBuilder();
	private String camera = "";
	private TextView view;

	void showOn(TextView view) {
		this.view = view;
		show();
	}

	/**
	 * Returns nothing here, unlike Google Maps, where addMarker returns the new Marker.
	 */
	public void addMarker(MarkerOptions options) {
		markers.append("Marker ").append(text(options.getPosition())).append('\n');
		show();
	}

	public void moveCamera(CameraUpdate update) {
		camera = "Camera " + text(update.target) + " zoom " + update.zoom;
		show();
	}

	private static String text(LatLng latLng) {
		return latLng.latitude + "," + latLng.longitude;
	}

	private void show() {
		if (view != null)
			view.setText(markers + camera);
	}
}
