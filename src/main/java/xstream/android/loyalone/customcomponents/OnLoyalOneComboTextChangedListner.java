/*
 * Callback receiving a combo's new text; the date pickers store it.
 */
package xstream.android.loyalone.customcomponents;

public interface OnLoyalOneComboTextChangedListner 
{
	public void onLoyalOneComboTextChanged(String sText);
}
