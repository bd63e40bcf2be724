/*
 * Builds reverse-lookup requests for the Google Geocoding API and queues them through HttpClient;
 * the caller's callback receives the raw response.
 */
package org.ralvinor.location;

import android.content.Context;
import android.location.Location;

import org.ralvinor.util.HttpClient;

public class GoogleService {

    public static void geocodeLocation(Context context, Location location, HttpClient.HttpResponse callback) {
        // Lookups by Location always request results in "zh-TW".
        geocode(context, location.getLatitude(), location.getLongitude(), "zh-TW",
                callback);
    }

    public static void geocode(Context context, double latitude, double longtitude, String language,
                                 HttpClient.HttpResponse callback) {
        // Coordinates use Double's default string form, so 25.03 and 121.56 give
        // latlng=25.03,121.56.
        HttpClient.enqueueGet(context, "https://maps.googleapis.com/maps/api/geocode/json?" +
                        "latlng=" + latitude + "," + longtitude +
                        "&language=" + language +
                        "&nosensor=1",
                callback);
    }

}
