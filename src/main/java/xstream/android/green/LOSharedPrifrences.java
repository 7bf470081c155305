package xstream.android.green;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the saved e-mail, password and language in one preferences file shared by every context.
 * A key never saved reads as "".
 */
public class LOSharedPrifrences {

	/**
	 * One file name for every instance, so a value saved through one instance is read back through
	 * any other.
	 */
	private static final String PREFS_NAME = "LoyalOnePrefs";
	private SharedPreferences preferences;

	public LOSharedPrifrences(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void saveString(String key, String value) {
		// commit() writes before returning, so a read right after a save sees the new value.
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}
}
