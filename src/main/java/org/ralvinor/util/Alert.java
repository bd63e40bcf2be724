/*
 * Shows short toasts from a string resource id or a literal message; both methods silently do
 * nothing when given a null context.
 */
package org.ralvinor.util;

import android.content.Context;
import android.widget.Toast;

public class Alert {

    public static void showToastResource(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

}
