// Stand-in for the Google Maps marker options (a renderer that can't be had here): title, snippet, position.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	public String title;
	public String snippet;
	public LatLng position;

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}
}
