/*
 * Adapts a list of string-keyed maps to a ListView, one row per map, showing its "PdtName" value
 * in one text view and its "CustomerName" value in the other. Rows are recycled through a
 * ViewHolder stored in each view's tag, so a row's child views are looked up only when the row is
 * first inflated.
 */
package xstream.android.loyalone.virtualgiftcards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import xstream.android.green.R;

public class BuyGiftsListAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty default with the caller's own list object, so the
	 * adapter shares that list rather than copying it.
	 */
	ArrayList<HashMap<String, Object>> listArrays = new ArrayList<HashMap<String, Object>>();
	private Context context;
	private LayoutInflater mInflater;
	public BuyGiftsListAdapter(ArrayList<HashMap<String, Object>> arlist, Context context) {
		this.context = context;
		listArrays = arlist;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listArrays.size();
	}

	@Override
	public Object getItem(int position) {
		return listArrays.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an item's id changes if rows before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		   ViewHolder holder;
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.buygiftslistview, null);
	            holder = new ViewHolder();
	            holder.optionView = (TextView) convertView.findViewById(R.id.options);
	            holder.valuesView = (TextView) convertView.findViewById(R.id.values);
	            convertView.setTag(holder);
	        }
	        else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	         // Both values are cast to String, so any other type stored under these keys throws
	         // ClassCastException here.
	         holder.optionView.setText((String)listArrays.get(position).get("PdtName"));
	         holder.valuesView.setText((String)listArrays.get(position).get("CustomerName"));
		
		
	        return convertView;
	}
	  public static class ViewHolder {
	        public TextView optionView;
	        public TextView valuesView;
	    }
}
