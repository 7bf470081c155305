/*
 * Supplies loyalty program rows to a list view. Each row shows the program name, points text and a
 * "Specials..." label when that program has a specials URL. Recycled row views keep their
 * looked-up text views in a ViewHolder tag, so findViewById runs only when a row is first
 * inflated.
 */
package xstream.android.loyalone.joinmorestores;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import xstream.android.green.R;

public class LoyaltyProgramListAdapter extends BaseAdapter {

	private final Activity context;
	ArrayList<LoyaltyProgram> loyaltyPrograms = new ArrayList<LoyaltyProgram>();
	private LayoutInflater mInflater;
	

	// static class for holding the view
	public static class ViewHolder {
		public TextView loyaltyProgramView;
		public TextView specialURLView;
		public TextView loyaltyPointsView;
	}

	public LoyaltyProgramListAdapter(Activity activity,
			ArrayList<LoyaltyProgram> loyaltyProgramlist) {
		context = activity;
		// Keeps the caller's list rather than a copy, so changes the caller makes to it show up in
		// getCount and getView.
		loyaltyPrograms = loyaltyProgramlist;
		Log.d("LoyaltyProgramListAdapter", "Default Prog is :"+loyaltyProgramlist);
		mInflater = LayoutInflater.from(activity);
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
					
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder stored as its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.loyaltyprogramlistview, null);
			holder = new ViewHolder();
			holder.loyaltyProgramView = (TextView) convertView.findViewById(R.id.txtLoyaltyProgram);
			holder.specialURLView = (TextView) convertView.findViewById(R.id.txtSpecialURL);
			holder.loyaltyPointsView = (TextView) convertView.findViewById(R.id.txtLoyaltyPoints);
			
			convertView.setTag(holder);
		} else {
			//get the view holder back-->no need to find view by its id again
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.loyaltyProgramView.setText(loyaltyPrograms.get(position).mLoyaltyProgram);
		// The label is set or cleared for every row, because a recycled row would otherwise keep
		// the previous row's "Specials..." text.
		if(loyaltyPrograms.get(position).mSpecialURL != null && loyaltyPrograms.get(position).mSpecialURL.length()>0) {
			holder.specialURLView.setText("Specials...");
			Log.d("Loyalty Program", "Special URL :"+loyaltyPrograms.get(position).mSpecialURL);
		}
		else{
			holder.specialURLView.setText("");
		}
			
		
		holder.loyaltyPointsView.setText(loyaltyPrograms.get(position).mLoyaltyPoint);
		return convertView;
	}

	public int getCount() {
		Log.d("getCount:Loyalty Program", "Special URL count :"+loyaltyPrograms.size());
		return loyaltyPrograms.size();
	}

	/**
	 * Rows have no stable ids of their own, so the position serves as the id.
	 */
	public long getItemId(int position) {
		Log.d("getItemId:Loyalty Program", "Special URL position :"+position);
		return position;
	}

	public Object getItem(int position) {
		Log.d("getItem:Loyalty Program", "Special URL position is :"+loyaltyPrograms.get(position));
		
		return loyaltyPrograms.get(position);
	}

}
