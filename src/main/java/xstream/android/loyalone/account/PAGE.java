/*
 * Page keys for AccountActivity; the loading task selects INFO before opening it.
 */
package xstream.android.loyalone.account;

enum PAGE {
	INFO,
	P1,
	P2
}
