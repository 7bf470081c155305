/*
 * Single-method callback interface that passes one string value to its implementer.
 */
package xstream.android.green;

//callback interface
interface OnLoyalOneAlertButtonClicListner1 
{
	void OnLoyalOneAlertButtonClik(String strValue);
}
