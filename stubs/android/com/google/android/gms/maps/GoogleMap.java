// Stand-in for the Google Maps map (a renderer that can't be had here): it draws nothing and keeps
// the camera, the markers and the my-location flag it is given, so a map screen's result can be read.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public boolean myLocationEnabled;
	public CameraUpdate camera;
	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	/**
	 * Sets the flag with no permission check, unlike Google Maps, which throws SecurityException
	 * without location permission.
	 */
	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public final void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public final void addMarker(MarkerOptions options) {
		markers.add(options);
	}
}
