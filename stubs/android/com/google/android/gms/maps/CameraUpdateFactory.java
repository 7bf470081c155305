// Stand-in for the Google Maps camera factory (a renderer that can't be had here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	/**
	 * Works without initialization in this stub, unlike Google Maps, whose factory throws until
	 * the map services are initialized.
	 */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}
}
