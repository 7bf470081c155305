package xstream.android.green;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

// Shows the merchant location in google map
public class LocationMapActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_map);
		
		try {
	        // Get the map
	        GoogleMap map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

	        // Get the latitude and longitude values
	        Intent intent = getIntent();
	        String sLatitude = intent.getStringExtra("xstream.android.green.latitude");
	        String sLongitude = intent.getStringExtra("xstream.android.green.longitude");

	        // A missing or non-numeric coordinate extra throws here, so no marker is placed.
	        double dLatitude = Double.parseDouble(sLatitude);
	        double dLongitude = Double.parseDouble(sLongitude);
	        
	        // Create LatLng object for the out location.
	        LatLng merchantLocation = new LatLng(dLatitude, dLongitude);
	        
	        // Turn on "My Location"
	        map.setMyLocationEnabled(true);
	        
	        // Move camera to the merchant location
	        map.moveCamera(CameraUpdateFactory.newLatLngZoom(merchantLocation, 13));
	        
	        // Flag location marker
	        String sMarkerMessage = intent.getStringExtra("xstream.android.green.locationmap");
	        String sMerchantName = intent.getStringExtra("xstream.android.green.merchantname");
	        
	        map.addMarker(new MarkerOptions()
	            .title(sMerchantName)
	            .snippet(sMarkerMessage)
	            .position(merchantLocation));
		} catch (Exception ex) {
			Log.e("LocationMapActivity", "Failed to show Store Map. Error:"+ ex.getMessage());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.location_map, menu);
		return true;
	}
	
}
