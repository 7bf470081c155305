/*
 * Holds one country's id, name, declared state count and provinces, the list starting empty.
 */
package xstream.android.loyalone.common;

import java.util.ArrayList;

public class Country {
	public int mStateCount;
	public String mName;
	public String mId;
	public ArrayList<Province> mProvinces;
	public Country(){
		mProvinces = new ArrayList<Province>();
	}
}
