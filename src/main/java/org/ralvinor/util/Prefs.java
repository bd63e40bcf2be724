/*
 * Wraps one lazily created SharedPreferences file named after the package. Values are written
 * through a put that dispatches on type and read back through typed getters that fall back to
 * defaults.
 */
package org.ralvinor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class Prefs {

	private static SharedPreferences preferences = null;

	public static void init(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		preferences = context.getSharedPreferences(context.getPackageName(), 0);
	}

	public static SharedPreferences getPreferences(Context context) {
		if (null == preferences) {
			init(context.getApplicationContext());
		}
		return preferences;
	}

	public static void put(Context context, String key, Object value) {
		if (null == preferences) {
			getPreferences(context.getApplicationContext());
		}

		SharedPreferences.Editor editPreferences = getPreferences(context).edit();
		// Dispatch uses the exact class, so only Boolean, String, Integer and Long are stored; any
		// other type still commits but writes nothing. value must not be null, because getClass()
		// would throw. commit() writes synchronously.
		if (value.getClass() == Boolean.class) {
			editPreferences.putBoolean(key, (Boolean) value);
		}
		if (value.getClass() == String.class) {
			editPreferences.putString(key, (String) value);
		}
		if (value.getClass() == Integer.class) {
			editPreferences.putInt(key, (Integer) value);
		}
		if (value.getClass() == Long.class) {
			editPreferences.putLong(key, (Long) value);
		}
		editPreferences.commit();
	}

	public static Object get2(Context context, String key) {
		if (null == preferences) {
			getPreferences(context.getApplicationContext());
		}
		return preferences.getAll().get(key);
	}


	public static boolean hasValue(Context context, String key) {
		// Presence is tested on the string form, so a stored false or 0 counts as a value while an
		// empty string does not.
		return get2(context, key) != null && !TextUtils.isEmpty(String.valueOf(get2(context, key)));
	}

	public static String getString(Context context, String key) {
		Object o = get2(context, key);
		return o instanceof String ? ((String) o) : "";
	}

	public static Integer getInteger(Context context, String key) {
		Object o = get2(context, key);
		// A missing key, or a value of another type such as Long, gives the default 0; getString
		// and getBoolean likewise give "" and false.
		return o instanceof Integer ? ((Integer) o) : 0;
	}
	public static Boolean getBoolean(Context context, String key) {
		Object o = get2(context, key);
		return o instanceof Boolean ? ((Boolean) o) : false;
	}

}
