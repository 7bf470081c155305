/*
 * Callback receiving the text of the alert button that was clicked.
 */
package xstream.android.loyalone.customcomponents;

public interface OnLoyalOneAlertButtonClicListner 
{
	public void OnLoyalOneAlertButtonClik(String btnText);
}
