/*
 * Holds a province's id and name; the no-argument constructor leaves both null.
 */
package xstream.android.loyalone.common;

public class Province {
	public String mName;
	public String mID;
	
	public Province(){
		
	}
	
	public Province(String id, String name){
		mID = id;
		mName = name;
	}
}
