package xstream.android.loyalone.virtualgiftcards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import xstream.android.green.R;

//This class manages the Vendors ListView data to show in the UI
public class VendorsListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;	
	ArrayList<Vendor> vendors = new ArrayList<Vendor>();
	

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list appear here after
	 * the view is refreshed.
	 */
	public VendorsListAdapter(ArrayList<Vendor> vendorlist, Context context) {
		this.context = context;
		this.vendors = vendorlist;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return vendors.size();
	}

	public Object getItem(int position) {
		return vendors.get(position);
	}

	public long getItemId(int position) {
		// The item id is the row position, so ids are only stable while the list is unchanged.
		return position;
	}

//	This method displays the vendor's data in ListView
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// When convertView is not null, we can reuse it directly, there is no need to inflate it again
		if (convertView == null) {
			// Inflate the row layout
			convertView = mInflater.inflate(R.layout.virtualgiftcardslistview, null);
			holder = new ViewHolder();
			holder.vendorNameView = (TextView) convertView.findViewById(R.id.txt_Vendor);
			holder.amountView = (TextView) convertView.findViewById(R.id.txt_Amount);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder instance that we stored by calling convertView.setTag(holder)
			holder = (ViewHolder) convertView.getTag();
		}
		// Assign the appropriate data from the vendor list
		holder.vendorNameView.setText(vendors.get(position).mName);
		// The total is shown with a "$" prepended to the stored value as it is.
		holder.amountView.setText("$"+vendors.get(position).mTotalAmount);
		return convertView;
	}

	public static class ViewHolder {
		public TextView vendorNameView;
		public TextView amountView;
	}

}
