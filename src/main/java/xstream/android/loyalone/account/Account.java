package xstream.android.loyalone.account;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * This abstract class acts as a base for AccountInfo, AccountP1 & AccountP2.
 */
public abstract class Account extends ScrollView {

	/**
	 * Fills its parent in both directions so each page subclass occupies the whole activity
	 * content area when passed to setContentView.
	 */
	public Account(Context context) {
		super(context);
		FrameLayout.LayoutParams accLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT,
			FrameLayout.LayoutParams.FILL_PARENT
		);
		setLayoutParams(accLayoutParams);
	}

	/**
	 * Called by AccountActivity on configuration change after the language is reapplied;
	 * subclasses override it to rebuild locale-dependent widgets, and the base does nothing.
	 */
	public void createComboAndSetData() {

	}

}
