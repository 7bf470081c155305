package xstream.android.loyalone.virtualgiftcards;

import java.util.ArrayList;

/* Holds arraylist's of Vendor bean, used in My gift cards*/
public class MyGiftCards {

	public MyGiftCards(){
		
	}
	 /**
	  * Starts empty. MyVirtualGiftCards shows a single no-items row while it stays empty.
	  */
	 public ArrayList<Vendor> mVendors =  new ArrayList<Vendor>();
}
