// Stand-in for the Google Maps fragment (a renderer that can't be had here): it draws no map and
// hands out one GoogleMap that keeps what it is given.
package com.google.android.gms.maps;

import android.app.Fragment;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public final GoogleMap getMap() {
		return map;
	}
}
