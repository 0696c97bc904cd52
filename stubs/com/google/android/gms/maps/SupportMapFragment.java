/* Stand-in for Google Maps (no registry here serves it): a fragment whose view shows its map's
 * markers and camera as plain text. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		map.showOn(view);
		return view;
	}

	/**
	 * Never null here, unlike Google Maps before its view is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
