/*
 * Static helpers that turn raw values into display text according to user settings in SecurePrefs
 * under the keys "temperature_unit", "tidal_unit", "time_system" and "wind_unit". Each method
 * reads its setting itself and falls back to a default index when the key is absent. The index
 * then picks the converted value or an entry from a string-array resource. There are also two
 * screen helpers: a dp-to-pixel conversion and a screen-size lookup.
 */
package org.ralvinor.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.util.Pair;

import java.util.Locale;

import org.ralvinor.R;
import org.ralvinor.util.SecurePrefs;
import org.ralvinor.util.ValueParser;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Unit {
  /**
   * Scales by the system display density and adds 0.5 before the int cast, which rounds positive
   * results to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
   */
  public static int dpToPx(int dp) {
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
  }

  /**
   * Index 0 returns the Celsius input unchanged; any other stored index returns Fahrenheit. The
   * conversion is rounded with rint, which sends halves to the even neighbour: 25 gives 77, and 1
   * gives 33.8, which becomes 34.
   */
  public static int toDisplayTemperature(Context context, int temp) {
    int index = 0;
    if (SecurePrefs.hasValue(context, "temperature_unit")) {
      index = SecurePrefs.getIntegerValue(context, "temperature_unit");
    }
    int resultF = Double.valueOf(Math.rint(temp * 9.0 / 5.0 + 32.0)).intValue();
    return index == 0 ? temp : resultF;
  }

  public static String formatTemperatureText(Context context, String temp) {
    int index = 0;
    if (SecurePrefs.hasValue(context, "temperature_unit")) {
      index = SecurePrefs.getIntegerValue(context, "temperature_unit");
    }
    // The string is parsed and converted even when index 0 returns it untouched, so the input must
    // be something ValueParser.parseNumber accepts. Example: "20.5" gives 36.9 + 32 = 68.9, which
    // becomes "69".
    int resultF = Double.valueOf(Math.rint(ValueParser.parseNumber(temp).doubleValue() * 9.0 / 5.0 + 32.0)).intValue();
    return index == 0 ? temp : String.valueOf(resultF);
  }

  public static String getTemperatureUnitText(Context context) {
    int index = 0;
    if (SecurePrefs.hasValue(context, "temperature_unit")) {
      index = SecurePrefs.getIntegerValue(context, "temperature_unit");
    }
    return getTemperatureUnitName(context, index);
  }

  /**
   * Returns the displayed value paired with the matching unit name. A stored index other than 0 or
   * 1 still yields the Fahrenheit value but an empty unit name.
   */
  public static Pair<String, String> getTemperatureWithUnit(Context context, String temp) {
    int index = 0;
    if (SecurePrefs.hasValue(context, "temperature_unit")) {
      index = SecurePrefs.getIntegerValue(context, "temperature_unit");
    }
    int resultF = Double.valueOf(Math.rint(ValueParser.parseNumber(temp).doubleValue() * 9.0 / 5.0 + 32.0)).intValue();
    String filterTemp = index == 0 ? temp : String.valueOf(resultF);

    return new Pair<>(filterTemp, getTemperatureUnitName(context, index));
  }

  public static String getWindValueText(Context context, String windSpeedDesc, String windSpeedKps, String windSpeedMps) {
    // The three values map to indexes 0, 1 and 2 of pickTidalUnitValue, so the choice follows the
    // "tidal_unit" setting.
    return pickTidalUnitValue(context, new String[]{windSpeedDesc, windSpeedKps, windSpeedMps});
  }

  public static String getInshoreTideValue(Context context, InshoreDetail.Tide.State state) {
    // Height, left height and right height become choices 0, 1 and 2 for the tidal-unit setting.
    return getWindValueText(context, state.getHeight(), state.getHeightL(), state.getHeightR());
  }

  public static String getTideDataValue(Context context, TideData tideData) {
    return getWindValueText(context, tideData.getHeight(), tideData.getHeightL(), tideData.getHeightR());
  }

  /**
   * The default index is 1 when nothing is stored. An index outside 0–2 yields an empty string,
   * and values must hold at least three entries.
   */
  public static String pickTidalUnitValue(Context context, String[] values) {
    int index = 1;
    if (SecurePrefs.hasValue(context, "tidal_unit")) {
      index = SecurePrefs.getIntegerValue(context, "tidal_unit");
    }
    return index == 0 || index == 1 || index == 2 ? values[index] : "";
  }

  public static String getTidalUnitLabel(Context context) {
    int index = 1;
    if (SecurePrefs.hasValue(context, "tidal_unit")) {
      index = SecurePrefs.getIntegerValue(context, "tidal_unit");
    }
    String[] units = context.getResources().getStringArray(R.array.unit_tidal);

    // A stored index outside 0–2 falls back to entry 1, the same default used when nothing is
    // stored; the array must have at least three entries.
    String defaultUnit = units[1];
    return (index == 0 || index == 1 || index == 2) ? units[index] : defaultUnit;
  }

  public static Pair<String, String> formatHourAmPm(Context context, int hour, boolean isHaveMinute) {
    int timeSystem = 0;
    if (SecurePrefs.hasValue(context, "time_system")) {
      timeSystem = SecurePrefs.getIntegerValue(context, "time_system");
    }
    // AM/PM is decided before the hour is folded, because folding loses the distinction.
    String amOrPm = hour >= 12 ? "PM" : "AM";

    if (timeSystem == 0) {
      // In 12-hour mode, 0 becomes 12 (AM) and 13 becomes 1 (PM); 12 stays 12 (PM).
      hour = hour % 12;
      hour = hour == 0 ? 12 : hour;
    }

    // The 24-hour branch pads to two digits and leaves the second element empty: hour 7 gives
    // "07:00" when isHaveMinute is true, otherwise "07".
    return timeSystem == 0 ? Pair.create(String.valueOf(hour), amOrPm) : Pair.create(String.format("%02d", hour) + (isHaveMinute ? ":00" : ""), "");
  }

  public static String formatHour(Context context, int hour) {
    return formatHourLabel(context, hour, true, true);
  }

  public static String formatTime(Context context, int hour, int minute) {
    int timeSystem = 0;
    if (SecurePrefs.hasValue(context, "time_system")) {
      timeSystem = SecurePrefs.getIntegerValue(context, "time_system");
    }
    String amOrPm = hour >= 12 ? "PM" : "AM";

    if (timeSystem == 0) {
      hour %= 12;
      hour = hour == 0 ? 12 : hour;
    }

    // Hour 14 and minute 5 give "02:05 PM" in 12-hour mode and "14:05" otherwise.
    return timeSystem == 0 ? String.format("%02d", hour) + ":" + String.format("%02d", minute) + " " + amOrPm : String.format("%02d", hour) + ":" + String.format("%02d", minute);
  }

  public static String formatHourLabel(Context context, int hour, boolean isAvailableHour, boolean isAvailableMins) {
    int timeSystem = 0;
    if (SecurePrefs.hasValue(context, "time_system")) {
      timeSystem = SecurePrefs.getIntegerValue(context, "time_system");
    }
    Locale locale = new Locale("en", "US");
    // Pattern "ha" with a US English locale prints the hour without padding followed by the
    // marker, so hour 9 prints "9AM".
    DateTimeFormatter hourFormat = DateTimeFormat.forPattern("ha").withLocale(locale);
    // The hour is parsed as a zero-padded ISO time such as "09", so it must be 0–23. When
    // isAvailableHour is false, the 12-hour result is an empty string.
    String result = isAvailableHour ? hourFormat.print(new LocalTime(String.format("%02d", hour))) : "";
    // In 24-hour mode the formatted result is discarded, and the hour is zero-padded with an
    // optional ":00".
    return timeSystem == 0 ? result : String.format("%02d", hour) + (isAvailableMins ? ":00" : "");
  }


  public static Pair<String, String> getWindValueWithUnit(Context context, String windDesc, String windInKTS, String windInMS) {
    int windIndex = 0;
    if (SecurePrefs.hasValue(context, "wind_unit")) {
      windIndex = SecurePrefs.getIntegerValue(context, "wind_unit");
    }

    // Index 1 picks the description and 2 picks the m/s value; 0, the default, and any other index
    // pick knots.
    String filter = windIndex == 1 ? windDesc : (windIndex == 2 ? windInMS : windInKTS);
    return new Pair<>(filter, getWindUnitName(context, windIndex));
  }

  public static Point getScreenSize(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();

    Point screenSize;
    // On Android R and later the size comes from the current window bounds; earlier versions read
    // the display's real metrics, which include areas taken by system bars.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      Rect rect = wm.getCurrentWindowMetrics().getBounds();
      screenSize = new Point(rect.width(), rect.height());
    } else {
      DisplayMetrics displayMetrics = new DisplayMetrics();
      display.getRealMetrics(displayMetrics);
      screenSize = new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
    return screenSize;
  }

  public static String getTemperatureUnitName(Context context, int index) {
    String[] tempUnits = context.getResources().getStringArray(R.array.unit_temperature);
    // Only indexes 0 and 1 map to entries of the temperature unit array; any other index gives an
    // empty string.
    return index == 0 || index == 1 ? tempUnits[index] : "";
  }

  public static int getTemperatureUnitIndex(Context context) {
    // 0 is also the default that the temperature conversions use when nothing is stored.
    int index = 0;
    if (SecurePrefs.hasValue(context, "temperature_unit")) {
      index = SecurePrefs.getIntegerValue(context, "temperature_unit");
    }
    return index;
  }

  public static int getTimeSystemIndex(Context context) {
    int index = 0;
    if (SecurePrefs.hasValue(context, "time_system")) {
      index = SecurePrefs.getIntegerValue(context, "time_system");
    }
    return index;
  }

  public static String getWindUnitName(Context context, int index) {
    String[] windUnits = context.getResources().getStringArray(R.array.unit_wind2);
    // Indexes 0–2 map to entries of the unit_wind2 array; any other index gives an empty string.
    return index == 0 || index == 1 || index == 2 ? windUnits[index] : "";
  }
}
