/*
 * Checks email addresses, alphanumeric text, digits and passwords with regular expressions or
 * length limits, and each public check returns true when the input passes. The bounded checks
 * build their pattern from iMin and iMax at call time, so the bounds must form a valid quantifier.
 * Every public method dereferences its argument, so null throws a NullPointerException.
 */
package xstream.android.loyalone.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validation {
	
	public boolean emailId(String strEmail) {		
		Pattern pattern = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
		Matcher matcher = pattern.matcher(strEmail);
		return matcher.matches();
	}

	/**
	 * The * quantifier accepts the empty string.
	 */
	public boolean isAlphaNumeric(String s) {
		String pattern = "^[a-zA-Z0-9]*$";
		return s.matches(pattern);
	}

	/**
	 * Any characters are allowed, as long as there are from 4 to 15 inclusive.
	 */
	public boolean password(String strPaswd) {
		return strPaswd.length() >= 4 && strPaswd.length() <= 15;
	}

	@SuppressWarnings("unused")
	private boolean isRepeatingSequence(String password) {
		// A four-character window slides over the password, starting with characters 0 to 3, and
		// false is returned if any window appears in an alphabet, digit or keyboard-row string,
		// forward or reversed. For "ab1234", the window "1234" is in numbers, so the result is
		// false. A three-character password skips the loop, and a shorter one throws from
		// substring.
		String pw = password;
		boolean noQwertySequences = true;
		String lower = "abcdefghijklmnopqrstuvwxyz";
		String lowerreverse = "zyxwvutsrqponmlkihgfedcba";
		String upper = lower.toUpperCase();
		String upperRev = lowerreverse.toUpperCase();
		String numbers = "0123456789";
		String numberRev = "9876543210";
		String qwerty = "qwertyuiopasdfghjklzxcvbnm";
		String qwertyRev = "mnbvcxzlkjhgfdsapoiuytrewq";
		String seq = "_" + pw.substring(0, 3);
		for (int i = 3; i < pw.length(); i++) {
			seq = seq.substring(1) + pw.charAt(i);
			if (lower.indexOf(seq) > -1 || upper.indexOf(seq) > -1 || numbers.indexOf(seq) > -1 || lowerreverse.indexOf(seq) > -1 || upperRev.indexOf(seq) > -1
					|| numberRev.indexOf(seq) > -1 || (noQwertySequences && qwerty.indexOf(seq) > -1) || (noQwertySequences && qwertyRev.indexOf(seq) > -1)) {
				return false;
			}
		}
		return true;
	}
	
	public boolean alphaNumaric(String string, int iMin, int iMax) {
		// Both bounds are inclusive: with 2 and 4, "ab1" passes and "a" fails.
		String strpattern = "^[a-zA-Z0-9]{" + iMin + "," + iMax + "}$";
		Pattern pattern = Pattern.compile(strpattern);
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();
	}

	public boolean alphaNumaricWithSpace(String string, int iMin, int iMax) {
		// \s also admits tabs and line breaks, not only spaces.
		String strpattern = "^[a-zA-Z0-9\\s]{" + iMin + "," + iMax + "}$";
		Pattern pattern = Pattern.compile(strpattern);
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();
	}

	public boolean isNumaric(String string, int iMin, int iMax) {
		String strpattern = "[0-9]{" + iMin + "," + iMax + "}$";
		Pattern pattern = Pattern.compile(strpattern);
		// matches() must cover the whole input, so the missing ^ changes nothing.
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();
	}

	public boolean isDigit1(String string) {
		// Passes only a single digit.
		String strpattern = "[0-9]$";
		Pattern pattern = Pattern.compile(strpattern);
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();
	}

	public boolean match(String string1, String string2) {
		// The comparison is case-sensitive and is true only for identical strings.
		return string1.compareTo(string2) == 0;
	}
	
	public boolean isEmpty(String string){
		// A string that holds only whitespace is not treated as empty.
		return string.compareTo("")==0;
	}
}
