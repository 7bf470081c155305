/*
 * Declares no members, so implementing it adds no methods.
 */
package xstream.android.green;

interface LoyalOneInterfaces {
	
}
