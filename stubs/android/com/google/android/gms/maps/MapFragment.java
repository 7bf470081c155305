// Stand-in for the Google Maps fragment (a renderer that can't be had here): it draws no map, only a
// plain grey area (a fragment declared in a layout must make a view), and hands out one GoogleMap
// that keeps what it is given.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View area = new View(getActivity());
		area.setBackgroundColor(0xFFE0E0E0);
		return area;
	}

	public final GoogleMap getMap() {
		return map;
	}
}
