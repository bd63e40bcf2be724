/*
 * Switches the language of the JVM default and of a context's resources. setLocale applies it to
 * an activity and then to its application, whose resources are a separate object.
 */
package org.ralvinor.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app's language to its resources.
 */
public class LocaleManager {

    public static Configuration applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Copies the current configuration so that only the locale changes and the resources' own
        // object is not edited in place.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return configuration;
    }

    /**
     * Applies the language to the activity and to the application.
     */
    public static void setLocale(Activity activity, Locale locale) {
        applyLocale(activity, locale);
        applyLocale(activity.getApplicationContext(), locale);
    }
}
