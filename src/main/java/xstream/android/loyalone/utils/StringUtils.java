/*
 * Capitalizes the first letter of each space-separated word; runs of spaces become one space and
 * trailing spaces are dropped.
 */
package xstream.android.loyalone.utils;

public class StringUtils {

	public String converrtToUpperCaseFirstChar(String target) {
		String strRet = "";
		if (target == null || target.length() == 0)
			return strRet;
		String[] str = target.split(" ");
		int i = 0;
		for (String string : str) {
			// Empty leading tokens still advance i, so "  ab  cd " becomes " Ab Cd" with one
			// leading space.
			if (i != 0 && string.length() != 0) {
				strRet += " ";
			}
			if (string.length() != 0)
				strRet += Character.toUpperCase(string.charAt(0)) + (string.length() > 1 ? string.substring(1) : "");
			i++;
		}
		return strRet;
	}
}
