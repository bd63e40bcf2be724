package org.ralvinor.util;

/**
 * Lenient parsing of the numbers that arrive as text in the feeds.
 */
public class ValueParser {

    /**
     * Same as parseNumber, unboxed.
     */
    public static int parseInt(String value) {
        return parseNumber(value);
    }

    /**
     * Rounds to the nearest whole number: "26.5" gives 27. Text that is no number gives 0.
     */
    public static Integer parseNumber(String value) {
        double number = parseDouble(value);
        return Double.isNaN(number) ? 0 : (int) Math.round(number);
    }

    /**
     * Text that is no number gives NaN.
     */
    public static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /**
     * The hour of "HH:mm", e.g. "15:00" gives 15.
     */
    public static int parseHour(String time) {
        return time == null ? 0 : parseInt(time.split(":")[0]);
    }
}
