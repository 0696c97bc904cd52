/*
 * Opens LocationView with a "lat,long" extra and checks that it toasts the value and puts a marker
 * and a zoom-15 camera at that point. The map's text comes from the stub SupportMapFragment, which
 * writes markers and camera into its view.
 */
package com.zaldetec.saveyaar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationViewTest {

	@Test
	public void showsMarkerAndCamera() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationView.class)
				.putExtra("location", "12.5,77.25");
		LocationView view = Robolectric.buildActivity(LocationView.class, intent).setup().get();
		assertEquals("12.5,77.25", ShadowToast.getTextOfLatestToast());
		ViewGroup frame = (ViewGroup) view.getSupportFragmentManager().findFragmentById(R.id.map_view).getView();
		// The stub's TextView is the first child of the view the fragment returns.
		TextView map = (TextView) frame.getChildAt(0);
		// The marker line comes before the camera line; zoom prints as 15.0 because it is a float.
		assertEquals("Marker 12.5,77.25\nCamera 12.5,77.25 zoom 15.0", map.getText().toString());
	}
}
