/*
 * A process-wide, lazily built cache of two SecurePreferences stores. packagePrefs backs the typed
 * getters, hasValue and putValue, while securePrefs is read by getSecureString and wiped by
 * clearSecurePrefs. Each accessor creates its store from the application context on first use, so
 * callers need no setup step, and the forceRefresh variants rebuild the shared instance. Reads
 * fall back to "", false or 0 instead of throwing, and hasValue treats the text "null" as absent.
 */
package org.ralvinor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import com.securepreferences.SecurePreferences;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class SecurePrefs {
  /**
   * secure preferences
   */
  private static SecurePreferences packagePrefs = null;
  /**
   * Both stores stay null until first use and are then reused for the life of the process.
   */
  private static SecurePreferences securePrefs = null;

  public static void clearSecurePrefs(Context context){
    if(securePrefs == null)
      getSecurePrefs(context.getApplicationContext());

    // Only the secure store is cleared; settings and catalog data in packagePrefs remain.
    securePrefs.edit().clear().commit();
  }

	/**
	 * returns the string stored in SecurePrefs, or an empty string if the key is missing
	 */
  public static String getStringValue(Context paramContext, String prefKey) {
    if(packagePrefs == null)
      getPackagePrefs(paramContext.getApplicationContext());

    return packagePrefs.contains(prefKey) ? packagePrefs.getString(prefKey, "") : "";
  }

	/**
	 * returns the boolean stored in SecurePrefs
	 */
	public static Boolean getBooleanValue(Context paramContext, String prefKey) {
    if(packagePrefs == null)
      getPackagePrefs(paramContext.getApplicationContext());

		Boolean res = false;

		try {
      // parseBoolean is true only for "true" in any case, so a missing key, read as "", gives
      // false.
      res = Boolean.parseBoolean(packagePrefs.getString(prefKey, ""));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

  /**
   * returns the integer stored in SecurePrefs, or 0 if it cannot be parsed
   */
  public static Integer getIntegerValue(Context paramContext, String prefKey) {
    if(packagePrefs == null)
      getPackagePrefs(paramContext.getApplicationContext());

    int res = 0;

    try {
      // "2" gives 2, but an empty, non-numeric or out-of-range text such as "99999999999" throws,
      // and the method returns 0.
      res = Integer.parseInt(packagePrefs.getString(prefKey, ""));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return res;
  }

  /**
   * Returns a string from the secure preferences by the provided key.
   */
  public static String getSecureString(Context context, String key) {
    if(securePrefs == null)
      getSecurePrefs(context.getApplicationContext());

    return securePrefs.contains(key) ? securePrefs.getString(key, "") : "";
  }

	/**
	 * returns the secure preferences.
	 */
	public static SharedPreferences getSecurePrefs(Context context) {
    return getSecurePrefsCached(context, false);
	}

  /**
   * Returns the secure preferences.
   *
   * @param forceRefresh Whether to get a fresh copy of SecurePreferences.
   */
  public static SharedPreferences getSecurePrefsCached(Context context, boolean forceRefresh) {
    // forceRefresh replaces the shared instance, so every later caller sees the new one.
    if (securePrefs == null || forceRefresh) {
      initSecurePrefs(context.getApplicationContext());
    }
    return securePrefs;
  }

	/**
	 * returns the package preferences
	 */
	public static SharedPreferences getPackagePrefs(Context context) {
    return getPackagePrefsCached(context, false);
	}

  public static SharedPreferences getPackagePrefsCached(Context context, boolean forceRefresh) {
    if (packagePrefs == null || forceRefresh) {
		  initPackagePrefs(context.getApplicationContext());
    }

		return packagePrefs;
	}

  /**
   * Returns the string stored in the package preferences, or an empty string.
   */
  public static String getPlainString(Context context, String key) {
    if (packagePrefs == null) {
      getPackagePrefs(context.getApplicationContext());
    }
    return packagePrefs.getString(key, "");
  }

	/**
	 * returns if Secure prefs has value for key
	 */
  public static boolean hasValue(Context paramContext, String prefKey) {
    // False for a missing key, an empty value or the exact text "null".
    return !TextUtils.isEmpty(getStringValue(paramContext, prefKey)) &&
            !"null".equals(getStringValue(paramContext, prefKey));
  }

  private static void initSecurePrefs(Context context) {
    securePrefs = new SecurePreferences(context, "", "secure_prefs_" + context.getPackageName());
	}

	/**
	 * initialize the package preferences
	 */
	private static void initPackagePrefs(Context context) {
    // The file name differs from initSecurePrefs, so the two stores never share keys.
    packagePrefs = new SecurePreferences(context, context.getPackageName(), "secure_prefs2_" + context.getPackageName());
	}
  public static String bundleToBase64(final Bundle paramBundle)
  {
    Parcel parcel = Parcel.obtain();
    try
    {
      // The bundle is flattened to parcel bytes, gzipped, then Base64-encoded.
      parcel.writeBundle(paramBundle);
      ByteArrayOutputStream base = new ByteArrayOutputStream();

      OutputStream out = new GZIPOutputStream(new BufferedOutputStream(base));

      out.write(parcel.marshall());
      // Closing before toByteArray flushes the buffer and writes the GZIP trailer; reading earlier
      // would give truncated data.
      out.close();

      // Converts to Base64
      return Base64.encodeToString(base.toByteArray(), Base64.DEFAULT);
    }
    catch (final IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      // The parcel goes back to its pool on every path, including failure.
      parcel.recycle();
    }
    return null;
  }
	/**
	 * put the value to the SecurePrefs.
	 */
	public static void putValue(Context paramContext, String prefKey, Object prefValue) {
    if (prefValue == null)
      prefValue = "";

    SharedPreferences.Editor editor = getPackagePrefs(paramContext.getApplicationContext()).edit();

    // Types are matched by exact class. A value of any other type, such as Double, matches none of
    // the checks, and the commit then writes nothing.
    if(prefValue.getClass() ==  Boolean.class)
      editor.putBoolean(prefKey, (boolean) prefValue );

    if(prefValue.getClass() ==  String.class)
      editor.putString(prefKey, (String) prefValue);

    if(prefValue.getClass() ==  Integer.class)
      editor.putInt(prefKey, (int) prefValue);

    if(prefValue.getClass() ==  Long.class)
      editor.putLong(prefKey, (long) prefValue);

    if(prefValue.getClass() ==  Float.class)
      editor.putFloat(prefKey, (Float) prefValue);

    if(prefValue.getClass() == Bundle.class)
      editor.putString(prefKey, bundleToBase64((Bundle)prefValue));

    // commit writes synchronously and blocks until the store is saved.
    editor.commit();
	}
}
